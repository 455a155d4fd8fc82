// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a dialog with one
// NumberPicker per field switched on in the type array; submit reports the chosen time, kept inside the range.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /** Wheel bounds as shown (months 1-12); the year wheel takes the range's years. */
    private static final int[] MIN = {0, 1, 1, 0, 0, 0};
    private static final int[] MAX = {0, 12, 31, 23, 59, 59};

    private final PickerOptions options;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Calendar initial;
    private Calendar start;
    private Calendar end;
    private Dialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        if (dialog == null) dialog = createDialog();
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = options.context;
        start = options.startDate != null ? options.startDate : at(1900, 0, 1, 0, 0, 0);
        end = options.endDate != null ? options.endDate : at(2100, 11, 31, 23, 59, 59);
        initial = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        clamp(initial);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.bgColorTitle);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, options.textContentCancel, options.textColorCancel, pad);
        TextView title = text(context, options.textContentTitle, options.textColorTitle, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, options.textContentConfirm, options.textColorConfirm, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) continue;
            String label = options.labels != null && i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int field = i;
            wheel.setFormatter(v -> String.format(Locale.ROOT, field >= 3 ? "%02d" : "%d", v)
                    + (options.isCenterLabel ? "" : label));
            wheel.setMinValue(field == 0 ? start.get(Calendar.YEAR) : MIN[field]);
            wheel.setMaxValue(field == 0 ? end.get(Calendar.YEAR) : MAX[field]);
            wheel.setValue(initial.get(FIELDS[i]) + (field == 1 ? 1 : 0));
            if (field <= 1) wheel.setOnValueChangedListener((picker, oldValue, newValue) -> updateDays());
            wheels[i] = wheel;
            row.addView(wheel);
            if (options.isCenterLabel && !label.isEmpty()) {
                TextView labelView = text(context, label, options.textColorTitle, pad / 3);
                row.addView(labelView);
            }
        }
        updateDays();
        for (NumberPicker wheel : wheels) {
            if (wheel != null) wheel.setWrapSelectorWheel(options.cyclic);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColorWheel);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Always a Dialog here, built once and then reused, with NumberPicker wheels; the library
        // uses its own wheel views and, when isDialog is off, shows the picker inside the
        // activity's decor view instead of a dialog.
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCanceledOnTouchOutside(options.cancelable);
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
        cancel.setOnClickListener(v -> d.dismiss());
        submit.setOnClickListener(v -> {
            // The wheels are not narrowed at the ends of the range, so a time outside it can be
            // scrolled to and is only pulled back to the nearest end here; the library limits the
            // month and day wheels themselves when the start or end year is chosen.
            Calendar chosen = at(value(0), value(1), value(2), value(3), value(4), value(5));
            clamp(chosen);
            d.dismiss();
            if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
        });
        return d;
    }

    /** The day wheel ends on the last day of the chosen month. */
    private void updateDays() {
        if (wheels[2] == null) return;
        Calendar month = at(value(0), value(1), 1, 0, 0, 0);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The wheel's value for a field (months zero-based), or the start time's when that wheel is hidden. */
    private int value(int i) {
        if (wheels[i] == null) return initial.get(FIELDS[i]);
        return wheels[i].getValue() - (i == 1 ? 1 : 0);
    }

    private void clamp(Calendar c) {
        if (c.before(start)) c.setTimeInMillis(start.getTimeInMillis());
        if (c.after(end)) c.setTimeInMillis(end.getTimeInMillis());
    }

    private static Calendar at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, second);
        return c;
    }

    private static TextView text(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
