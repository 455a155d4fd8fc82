/*
 * Control layer of one page of the user's own video list, placed over the shared DKPlayer video
 * view: a tap plays or pauses, a play icon shows while paused, a thin bar at the bottom shows the
 * progress, and the page's cover picture is hidden once the video plays.
 */
package com.tl.siwalu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

class MyVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IControlComponent {

    private var controlWrapper: ControlWrapper? = null
    private val density = resources.displayMetrics.density

    private val playIcon = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_media_play)
        alpha = 0.8f
        visibility = GONE
    }

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 1000
        visibility = GONE
    }

    init {
        val iconSize = (64 * density).toInt()
        addView(playIcon, LayoutParams(iconSize, iconSize, Gravity.CENTER))
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (2 * density).toInt(), Gravity.BOTTOM))
        setOnClickListener {
            val wrapper = controlWrapper ?: return@setOnClickListener
            if (wrapper.isPlaying) wrapper.pause() else wrapper.togglePlay()
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED -> {
                playIcon.visibility = GONE
                progressBar.visibility = GONE
                progressBar.progress = 0
                setCoverVisible(true)
            }
            VideoView.STATE_PLAYING -> {
                playIcon.visibility = GONE
                progressBar.visibility = VISIBLE
                setCoverVisible(false)
                controlWrapper?.startProgress()
            }
            VideoView.STATE_PAUSED -> playIcon.visibility = VISIBLE
            VideoView.STATE_BUFFERING -> controlWrapper?.stopProgress()
            VideoView.STATE_BUFFERED -> controlWrapper?.startProgress()
            else -> playIcon.visibility = GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {
        if (duration > 0) progressBar.progress = (position.toLong() * progressBar.max / duration).toInt()
    }

    override fun onLockStateChanged(isLocked: Boolean) {}

    /**
     * The cover is the page's "item_my_video_place_iv" image; it is looked up by name in the
     * nearest enclosing view that has it, so only this page's cover is touched.
     */
    private fun setCoverVisible(visible: Boolean) {
        val id = resources.getIdentifier("item_my_video_place_iv", "id", context.packageName)
        if (id == 0) return
        var parent = parent
        while (parent is View) {
            val cover = parent.findViewById<View>(id)
            if (cover != null) {
                cover.visibility = if (visible) VISIBLE else GONE
                return
            }
            parent = parent.parent
        }
    }
}
