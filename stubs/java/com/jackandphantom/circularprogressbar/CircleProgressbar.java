// Stand-in for an unserved library: called members only.
package com.jackandphantom.circularprogressbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise (or not) up to the progress, from 0 to 100. */
public class CircleProgressbar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private boolean clockwise = true;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setStyle(Paint.Style.STROKE);
        background.setColor(Color.LTGRAY);
        foreground.setStyle(Paint.Style.STROKE);
        foreground.setColor(Color.BLUE);
        setBackgroundProgressWidth(8);
        setForegroundProgressWidth(8);
    }

    public void setForegroundProgressColor(int color) { foreground.setColor(color); invalidate(); }
    public void setBackgroundProgressWidth(int width) { background.setStrokeWidth(width); invalidate(); }
    public void setForegroundProgressWidth(int width) { foreground.setStrokeWidth(width); invalidate(); }
    public void setRoundedCorner(boolean rounded) { foreground.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT); invalidate(); }
    public void setClockwise(boolean clockwise) { this.clockwise = clockwise; invalidate(); }

    public float getProgress() { return progress; }

    public void setProgress(float progress) { this.progress = Math.max(0, Math.min(100, progress)); invalidate(); }

    public void setProgressWithAnimation(float progress, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", progress);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.max(background.getStrokeWidth(), foreground.getStrokeWidth()) / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(oval, background);
        canvas.drawArc(oval, -90, (clockwise ? 1 : -1) * 360 * progress / 100, false, foreground);
    }
}
