/*
 * An EditText with a clear button at its end: the button shows while the field has focus and
 * text, and a tap on it empties the field.
 */
package com.tl.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * Defaulting defStyleAttr to editTextStyle keeps the usual EditText look when the view is built
 * from code with fewer arguments.
 */
open class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * mutate gives this view its own drawable state, so setting bounds here leaves other users of
     * the same system icon alone; if getDrawable returns null the clear button never shows.
     */
    private val clearIcon: Drawable? =
        ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.mutate()?.apply {
            // As tall as the text, so the button does not stretch the field.
            val size = textSize.toInt() + paddingTop / 2
            // setCompoundDrawablesRelative draws with the bounds already set, so they must be set
            // here; with textSize 42 px and paddingTop 20 px the square is 52 px.
            setBounds(0, 0, size, size)
        }

    init {
        // Runs after every edit, including the setText("") from a tap on the icon, which then
        // hides it.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    private fun updateClearIcon() {
        // A focused, enabled field holding "a" shows the icon; emptying it or losing focus hides
        // it.
        val show = isFocused && isEnabled && !text.isNullOrEmpty()
        val drawables = compoundDrawablesRelative
        val end = if (show) clearIcon else null
        // Index 2 is the end slot of the relative array; the identity check skips resetting the
        // drawables when the slot already holds the wanted one.
        if (drawables[2] !== end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3])
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        // Only this view's own icon counts, so an end drawable set from outside gets ordinary
        // touches.
        if (icon != null && icon === clearIcon) {
            val iconWidth = icon.bounds.width()
            // In RTL the end slot sits on the left; in LTR with width 400, paddingRight 16 and a
            // 52 px icon, touches at x 332 or more hit it.
            val onIcon = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                event.x <= paddingLeft + iconWidth
            } else {
                event.x >= width - paddingRight - iconWidth
            }
            if (onIcon) {
                // Every event on the icon is consumed, the down included, so the gesture stays
                // with this view up to ACTION_UP; the text is cleared only on up.
                if (event.action == MotionEvent.ACTION_UP) setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
