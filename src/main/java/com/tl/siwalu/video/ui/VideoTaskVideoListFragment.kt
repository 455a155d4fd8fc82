/*
 * Shows a list of videos and plays them inline with one shared player view that is moved into
 * whichever row is tapped. startPlay detaches the player from its old parent, inserts it into the
 * row's container and records that row in mCurPos; releaseVideoView stops it and resets mCurPos to
 * -1. Playback is released when the playing row scrolls off screen (unless full screen), and when
 * the fragment pauses or is destroyed. The player's idle-state listener removes it from its parent
 * and moves mCurPos into mLastPos. List contents arrive through loadData, which only applies them
 * while the fragment is added and resumed.
 */
package com.tl.siwalu.video.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.VideoTaskDetailApi
import com.tl.siwalu.utils.ViewUtils
import com.tl.siwalu.video.adapter.VideoTaskListAdapter
import com.tl.siwalu.widget.StatusLayout
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 *   desc   : 视频
 */
class VideoTaskVideoListFragment : AppFragment<VideoTaskDetailActivity>(), StatusAction {

    companion object {
        const val INTENT_KEY_IS_MINE_VIDEO: String = "isMine"

        fun newInstance(isMineVideo: Boolean): VideoTaskVideoListFragment {
            val fragment = VideoTaskVideoListFragment()
            val bundle = Bundle().apply {
                putBoolean(INTENT_KEY_IS_MINE_VIDEO, isMineVideo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.video_task_require_status_layout) }

    private val adapter by lazy { VideoTaskListAdapter(attachActivity!!) }

    private val linearLayoutManager by lazy { LinearLayoutManager(attachActivity!!) }

    /**
     * One player instance is reused for every row; like the other lazy views here it is created on
     * first use and needs attachActivity to be non-null then.
     */
    private val mVideoView by lazy { BaseVideoView<IjkPlayer>(attachActivity!!) }
    private val mController by lazy { StandardVideoController(attachActivity!!) }
    private val mErrorView by lazy { ErrorView(attachActivity!!) }
    private val mCompleteView by lazy { CompleteView(attachActivity!!) }
    /**
     * Adapter position of the row currently holding the player, or -1 when no row does.
     */
    private var mCurPos: Int = -1
    private var mLastPos: Int = -1

    /**
     * Becomes null if the fragment has no arguments, because getBoolean is only reached through a
     * safe call.
     */
    private var isMineVideo: Boolean? = false

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_task_require_video
    }

    override fun initView() {
        mVideoView.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) {

            }

            override fun onPlayStateChanged(playState: Int) {
                // Once playback is back to idle, the view is taken out of its row so a later
                // startPlay can insert it into a different row.
                if (playState == BaseVideoView.STATE_IDLE) {
                    ViewUtils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1
                }
            }

        })
        mController.setEnableOrientation(false)
        mController.addControlComponent(mErrorView)
        mController.addControlComponent(mCompleteView)
        mController.addControlComponent(VodControlView(attachActivity!!))
        mController.addControlComponent(GestureView(attachActivity!!))
        mController.setEnableOrientation(true)
        mVideoView.setVideoController(mController)

        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                startPlay(position)
            }
        })

        findViewById<RecyclerView>(R.id.video_task_require_recycler_view)?.run {
            layoutManager = linearLayoutManager
            adapter = this@VideoTaskVideoListFragment.adapter
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {

                }

                override fun onChildViewDetachedFromWindow(view: View) {
                    // Every row layout must contain this container; if it is missing, assigning
                    // null to the non-null FrameLayout type throws.
                    val playerContainer: FrameLayout = view.findViewById(R.id.item_video_list_video_player)
                    val v: View? = playerContainer.run {
                        getChildAt(0)
                    }
                    v?.run {
                        // Release only when the detaching row carries the shared player; a
                        // full-screen player keeps playing even when its row scrolls away.
                        if (v == mVideoView && !mVideoView.isFullScreen) {
                            releaseVideoView()
                        }
                    }
                }
            })
        }
    }

    /**
     * Besides stopping playback, this leaves full screen and forces portrait, so the activity is
     * not left in landscape. Resetting mCurPos lets the next tap on the same row pass startPlay's
     * guard.
     */
    private fun releaseVideoView() {
        mVideoView.release()
        if (mVideoView.isFullScreen) {
            mVideoView.stopFullScreen()
        }
        if (attachActivity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            attachActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        mCurPos = -1
    }

    override fun initData() {
        isMineVideo = arguments?.getBoolean(INTENT_KEY_IS_MINE_VIDEO)
        adapter.isMineVideo = isMineVideo
        // The status layout shows the empty state for a zero-item adapter and the normal content
        // otherwise.
        if (adapter.count == 0) {
            showEmpty()
        } else {
            showComplete()
        }
    }

    fun loadData(datas: List<VideoTaskDetailApi.Video>?) {
        // Data passed in while the fragment is not resumed is dropped, not queued; a null list
        // leaves the current rows unchanged.
        if (!isAdded || !isResumed) {
            return
        }
        datas?.let {
            adapter.clearData()
            adapter.data = it.toMutableList()
            initData()
        }
    }

    fun addData(data : VideoTaskDetailApi.Video){
        adapter.addItem(data)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideoView()
    }

    /**
     * Pausing releases the player, so no video keeps playing in the background.
     */
    override fun onPause() {
        super.onPause()
        releaseVideoView()
    }

    /**
     * 开始播放
     * @param position 列表位置
     */
    private fun startPlay(position: Int) {
        // Tapping the row that is already playing does nothing. If row 2 is playing and row 5 is
        // tapped, row 2 is released (mCurPos becomes -1), row 5's URL is set, and mCurPos ends at
        // 5.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        val videoBean: VideoTaskDetailApi.Video = adapter.getItem(position)
        mVideoView.setUrl(videoBean.url)

        // If the row is not laid out, the method returns after setUrl without starting playback,
        // and mCurPos keeps its earlier value.
        val itemView = linearLayoutManager.findViewByPosition(position) ?: return

        // Relies on the adapter storing its ViewHolder in the item view's tag; any other tag makes
        // this cast throw.
        val viewHolder: VideoTaskListAdapter.ViewHolder = itemView.tag as VideoTaskListAdapter.ViewHolder

        val prepareView = viewHolder.mPrepareView
        // The tapped row's own prepare view is attached to the shared controller so that it
        // follows this row's playback.
        mController.addControlComponent(prepareView as IControlComponent, true)
        // A View can have only one parent, so addView would throw IllegalStateException if the
        // player were still inside the previous row.
        ViewUtils.removeViewFormParent(mVideoView)
        viewHolder.mPlayerContainer?.addView(mVideoView, 0)
        mVideoView.start()
        mCurPos = position
    }
}
