// Host side, the README's start command (not a test: surefire runs it only when named with
// -Dtest=StartApp). It starts the backend stand-in, opens the launcher activity under Robolectric as the launcher does, follows
// the activities each screen starts until one stays open, prints that screen (activity and visible
// texts) and writes a PNG of it to target/start.png.
package com.client.talnovex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        android.app.Application app = Device.prepare();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + intent.getComponent().getClassName());
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(app.getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).targetActivity != null
                    ? app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity
                    : intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("opened: " + type.getName() + (screen.isFinishing() ? " (finished)" : ""));
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null)
                intent = null;
        }
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + screen.getClass().getName());
        System.out.println("TEXTS " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG target/start.png " + root.getWidth() + "x" + root.getHeight());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
