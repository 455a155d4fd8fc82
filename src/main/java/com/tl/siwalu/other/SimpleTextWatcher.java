/*
 * A TextWatcher whose only job is to hand the new text to textChanger once a change is done;
 * subclasses override textChanger (or afterTextChanged itself).
 */
package com.tl.siwalu.other;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        textChanger(s == null ? "" : s.toString());
    }

    /** The field's whole text after the change. */
    public void textChanger(String text) {
    }
}
