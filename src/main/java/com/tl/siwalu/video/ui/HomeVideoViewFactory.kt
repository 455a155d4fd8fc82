/*
 * Render views for the full-screen video lists: a TextureView that fills the screen with portrait
 * videos (cropping the edges) and shows landscape videos whole.
 */
package com.tl.siwalu.video.ui

import android.content.Context
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.render.IRenderView
import xyz.doikki.videoplayer.render.RenderViewFactory
import xyz.doikki.videoplayer.render.TextureRenderView

class HomeVideoViewFactory private constructor() : RenderViewFactory() {

    companion object {
        @JvmStatic
        fun create(): HomeVideoViewFactory = HomeVideoViewFactory()
    }

    /**
     * Each call builds a new render view with its own orientation and requested scale type.
     */
    override fun createRenderView(context: Context): IRenderView = FillRenderView(context)

    private class FillRenderView(context: Context) : TextureRenderView(context) {
        private var portrait = false
        private var requestedScaleType = BaseVideoView.SCREEN_SCALE_DEFAULT

        // Orientation is recorded before the scale type is applied, so a 720x1280 video is
        // portrait and gets center crop, while 1280x720 keeps the requested type; a square video
        // is not portrait.
        override fun setVideoSize(videoWidth: Int, videoHeight: Int) {
            portrait = videoHeight > videoWidth
            super.setVideoSize(videoWidth, videoHeight)
            applyScaleType()
        }

        override fun setScaleType(scaleType: Int) {
            // Kept even while portrait overrides it, so a later landscape video goes back to the
            // caller's choice.
            requestedScaleType = scaleType
            applyScaleType()
        }

        private fun applyScaleType() {
            super.setScaleType(if (portrait) BaseVideoView.SCREEN_SCALE_CENTER_CROP else requestedScaleType)
        }
    }
}
