/*
 * The DKPlayer bottom control bar (play button, times, seek bar) without the full-screen button,
 * for players that stay inside their page.
 */
package com.tl.siwalu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import xyz.doikki.videocontroller.component.VodControlView

class NoFullVideoPlayControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VodControlView(context, attrs) {

    init {
        findViewById<View>(xyz.doikki.videocontroller.R.id.fullscreen)?.visibility = View.GONE
    }
}
