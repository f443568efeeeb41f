// Art tool (not part of the build): makes a button's placeholder picture, one solid rectangle in the
// given colour with the button's word on it, in black or white, whichever reads better on it.
// Usage: java tools/WordPlaceholder.java src/main/res/drawable/<name>.png <RRGGBB> <word>
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

public class WordPlaceholder {
    public static void main(String[] args) throws Exception {
        Color fill = new Color(Integer.parseInt(args[1], 16));
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 13);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(font);
        int width = Math.max(22, metrics.stringWidth(args[2]) + 8), height = 22;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(fill);
        g.fillRect(0, 0, width, height);
        double luminance = 0.299 * fill.getRed() + 0.587 * fill.getGreen() + 0.114 * fill.getBlue();
        g.setColor(luminance > 150 ? Color.BLACK : Color.WHITE);
        g.setFont(font);
        g.drawString(args[2], (width - metrics.stringWidth(args[2])) / 2, (height - metrics.getHeight()) / 2 + metrics.getAscent());
        ImageIO.write(image, "png", new File(args[0]));
    }
}
