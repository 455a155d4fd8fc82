/*
 * A one-line text field whose characters are masked, for passwords.
 */
package com.tl.widget.view

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet

class PasswordEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : ClearEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Single line first: it sets its own transformation, which would replace the mask.
        isSingleLine = true
        transformationMethod = PasswordTransformationMethod.getInstance()
    }
}
