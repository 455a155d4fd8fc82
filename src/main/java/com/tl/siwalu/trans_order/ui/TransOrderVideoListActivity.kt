/*
 * Shows the videos of one transport order as a list, plays a tapped video inline and lets the user
 * add or delete videos. The first list comes from the launching Intent. After an add or a delete,
 * requestOrderDetail reloads the list from the server and replaces the adapter data. One shared
 * BaseVideoView is moved into the row being played, and mCurPos and mLastPos track that row.
 * releaseVideoView resets the player when its row scrolls away, another row starts, or the
 * activity pauses or is destroyed. The right title button toggles the adapter's edit mode, in
 * which taps mark rows for deletion instead of playing them.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.DeleteTransOrderVideoApi
import com.tl.siwalu.http.api.TransOrderDetailApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.trans_order.adapter.TransOrderVideoListAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.utils.ViewUtils
import com.tl.siwalu.widget.StatusLayout
import okhttp3.Call
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.ijk.IjkPlayer
import xyz.doikki.videoplayer.player.BaseVideoView

class TransOrderVideoListActivity: AppActivity(), StatusAction {

    companion object {
        /** 参数key */
        const val INTENT_KEY_STATUS: String = "status"
        const val INTENT_KEY_DATA: String = "data"
        const val INTENT_KEY_ORDER_ID: String = "id"
    }

    private val adapter by lazy { TransOrderVideoListAdapter(this) }
    /**
     * Read from the Intent in initData and sent with every detail reload, publish screen launch
     * and delete request.
     */
    var orderId: String? = null

    private val videoDatas by lazy { mutableListOf<TransOrderDetailApi.VideosAddParam>() }

    private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.trans_order_video_list_status_layout) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.trans_order_video_list_refresh_layout) }

    private val operationView by lazy { findViewById<View>(R.id.trans_order_video_operation_view) }
    private val addBtn by lazy { findViewById<AppCompatButton?>(R.id.trans_order_video_add_btn) }
    private val deleteBtn by lazy { findViewById<AppCompatButton?>(R.id.trans_order_video_del_btn) }

    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    /** 视频来源 */
    private val mVideoView: BaseVideoView<IjkPlayer> by lazy { BaseVideoView(this) }

    /** 控制器 */
    private val mController: StandardVideoController by lazy { StandardVideoController(this) }

    /** 出错显示 */
    private val mErrorView: ErrorView by lazy { ErrorView(this) }

    /** 播放完成显示 */
    private val mCompleteView: CompleteView by lazy { CompleteView(this) }

    /** 当前播放位置 */
    private var mCurPos = -1

    /** 上次播放位置 */
    private var mLastPos = -1

    override fun getLayoutId(): Int = R.layout.activity_trans_order_video_list

    override fun initView() {
        // Pull-to-refresh only reloads the whole order detail; there is no paging.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener() { requestOrderDetail(orderId) }
        deleteBtn?.visibility = View.GONE
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                // In edit mode a tap flips the row's _appSelector flag and redraws only that row;
                // the delete button later collects these flags.
                if (adapter.isEdit) {
                    val model = adapter.getItem(position)
                    model?._appSelector = !model?._appSelector!!
                    adapter.notifyItemChanged(position)
                } else {
                    startPlay(position) }
            }
        })

        mVideoView.setOnStateChangeListener(object: BaseVideoView.OnStateChangeListener {
            override fun onPlayerStateChanged(playerState: Int) { }
            override fun onPlayStateChanged(playState: Int) {
                // 0: idle
                if (playState == 0) {
                    ViewUtils.removeViewFormParent(mVideoView)
                    mLastPos = mCurPos
                    mCurPos = -1 }
            }
        })
        mController.setEnableOrientation(false)
        mController.addControlComponent(mErrorView)
        mController.addControlComponent(mCompleteView)
        mController.addControlComponent(VodControlView(this))
        mController.addControlComponent(GestureView(this))
        mController.setEnableOrientation(true)
        mVideoView.setVideoController(mController)

        // Rows are laid out by linearLayoutManager, which startPlay also uses to find the tapped
        // row's view.
        findViewById<RecyclerView?>(R.id.trans_order_video_list_recycler_view)?.run {
            layoutManager = linearLayoutManager
            adapter = this@TransOrderVideoListActivity.adapter
            addOnChildAttachStateChangeListener(object :
                RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) { }
                // When a row scrolls off screen while holding the shared player as its first
                // container child, the player is released so it is not left inside a recycled row;
                // fullscreen playback is kept.
                override fun onChildViewDetachedFromWindow(view: View) {
                    val progress = view.findViewById<FrameLayout>(R.id.item_video_list_video_player)
                    val temp = progress.getChildAt(0)
                    if (temp != null && temp == mVideoView && !mVideoView.isFullScreen) { releaseVideoView() }
                }
            })
        }
        setOnClickListener(addBtn!!.id, deleteBtn!!.id)
    }

    /**
     * Stops playback, leaves fullscreen, forces portrait and clears mCurPos, so a later startPlay
     * on any row is not skipped.
     */
    private fun releaseVideoView() {
        mVideoView.release()
        if (mVideoView.isFullScreen) { mVideoView.stopFullScreen() }
        if (activity!!.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPos = -1
    }

    /**
     * Toggles edit mode. The delete button shows only while editing and the add button only when
     * not, and every row is redrawn for the new mode.
     */
    override fun onRightClick(view: View) {
        adapter.isEdit = !adapter.isEdit
        if (adapter.isEdit) {
            deleteBtn?.visibility = View.VISIBLE
            addBtn?.visibility = View.GONE
            setRightTitle("完成")
        } else {
            setRightTitle("删除")
            deleteBtn?.visibility = View.GONE
            addBtn?.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    override fun initData() {
        orderId = intent?.getStringExtra(INTENT_KEY_ORDER_ID)
        val status = intent?.getStringExtra(INTENT_KEY_STATUS)
        // For status "5" or "4" the right title and the operation bar are hidden, so the list
        // cannot enter edit mode, add or delete.
        if (status == "5" || status == "4") {
            setRightTitle("")
            operationView?.visibility = View.GONE
        }
        // Callers pass the video list under INTENT_KEY_DATA. A missing extra opens an empty list.
        val datas = intent?.getSerializableExtra(INTENT_KEY_DATA) as List<TransOrderDetailApi.VideosAddParam>? ?: emptyList()
        for (data in datas) { videoDatas.add(data) }
        // The adapter gets its own mutable copy of the Intent list; an empty list shows the empty
        // state.
        adapter.data = datas.toMutableList()
        adapter.notifyDataSetChanged()
        if (adapter.data.size == 0) { showEmpty() } else { showComplete() }
    }

    @SingleClick
    override fun onClick(view: View) {
        when {
            (addBtn?.id == view.id) -> {
                // Opens the publish screen for this order. On RESULT_OK, autoRefresh fires the
                // refresh listener, which calls requestOrderDetail.
                val intent = Intent(this, TransOrderPublishVideoActivity::class.java).apply {
                    putExtra(TransOrderVideoListActivity.INTENT_KEY_ORDER_ID, orderId)
                }
                startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == RESULT_OK) { refreshLayout?.autoRefresh() }
                    }
                })
            }
            (deleteBtn?.id == view.id) -> {
                // Collects sourceVideoId from every selected row of the current adapter data. For
                // example, with three rows and the second and third selected, videoIds holds two
                // ids.
                val request = DeleteTransOrderVideoApi().apply {
                    videoIds = arrayListOf()
                    orderCellId = orderId
                    adapter.data.forEach { video -> if (video._appSelector) { videoIds?.add(video.sourceVideoId) } }
                }
                // No request is sent when nothing is selected; a toast is shown instead, and a
                // confirmation dialog guards the actual delete.
                if ((request.videoIds?.size ?: 0) > 0) {
                    MessageDialog.Builder(this)
                        .setMessage("是否删除选中的视频？")
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                EasyHttp.post(this@TransOrderVideoListActivity)
                                    .api(request)
                                    .request(object : HttpCallback<HttpData<Any>>(this@TransOrderVideoListActivity) {
                                        override fun onSucceed(result: HttpData<Any>?) {
                                            // After a successful delete the list is reloaded from
                                            // the server rather than edited locally, then a
                                            // success tip is shown.
                                            requestOrderDetail(orderId)
                                            TipsDialog.Builder(this@TransOrderVideoListActivity)
                                                .setIcon(R.drawable.tips_finish_ic)
                                                .setMessage("删除成功")
                                                .show()
                                        }
                                    })
                            }
                        })
                        .show()
                } else {
                   toast("还未选择想要删除的视频")
                }
            }
        }
    }

    /**
     * Returns the value of the request chain. onStart clears the list, onSucceed replaces it with
     * the server's videosAddParams, and onEnd stops the refresh animation. onEnd then picks the
     * empty or content state by count, so a failed request leaves the cleared list showing the
     * empty state.
     */
    fun requestOrderDetail(id: String?) =
        EasyHttp.get(this)
            .api(TransOrderDetailApi().apply {
                orderCellId = id
            })
            .request(object : HttpCallback<HttpData<TransOrderDetailApi.Bean>>(this) {
                override fun onStart(call: Call?) { adapter.clearData() }
                override fun onSucceed(result: HttpData<TransOrderDetailApi.Bean>?) {
                    result?.run {
                        data?.let { item ->
                            adapter.data = item.videosAddParams.toMutableList()
                        }
                    }
                }
                override fun onEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    if (adapter.count <= 0) {
                        showEmpty() } else showComplete() }
            })

    /**
     * Gives StatusAction the layout that showEmpty and showComplete switch.
     */
    override fun getStatusLayout(): StatusLayout {
        return mStatusLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideoView()
    }

    /**
     * Playback never continues once the activity is paused; the user must tap the row again.
     */
    override fun onPause() {
        super.onPause()
        releaseVideoView()
    }

    /**
     * Tapping the row that is already playing does nothing; any other playing row is released
     * first. If the tapped row's view is not laid out, the method returns without playing and
     * leaves mCurPos unchanged.
     */
    private fun startPlay(position: Int) {
        if (mCurPos == position) return
        if (mCurPos != -1) { releaseVideoView() }
        val videoBean = adapter.getItem(position)
        mVideoView.setUrl(videoBean.videoUrlNet)
        val view = linearLayoutManager.findViewByPosition(position) ?: return
        // The row view's tag must hold the adapter's ViewHolder, or this cast throws.
        val viewHolder =
            view.tag as TransOrderVideoListAdapter.ViewHolder
        mController.addControlComponent(viewHolder.mPrepareView, true)
        ViewUtils.removeViewFormParent(mVideoView)
        // Inserting at index 0 makes the player the container's first child, which is what the
        // detach listener checks.
        viewHolder.mPlayerContainer?.addView(mVideoView, 0)
        mVideoView.start()
        // Recorded only after start, so a return above leaves the previous state untouched.
        mCurPos = position
    }
}
