// Stand-in for TitleBar (com.hjq.bar), which no registry here serves: a bar with a left, a centred title and a right TextView.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** The title and the right title may be given in a layout with {@code app:title} and {@code app:rightTitle}; icons sit left of their side's text. */
public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(48));
        // The left view starts with no icon in this stub, while the library's bar shows a back
        // arrow on the left by default.
        mLeftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, 15, Color.parseColor("#666666"));
        mTitleView = addText(Gravity.CENTER, 17, Color.parseColor("#222222"));
        mRightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, 15, Color.parseColor("#666666"));
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        ((LayoutParams) mTitleView.getLayoutParams()).setMarginStart(dp(60));
        ((LayoutParams) mTitleView.getLayoutParams()).setMarginEnd(dp(60));
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(v);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
        });
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{androidx.appcompat.R.attr.title});
        setTitle(array.getText(0));
        array.recycle();
        TypedArray bar = context.obtainStyledAttributes(attrs, com.tl.siwalu.R.styleable.TitleBar);
        setRightTitle(bar.getText(com.tl.siwalu.R.styleable.TitleBar_rightTitle));
        bar.recycle();
    }

    private TextView addText(int gravity, int textSizeSp, int textColor) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setTextColor(textColor);
        view.setPadding(dp(15), 0, dp(15), 0);
        view.setCompoundDrawablePadding(dp(5));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    /**
     * These setters return nothing here; the library's return the bar so calls can be chained.
     */
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setLeftTitle(CharSequence title) {
        mLeftView.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
    }

    /** 0 removes the icon. */
    public void setLeftIcon(int id) {
        setLeftIcon(id != 0 ? ContextCompat.getDrawable(getContext(), id) : null);
    }

    public void setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    /** 0 removes the icon. */
    public void setRightIcon(int id) {
        setRightIcon(id != 0 ? ContextCompat.getDrawable(getContext(), id) : null);
    }

    public void setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
