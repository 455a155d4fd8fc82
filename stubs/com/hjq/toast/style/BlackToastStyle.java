// Stand-in for ToastUtils (com.hjq.toast), which no registry here serves: the look of a toast, white text on dark grey.
package com.hjq.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** Subclasses change the background, text size and padding. */
public class BlackToastStyle {

    /** The toast's view; ToastUtils sets its text. */
    public TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setId(android.R.id.message);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context));
        int horizontal = getHorizontalPadding(context);
        int vertical = getVerticalPadding(context);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        view.setBackground(getBackgroundDrawable(context));
        return view;
    }

    public Drawable getBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xCC333333);
        drawable.setCornerRadius(dp(context, 10));
        return drawable;
    }

    /** In pixels. */
    public float getTextSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
    }

    public int getHorizontalPadding(Context context) {
        return (int) dp(context, 24);
    }

    public int getVerticalPadding(Context context) {
        return (int) dp(context, 16);
    }

    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
