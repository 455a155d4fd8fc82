/*
 * Removes a view from its parent only when that parent is a FrameLayout.
 */
package com.tl.siwalu.utils

import android.view.View
import android.widget.FrameLayout

object ViewUtils {
    fun removeViewFormParent(v : View) {
        val vp = v.parent
        vp?.let { it ->
            if (it is FrameLayout) {
                it.removeView(v)
            }
        }
    }
}
