/*
 * Shows one video task fetched by id and lets the user either claim it or go record a video for
 * it, depending on the item status the server returns. initView hides both status layouts and
 * builds a two-page pager with a tab strip. initData reads the intent extras, fills the tabs and
 * calls queryTaskDetail. That request's callback stores orderStatus, reveals one layout, sets the
 * status label and button, and passes each video list to its page fragment. onClick branches on
 * the stored orderStatus, and tab selection and page swipes keep each other in step.
 */
package com.tl.siwalu.video.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseActivity
import com.tl.base.BaseDialog
import com.tl.base.FragmentPagerAdapter
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.ReceiveVideoTaskApi
import com.tl.siwalu.http.api.VideoTaskDetailApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog

/**
 *    desc   : 视频任务详情页面
 */
class VideoTaskDetailActivity : AppActivity(), TabAdapter.OnTabListener,
    ViewPager.OnPageChangeListener {

    companion object {

        const val INTENT_KEY_POSITION: String = "position"
        const val INTENT_KEY_TASK_ID: String = "task_id"

        /**
         * Both extras are written under the keys read back in initData; taskId is the value every
         * request on this page sends.
         */
        fun start(context: Context, position: Int, taskId: String) {
            val intent = Intent(context, VideoTaskDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_POSITION, position)
            intent.putExtra(INTENT_KEY_TASK_ID, taskId)
            context.startActivity(intent)
        }

    }

    /**
     * Views are looked up lazily on first access. The ids for the pre-claim layout and for the
     * other layout all come from the one layout returned by getLayoutId.
     */
    private val waitContentView: View? by lazy { findViewById(R.id.video_task_detail_wait_content_view) }
    private val contentView: View? by lazy { findViewById(R.id.video_task_detail_content_view) }
    private val statusTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_wait_status_tv) }
    private val taskNameTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_wait_name_tv) }
    private val waitStartDateTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_wait_start_date_tv) }
    private val waitDescTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_wait_desc_tv) }
    private val waitEndDateTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_wait_end_date_tv) }
    private val startDateTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_start_date_tv) }
    private val endDateTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_end_date_tv) }
    private val descTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_desc_tv) }
    private val requireTextView: AppCompatTextView? by lazy { findViewById(R.id.video_task_detail_require_tv) }
    private val submitView: View? by lazy { findViewById(R.id.video_task_detail_wait_submit_view) }
    private val submitButton: AppCompatButton? by lazy { findViewById(R.id.video_task_detail_wait_submit_btn) }
    private val tabView: RecyclerView? by lazy { findViewById(R.id.video_task_detail_wait_tab_view) }
    private val viewPager: ViewPager? by lazy { findViewById(R.id.video_task_detail_wait_pager) }

    /**
     * Pages are added in a fixed order, with index 0 for accepted videos and index 1 for the
     * user's own. Both the tab labels and queryTaskDetail depend on that order.
     */
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    private var tabAdapter: TabAdapter? = null

    private var position: Int? = null
    private var taskId: String? = null
    /**
     * Holds the last item status from the server. It is null until a detail response carrying data
     * arrives, and onClick treats null as an error state.
     */
    private var orderStatus: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_task_wait_receive
    }

    /**
     * Both layouts, the status label and the submit area start hidden, so nothing appears until
     * the detail response chooses what to reveal.
     */
    override fun initView() {
        waitContentView?.visibility = View.GONE
        contentView?.visibility = View.GONE

        statusTextView?.visibility = View.GONE

        submitView?.visibility = View.GONE

        pagerAdapter = FragmentPagerAdapter(this)
        // The order of these two pages must match the tab items added in initData and the getItem
        // indexes used in queryTaskDetail.
        pagerAdapter?.addFragment(VideoTaskVideoListFragment.newInstance(false), "采纳视频")
        pagerAdapter?.addFragment(VideoTaskVideoListFragment.newInstance(true), "我的视频")
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(this)

        tabAdapter = TabAdapter(this)
        tabAdapter?.setTabMode(4)
        tabView?.adapter = tabAdapter
        // The non-null assertion throws if the layout lacks this button; onClick identifies clicks
        // by comparing against this same id.
        setOnClickListener(submitButton!!.id)

    }

    override fun initData() {
        // A missing position extra yields -1, while a missing task id stays null and is sent as
        // null in the requests.
        position = intent?.getIntExtra(INTENT_KEY_POSITION, -1)
        taskId = intent?.getStringExtra(INTENT_KEY_TASK_ID)

        tabAdapter?.addItem("采纳视频")
        tabAdapter?.addItem("我的视频")
        tabAdapter?.setOnTabListener(this)
        // This request runs here and again whenever PublishVideoActivity returns RESULT_OK.
        queryTaskDetail()
    }

    private fun queryTaskDetail() {
        EasyHttp.get(this)
            .api(VideoTaskDetailApi().apply {
                videoTaskId = taskId
            })
            .request(object : HttpCallback<HttpData<VideoTaskDetailApi.Bean>>(this) {
                // Status 0 shows the wait layout with a claim button. Statuses 1 and 2 show the
                // content layout, the label "已领取" and a shoot button. Statuses 3 to 6 show only a
                // label, and any other value leaves the label and the submit area hidden. For
                // example, status 2 makes contentView and submitView visible, so a tap opens
                // PublishVideoActivity.
                override fun onSucceed(data: HttpData<VideoTaskDetailApi.Bean>?) {
                    data?.data?.let {
                        orderStatus = it.itemStatus
                        taskNameTextView?.text = it.taskName
                        waitDescTextView?.text = it.taskRequire
                        waitStartDateTextView?.text = it.createTime
                        waitEndDateTextView?.text = it.autoFinishTime
                        startDateTextView?.text = "任务发起时间：${it.createTime}"
                        endDateTextView?.text = "任务结束时间：${it.autoFinishTime}"
                        requireTextView?.text = it.taskRequire
                        if (it.itemStatus == 0) {
                            waitContentView?.visibility = View.VISIBLE
                        } else {
                            contentView?.visibility = View.VISIBLE
                        }
                        when (it.itemStatus) {
                            0 -> {
                                submitButton?.text = "领取"
                                submitView?.visibility = View.VISIBLE
                            }

                            1, 2 -> {
                                statusTextView?.visibility = View.VISIBLE
                                statusTextView?.text = "已领取"
                                submitView?.visibility = View.VISIBLE
                                submitButton?.text = "去拍摄"
                            }

                            3 -> {
                                statusTextView?.visibility = View.VISIBLE
                                statusTextView?.text = "已完成"
                            }

                            4 -> {
                                statusTextView?.visibility = View.VISIBLE
                                statusTextView?.text = "未完成"
                            }

                            5 -> {
                                statusTextView?.visibility = View.VISIBLE
                                statusTextView?.text = "已结束"
                            }

                            6 -> {
                                statusTextView?.visibility = View.VISIBLE
                                statusTextView?.text = "已拒绝"
                            }
                        }
                        // Each page fragment receives its list directly, whether or not that page
                        // is currently visible.
                        if (pagerAdapter?.getItem(0) != null) {
                            val fragment =
                                pagerAdapter?.getItem(0) as VideoTaskVideoListFragment
                            fragment.loadData(it.bestVideoList)
                        }
                        if (pagerAdapter?.getItem(1) != null) {
                            val fragment =
                                pagerAdapter?.getItem(1) as VideoTaskVideoListFragment
                            fragment.loadData(it.myVideoList)
                        }
                    }
                }
            })
    }

    @SingleClick
    override fun onClick(view: View) {
        val viewId = view.id
        if (viewId == submitButton?.id) {
            // orderStatus is null when the detail has not loaded yet or the response had no data.
            if (orderStatus == null) {
                toast("任务状态异常")
            } else if (orderStatus == 0) {
                // Status 0 means the task has not been claimed yet. Claiming needs an explicit
                // confirmation, and the request runs only from onConfirm.
                MessageDialog.Builder(this)
                    .setMessage("确认领取该任务？")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            EasyHttp.get(this@VideoTaskDetailActivity)
                                .api(ReceiveVideoTaskApi().apply {
                                    videoTaskId = taskId
                                })
                                .request(object : HttpCallback<HttpData<Any>>(this@VideoTaskDetailActivity) {
                                    override fun onSucceed(data: HttpData<Any>?) {
                                        TipsDialog.Builder(this@VideoTaskDetailActivity)
                                            .setIcon(R.drawable.tips_finish_ic)
                                            .setMessage("领取成功")
                                            .show()
                                        // The 2000 ms delay lets the "领取成功" tip appear before the
                                        // page closes. RESULT_OK tells the opener that the task
                                        // was claimed.
                                        postDelayed({
                                            setResult(RESULT_OK)
                                            finish()
                                        }, 2000)
                                    }
                                })
                        }
                    })
                    .show()
                // The return ends handling here, because the claim outcome arrives later in the
                // callbacks.
                return
            } else {
                // Every non-null status other than 0 reaches this branch. A null taskId is sent as
                // an empty string.
                var intent = Intent(this, PublishVideoActivity::class.java).putExtra("task_id", taskId?:"")
                startActivityForResult(intent,
                    object : BaseActivity.OnActivityCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                            // Reloading after a successful publish refreshes the status and both
                            // video lists.
                            if (resultCode == RESULT_OK) {
                                queryTaskDetail()
                            }
                        }
                    })
            }
        }
        return
    }

    /**
     * Returning true accepts the tab selection. Moving the pager then fires onPageSelected, which
     * sets the same tab as selected again.
     */
    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        viewPager?.currentItem = position
        return true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the tab highlight matched to the page when the user swipes instead of tapping a tab.
     */
    override fun onPageSelected(position: Int) {
        tabAdapter?.setSelectedPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
