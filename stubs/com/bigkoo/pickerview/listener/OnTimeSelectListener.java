// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: called when the user submits.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** date: the chosen time; v: the submit button. */
    void onTimeSelect(Date date, View v);
}
