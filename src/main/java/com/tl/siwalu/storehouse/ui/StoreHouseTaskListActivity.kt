/*
 * Shows a paged list of storehouse in- or out-release tasks, chosen by the "type" extra, with
 * status tabs along the top. Selecting a tab stores a status filter and starts a refresh. The
 * refresh listener clears the adapter, resets it to page 1 and calls requestList, while load-more
 * calls requestList with the current page. The request callback appends the rows, decides from the
 * batch size whether the last page was reached, advances the page and switches the footer and the
 * empty or content state. The adapter's pageNumber and isLastPage hold the paging state that these
 * steps share.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.storehouse.ShReleaseTaskPageReleaseApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseInOrOutAdapter
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class StoreHouseTaskListActivity : AppActivity(), TabAdapter.OnTabListener, StatusAction {

    private val tabView: RecyclerView? by lazy { findViewById(R.id.sh_task_list_tab_view) }
    private val tabAdapter: TabAdapter by lazy {
        TabAdapter(this).apply {
            setFixed(false)
            setTabMode(8)
        }
    }

    val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sh_task_list_refresh_layout) }
    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.sh_task_list_status_layout) }
    val adapter: StoreHouseInOrOutAdapter by lazy { StoreHouseInOrOutAdapter(this) }
    val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.sh_task_list_recycler_view) }
    /**
     * Inflated without a parent, so its layout params are set by hand in initView.
     */
    val footerView: View? by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    /**
     * Every branch tests only for "in", so any other value behaves as the out list.
     */
    private var type: String = "in"
    /**
     * Status filter sent with each request; null means no filter, as for the All tab.
     */
    private var status: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_task_list
    }


    override fun onRightClick(view: View) {
        startActivity(StoreHouseApplyInActivity::class.java)
    }

    override fun initData() {
        // Falls back to "in" when the extra is absent.
        type = getString(INTENT_KEY_TYPE) ?: "in"
        if (type == "in") {
            title = getString(R.string.bsc_in_task)
        } else {
            title = getString(R.string.bsc_out_task)
        }

        // The first tab is always All; its label matches no status in onTabSelected, so it clears
        // the filter.
        tabAdapter.addItem(getString(R.string.all))
        if (type == "in") {
            tabAdapter.addItem(getString(R.string.bsc_un_in))
            tabAdapter.addItem(getString(R.string.bsc_in_ed))
            tabAdapter.addItem(getString(R.string.bsc_in_ing))
            tabAdapter.addItem(getString(R.string.bsc_wait_verify))
        } else {
            tabAdapter.addItem(getString(R.string.bsc_un_out))
            tabAdapter.addItem(getString(R.string.bsc_out_ed))
            tabAdapter.addItem(getString(R.string.bsc_out_ing))
            tabAdapter.addItem(getString(R.string.bsc_wait_out))
        }
        tabAdapter.setOnTabListener(this)
        tabView?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabView?.adapter = tabAdapter

        // Fires the refresh listener, which loads page 1 with status still null.
        refreshLayout?.autoRefresh()
    }

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {

                // Only the in list opens a detail screen, passing releaseId; taps on out tasks do
                // nothing.
                val it = adapter.getItem(position)
                if (type == "in") {
                    val intent = Intent(this@StoreHouseTaskListActivity, StoreHouseTaskInActivity::class.java)
                    intent.putExtra("releaseId", it.releaseId)
                    startActivity(intent)
                }

            }
        })
        refreshLayout?.setOnRefreshListener {
            // Clearing the rows and resetting the page before the request keeps a refresh from
            // appending to old rows.
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            refreshLayout?.setEnableLoadMore(true)
            requestList()
        }

        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }


        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        val ll = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // These margins are raw pixels, not dp.
        ll.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = ll
    }

    private fun requestList() {
        EasyHttp.post(this)
                .api(ShReleaseTaskPageReleaseApi().apply {
                    page = adapter.pageNumber
                    // The request carries "I" or "O" rather than the type string itself.
                    releaseType = if (type == "in") "I" else "O"
                    releaseStatus = status
                })
                .request(object : HttpCallbackProxy<HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>>(this) {

                    override fun onHttpStart(call: Call?) {

                    }

                    override fun onHttpSuccess(result: HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>?) {

                        result?.let {
                            it.data?.let { data ->
                                adapter.isLastPage = data.size != AppObject.REQUEST_SIZE
                                adapter.addData(data.toMutableList())
                                if (!adapter.isLastPage) {
                                    // After page 1 returns 30 rows, pageNumber becomes 2, so the next
                                    // load-more asks for page 2.
                                    adapter.pageNumber++
                                }
                            }
                        }
                    }

                    override fun onHttpEnd(call: Call?) {
                        super.onHttpEnd(call)

                        // The footer is removed first so repeated request ends never add it twice.
                        // It comes back only when the last page is reached.
                        if (recyclerView?.footerViewsCount!! > 0) {
                            recyclerView?.removeFooterView(footerView!!)
                        }
                        if (adapter.isLastPage) {
                            // 设置已经加载全部数据
                            refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                            // The footer appears only under real rows, so an empty list shows the
                            // empty state alone.
                            if (adapter.count > 0) {
                                recyclerView?.addFooterView(footerView!!)
                            }
                        }

                        // The total row count after this request decides between the content view
                        // and the empty view.
                        if (adapter.count > 0) {
                            showComplete()
                        } else {
                            showEmpty()
                        }
                        // Both are finished because the same callback serves refresh and
                        // load-more.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }
                })
    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        // Tab labels are compared with the same string resources added in initData, so the label
        // text decides the status code that requestList sends.
        val item = tabAdapter.getItem(position)
        status = "OF"
        when (item) {
            getString(R.string.bsc_un_in) -> status = "IW"
            getString(R.string.bsc_in_ed) -> status = "IF"
            getString(R.string.bsc_in_ing) -> status = "IH"
            getString(R.string.bsc_wait_verify) -> status = "IH"

            getString(R.string.bsc_un_out) -> status = "OW"
            getString(R.string.bsc_out_ed) -> status = "OF"
            getString(R.string.bsc_out_ing) -> status = "OH"
            getString(R.string.bsc_wait_out) -> status = "OF"
            // "All" tab: no status filter
            else -> status = null
        }
        // Runs the refresh again so the new filter applies from page 1.
        refreshLayout?.autoRefresh()
        return true
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener so the tab adapter no longer holds this activity.
        tabAdapter.setOnTabListener(null)
    }

    companion object {
        private val INTENT_KEY_TYPE = "type"
        /**
         * Callers choose the list with type: "in" gives the in list, and any other value gives the
         * out list.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, StoreHouseTaskListActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

}
