/*
 * Shows one video record handed in through the fragment arguments, with its name, location and
 * creation time, a cover picture and a player for its network URL. newInstance puts the Video into
 * a Bundle, and initData reads it back into the views and the player. initView gives the player a
 * controller built around a shared preparation overlay. The lifecycle methods pause, resume and
 * release the player. The views are looked up lazily, so they resolve only after the layout from
 * getLayoutId exists.
 */
package com.tl.siwalu.trans_order.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.TransOrderLine2MapApi
import com.tl.siwalu.http.glide.GlideApp
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

class TransOrderMapLineDetailFragment : AppFragment<TransOrderMapLineDetailActivity>() {

    /**
     * Found on first access. Every use goes through ?., so a missing player view means the player
     * calls are skipped rather than crashing.
     */
    private val videoPlayer: BaseVideoView<IjkPlayer>? by lazy {
        findViewById(R.id.trans_order_map_line_detail_player)
    }
    private val titleTextView: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_map_line_detail_title_tv)
    }
    private val addressTextView: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_map_line_detail_address_tv)
    }
    private val dateTextView: AppCompatTextView? by lazy {
        findViewById(R.id.trans_order_map_line_detail_date_tv)
    }

    /**
     * One instance is shared: initView adds it to the controller and thumbImageView is found
     * inside it, so the cover appears on the same overlay. The !! throws if it is first accessed
     * while no activity is attached.
     */
    private val prepareView: PrepareView by lazy {
        PrepareView(attachActivity!!)
    }
    private val thumbImageView: ImageView by lazy {
        prepareView.findViewById(R.id.thumb)
    }

    /**
     * Kept after initData so onFragmentResume can load the cover picture again.
     */
    private var transOrderVideo: TransOrderLine2MapApi.Video? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_trans_order_map_line_detail
    }

    override fun initView() {
        // Turning orientation handling off means rotating the device does not switch fullscreen on
        // or off.
        val controller = StandardVideoController(attachActivity!!).apply {
            // 关闭根据屏幕方向自动进入/退出全屏
            setEnableOrientation(false)
            // 在控制器上添加自定义的播放准备就绪之前的控制界面
            prepareView.setClickStart()
            addControlComponent(prepareView)
            // 在控制器上添加完成界面和错误界面
            addControlComponent(CompleteView(attachActivity!!))
            addControlComponent(ErrorView(attachActivity!!))
            addControlComponent(VodControlView(attachActivity!!))
            addControlComponent(GestureView(attachActivity!!))
            // 点播控制
            setCanChangePosition(true)
        }
        videoPlayer?.setVideoController(controller)
    }

    override fun initData() {
        // The cast throws if the key is absent or holds another type, so the fragment must be
        // built through newInstance.
        val data = arguments?.getSerializable(INTENT_KEY_DATA)
        val where = data as TransOrderLine2MapApi.Video
        this.transOrderVideo = where

        titleTextView?.text = where.name
        addressTextView?.text = where.location
        dateTextView?.text = where.createTime

        // The cover is loaded into the overlay's thumb view. setUrl only gives the source;
        // starting playback is left to the overlay.
        GlideApp.with(attachActivity!!).load(where.firstPicNet).into(thumbImageView)
        videoPlayer?.setUrl(where.urlNet)
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        val imageView = AppCompatImageView(attachActivity!!).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        GlideApp.with(attachActivity!!).load(transOrderVideo?.firstPicNet).into(imageView)
    }

    override fun onResume() {
        super.onResume()
        videoPlayer?.resume()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused here and resumed in onResume. Release only when the play state
        // equals 1; any other state keeps the player until onDestroy.
        videoPlayer?.pause()
        if (videoPlayer?.currentPlayState == 1) {
            videoPlayer?.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player in any state, even if onPause has already released it.
        videoPlayer?.release()
    }

    companion object {
        const val INTENT_KEY_DATA = "data"

        /**
         * Storing the video in the arguments keeps it when the system re-creates the fragment.
         * initData reads it under the same key.
         */
        fun newInstance(video: TransOrderLine2MapApi.Video): TransOrderMapLineDetailFragment {
            return TransOrderMapLineDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(INTENT_KEY_DATA, video)
                }
            }
        }
    }
}
