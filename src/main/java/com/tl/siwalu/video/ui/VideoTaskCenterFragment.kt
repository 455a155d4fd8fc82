/*
 * Shows a paged list of video tasks filtered by a status string passed in the fragment arguments,
 * with pull-to-refresh and load-more. Refreshing resets the adapter's paging state and clears
 * rows, then getList requests the page at adapter.pageNumber; its onEnd callback advances the
 * page, turns off load-more on the last page, adds a no-more-data footer and switches between the
 * content and empty states. Tapping a row's button either claims the task after a confirm dialog
 * and removes the row, or opens the publish screen. Tapping the row opens the detail screen and
 * removes the row if that screen returns RESULT_OK.
 */
package com.tl.siwalu.video.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.ReceiveVideoTaskApi
import com.tl.siwalu.http.api.VideoTaskListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.video.adapter.VideoTaskAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class VideoTaskCenterFragment : AppFragment<VideoTaskActivity>(), StatusAction {

    /**
     * Task status filter sent with every list request; initData reads it from the arguments, and
     * it stays null if none was passed.
     */
    private var orderStatus: String? = null

    companion object {

        const val INTENT_KEY_ID = "id"

        /**
         * The id stored under INTENT_KEY_ID becomes the status filter in initData, so it decides
         * which tasks the list shows.
         */
        fun newInstance(id: String): VideoTaskCenterFragment {
            val newFragment = VideoTaskCenterFragment()
            val bundle = Bundle()
            bundle.putString(INTENT_KEY_ID, id)
            newFragment.arguments = bundle
            return newFragment
        }
    }

    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.video_task_center_status_layout) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.video_task_center_refresh_layout) }
    private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.video_task_center_recycler_view) }

    /**
     * Built on first use from attachActivity, which must be non-null by then or the !! throws; it
     * also holds the pageNumber and isLastPage paging state that getList reads and updates.
     */
    private val adapter: VideoTaskAdapter by lazy {
        VideoTaskAdapter(attachActivity!!)
    }

    /**
     * Inflated without a parent, so initView must set its layout params; onEnd attaches it only
     * once the last page is reached and rows exist.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(attachActivity!!).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId(): Int = R.layout.framgnet_video_task_center


    override fun initView() {
        refreshLayout?.setEnableLoadMore(true)
        // Resets paging to the first page, re-enables load-more that onEnd may have switched off,
        // and empties the list before fetching, so old rows never mix with the new first page.
        refreshLayout?.setOnRefreshListener {
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            adapter.isLastPage = false
            refreshLayout?.setEnableLoadMore(true)
            adapter.clearData()
            getList()
        }
        // Requests the current pageNumber, which onEnd has already advanced after the previous
        // successful page.
        refreshLayout?.setOnLoadMoreListener {
            getList()
        }

        adapter.setOnChildClickListener(R.id.item_task_control_confirm_button, object : BaseAdapter.OnChildClickListener {
            override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                val model = adapter.getItem(position)
                  // itemStatus picks the action: 0 asks to claim the task, 1 and 2 open the
                  // publish screen, and any other value does nothing.
                  when (model.itemStatus) {
                            0 -> {
                                MessageDialog.Builder(attachActivity!!)
                                    .setMessage("确认领取该任务？")
                                    .setListener(object : MessageDialog.OnListener {

                                        override fun onConfirm(dialog: BaseDialog) {
                                            // On a successful claim a tip is shown and the row is
                                            // removed locally rather than reloading the list.
                                            EasyHttp.get(attachActivity)
                                                .api(ReceiveVideoTaskApi().apply {
                                                    videoTaskId = adapter.getItem(position).videoTaskId
                                                })
                                                .request(object : HttpCallback<HttpData<Any>>(attachActivity) {
                                                    override fun onSucceed(result: HttpData<Any>) {
                                                        TipsDialog.Builder(attachActivity!!)
                                                            .setIcon(R.drawable.tips_finish_ic)
                                                            .setMessage("领取成功").show()
                                                        adapter.removeItem(position)
                                                    }
                                                })
                                        }
                                    })
                                    .show()
                            }
                      1, 2 -> {
                          PublishVideoActivity.start(attachActivity!!, model.videoTaskId)
                      }
                  }
            }
        })

        // Passes the position and task id to the detail screen so a RESULT_OK reply can remove
        // that row.
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val intent = Intent(attachActivity!!, VideoTaskDetailActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("task_id", adapter.getItem(position).videoTaskId)
                attachActivity?.startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        // -1 is Activity.RESULT_OK
                        if (resultCode == -1) {
                            adapter.removeItem(position)
                        }
                    }
                })
            }

        })

        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // Margins are given in pixels, 20 above and below the footer.
        val ll = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        ll.setMargins(0, 20, 0, 20)
        footerView.layoutParams = ll
    }

    /**
     * Runs after initView, so autoRefresh fires the refresh listener set there, which resets
     * paging and makes the first getList call.
     */
    override fun initData() {
        orderStatus = bundle?.getString(INTENT_KEY_ID)
        refreshLayout?.autoRefresh()
    }


    override fun getStatusLayout(): StatusLayout? = mStatusLayout

    private fun getList() {
        EasyHttp.get(this)
            .api(VideoTaskListApi().apply {
                page = adapter.pageNumber
                taskStatus = orderStatus
            })
            .request(object : HttpCallback<HttpData<List<VideoTaskListApi.Bean>>>(this) {
                // Set only when onSucceed runs, so a failed request leaves pageNumber unchanged
                // and the next load-more asks for the same page again.
                private var loaded = false

                override fun onSucceed(result: HttpData<List<VideoTaskListApi.Bean>>?) {
                    loaded = true
                    val listBean = result?.getData()
                    listBean?.let {
                        // A full page holds 30 items; anything else is the last page
                        adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        adapter.addData(it.toMutableList())
                    }
                }

                // There is no super call, so whatever the base callback does on start is not run.
                override fun onStart(call: Call?) {
                }

                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    // Detaching the footer first keeps it from being added twice; it is added
                    // again below only for the last page.
                    if (recyclerView!!.footerViewsCount > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }
                    // A short page, for example 5 rows, marks the last page and disables
                    // load-more. Otherwise, after a successful response, pageNumber moves on so
                    // the next load-more asks for the following page.
                    if (adapter.isLastPage) {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    } else if (loaded) {
                        adapter.pageNumber = adapter.pageNumber + 1
                    }
                    // The state follows the total row count across all pages, so an empty first
                    // page shows the empty view.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Both finish calls run whichever gesture started the request, so the active
                    // indicator always stops.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })

    }
}
