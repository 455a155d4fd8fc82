// Stand-in for IndicatorSeekBar (com.warkiz.widget), which no registry here serves: the text shown above the thumb.
package com.warkiz.widget;

public class Indicator {

    public interface OnIndicatorTextChangeListener {
        /** Returns the text to show for this progress; progressString is the default text. */
        String onIndicatorTextChange(IndicatorSeekBar seekBar, int progress, String progressString);
    }

    private final IndicatorSeekBar seekBar;
    private OnIndicatorTextChangeListener listener;

    Indicator(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void setOnIndicatorTextChangeListener(OnIndicatorTextChangeListener listener) {
        this.listener = listener;
        seekBar.invalidate();
    }

    String textFor(int progress) {
        String text = String.valueOf(progress);
        return listener == null ? text : listener.onIndicatorTextChange(seekBar, progress, text);
    }
}
