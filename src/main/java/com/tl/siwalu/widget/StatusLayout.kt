/*
 * A FrameLayout that can lay a status panel (an icon above a hint, e.g. loading, empty or error)
 * over its content. The panel is built in code the first time it is shown; a tap on it calls the
 * retry listener.
 */
package com.tl.siwalu.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnRetryListener {
        fun onRetry(layout: StatusLayout)
    }

    private var panel: LinearLayout? = null
    private var iconView: ImageView? = null
    private var hintView: TextView? = null
    private var retryListener: OnRetryListener? = null

    /** Puts the panel in front of the content. */
    fun show() {
        val panel = panel ?: createPanel()
        // Kept as the last child so it is drawn over the content.
        if (indexOfChild(panel) != childCount - 1) {
            removeView(panel)
            addView(panel)
        }
        panel.visibility = VISIBLE
    }

    fun hide() {
        panel?.visibility = GONE
    }

    fun setIcon(@DrawableRes id: Int) {
        setIcon(if (id == 0) null else ContextCompat.getDrawable(context, id))
    }

    /** A null icon hides the image and leaves only the hint. */
    fun setIcon(drawable: Drawable?) {
        val view = iconView ?: run { createPanel(); iconView!! }
        view.setImageDrawable(drawable)
        view.visibility = if (drawable == null) GONE else VISIBLE
    }

    fun setHint(hint: CharSequence?) {
        val view = hintView ?: run { createPanel(); hintView!! }
        view.text = hint
        view.visibility = if (hint.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setRootBackgroundColor(@ColorInt color: Int) {
        (panel ?: createPanel()).setBackgroundColor(color)
    }

    /** Gives the panel a fixed height in pixels instead of filling the layout. */
    fun setViewHeight(height: Int) {
        val panel = panel ?: createPanel()
        panel.layoutParams = panel.layoutParams.apply { this.height = height }
    }

    fun setOnRetryListener(listener: OnRetryListener?) {
        retryListener = listener
    }

    private fun createPanel(): LinearLayout {
        val dp = resources.displayMetrics.density
        val icon = ImageView(context).apply { visibility = GONE }
        val hint = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(0xFF999999.toInt())
            gravity = Gravity.CENTER
            visibility = GONE
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFF5F5F5.toInt())
            // Clickable so touches do not reach the content underneath.
            isClickable = true
            setOnClickListener { retryListener?.onRetry(this@StatusLayout) }
            visibility = GONE
            addView(icon, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(hint, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = (12 * dp).toInt() })
        }
        addView(layout, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        panel = layout
        iconView = icon
        hintView = hint
        return layout
    }
}
