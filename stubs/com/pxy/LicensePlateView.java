// Stand-in for LicensePlateView (com.pxy), which no registry here serves: a row of 8 licence-plate cells (the 8th for
// new-energy plates) filled from a simple on-screen keyboard placed at the bottom of a given container: province
// characters for the first cell, letters (no I or O) and digits after it.
package com.pxy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LicensePlateView extends LinearLayout {

    public interface InputListener {
        /** Called when 7 characters (a standard plate) or 8 (a new-energy plate) are entered. */
        void inputComplete(String content);

        /** Called after each deleted character. */
        void deleteContent();
    }

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS_DIGITS = "1234567890QWERTYPASDFGHJKLZXCVBNM";
    private static final int CELLS = 8;
    private static final int KEYS_PER_ROW = 10;

    private final TextView[] cells = new TextView[CELLS];
    private final StringBuilder content = new StringBuilder();
    private final LinearLayout keyboard;
    private final int dp;
    private InputListener inputListener;

    public LicensePlateView(Context context) {
        this(context, null);
    }

    public LicensePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dp = Math.round(context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < CELLS; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(18);
            cell.setTextColor(Color.BLACK);
            LayoutParams lp = new LayoutParams(0, 44 * dp, 1f);
            lp.setMargins(2 * dp, 0, 2 * dp, 0);
            cells[i] = cell;
            addView(cell, lp);
        }
        keyboard = new LinearLayout(context);
        keyboard.setOrientation(VERTICAL);
        keyboard.setBackgroundColor(0xFFD6D8DD);
        keyboard.setPadding(2 * dp, 4 * dp, 2 * dp, 4 * dp);
        refresh();
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    /** Shows the keyboard along the bottom of container, moving it there if it sits elsewhere. */
    public void setKeyboardContainerLayout(ViewGroup container) {
        if (keyboard.getParent() != container) {
            if (keyboard.getParent() instanceof ViewGroup) ((ViewGroup) keyboard.getParent()).removeView(keyboard);
            ViewGroup.LayoutParams lp;
            if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp = rlp;
            } else if (container instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            } else {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            container.addView(keyboard, lp);
        }
        keyboard.setVisibility(VISIBLE);
    }

    private void input(char c) {
        if (content.length() >= CELLS) return;
        content.append(c);
        refresh();
        if (content.length() >= CELLS - 1 && inputListener != null) inputListener.inputComplete(content.toString());
    }

    private void delete() {
        if (content.length() == 0) return;
        content.deleteCharAt(content.length() - 1);
        refresh();
        if (inputListener != null) inputListener.deleteContent();
    }

    /** Fills the cells, marks the next one, and shows the keys that fit it. */
    private void refresh() {
        for (int i = 0; i < CELLS; i++) {
            cells[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setCornerRadius(4 * dp);
            frame.setStroke(dp, i == Math.min(content.length(), CELLS - 1) ? 0xFF2196F3 : Color.GRAY);
            cells[i].setBackground(frame);
        }
        String keys = content.length() == 0 ? PROVINCES : LETTERS_DIGITS;
        keyboard.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = addRow();
                row.setWeightSum(KEYS_PER_ROW);
            }
            char c = keys.charAt(i);
            addKey(row, String.valueOf(c), Color.WHITE).setOnClickListener(v -> input(c));
        }
        row = addRow();
        addKey(row, "删除", Color.LTGRAY).setOnClickListener(v -> delete());
        addKey(row, "完成", 0xFF90CAF9).setOnClickListener(v -> keyboard.setVisibility(GONE));
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        keyboard.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addKey(LinearLayout row, String text, int color) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setTextSize(16);
        key.setTextColor(Color.BLACK);
        key.setGravity(Gravity.CENTER);
        key.setBackgroundColor(color);
        LayoutParams lp = new LayoutParams(0, 40 * dp, 1f);
        lp.setMargins(2 * dp, 2 * dp, 2 * dp, 2 * dp);
        row.addView(key, lp);
        return key;
    }
}
