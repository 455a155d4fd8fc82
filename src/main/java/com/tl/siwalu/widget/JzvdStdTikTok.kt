/*
 * A JZVideo player for a full-screen feed: no full-screen or back button, a tap on the video
 * plays or pauses it, and a finished video starts again.
 */
package com.tl.siwalu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

class JzvdStdTikTok @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    JzvdStd(context, attrs) {

    /** Prepares [url] with [title] in the normal (not full-screen) screen. */
    fun setUpPlayer(url: String, title: String) {
        setUp(url, title, Jzvd.SCREEN_NORMAL)
    }

    override fun init(context: Context) {
        super.init(context)
        fullscreenButton?.visibility = View.GONE
        backButton?.visibility = View.GONE
    }

    override fun setScreenNormal() {
        super.setScreenNormal()
        fullscreenButton?.visibility = View.GONE
        backButton?.visibility = View.GONE
    }

    override fun clickSurfaceContainer() {
        when (state) {
            Jzvd.STATE_PLAYING, Jzvd.STATE_PAUSE -> startButton?.performClick()
            else -> super.clickSurfaceContainer()
        }
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        startVideo()
    }
}
