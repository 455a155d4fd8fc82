// Stand-in for ShapeView (com.hjq.shape), which no registry here serves: builds a view's solid-colour background.
package com.hjq.shape.builder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ShapeDrawableBuilder {

    private final View mView;
    private int mSolidColor = Color.TRANSPARENT;

    public ShapeDrawableBuilder(View view) {
        mView = view;
    }

    public int getSolidColor() {
        return mSolidColor;
    }

    public void setSolidColor(int color) {
        mSolidColor = color;
    }

    /** Sets the built drawable as the view's background. */
    public void intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mSolidColor);
        mView.setBackground(drawable);
    }
}
