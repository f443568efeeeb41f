// Stand-in for an unserved library: called members only.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A small text badge laid over the top right corner of the target view's parent. */
public class BadgeView extends TextView {
    private final View target;
    private final GradientDrawable shape = new GradientDrawable();
    private int marginH, marginV;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        shape.setCornerRadius(100);
        shape.setColor(Color.RED);
        setBackground(shape);
        setVisibility(View.GONE);
    }

    public void setBadgeMargin(int horizontal, int vertical) { marginH = horizontal; marginV = vertical; }
    public void setBadgeBackgroundColor(int color) { shape.setColor(color); }

    public void show() {
        if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            lp.setMargins(marginH, marginV, marginH, marginV);
            ((ViewGroup) target.getParent()).addView(this, lp);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() { setVisibility(View.GONE); }
}
