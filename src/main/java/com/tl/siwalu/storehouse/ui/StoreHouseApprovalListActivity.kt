/*
 * Shows a paged, pull-to-refresh list of storehouse release records for either the inbound or the
 * outbound direction, chosen by the type extra that start passes in. initData sets the title and
 * tabs and then calls autoRefresh, which fires the refresh listener registered in initView. That
 * listener clears the adapter, resets it to page 1 and calls requestList. requestList posts the
 * page number, the release type and the tab's status, then appends the results and advances the
 * page. When the request ends, onHttpEnd, on the last page, turns off load-more and shows a
 * no-more-data footer. Picking a tab sets status and refreshes again.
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
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.storehouse.ShReleasePageStoreApi
import com.tl.siwalu.http.api.storehouse.ShReleaseTaskPageReleaseApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseInOrOutAdapter
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView

import okhttp3.Call

class StoreHouseApprovalListActivity : AppActivity(), TabAdapter.OnTabListener, StatusAction {
    private val tabView by lazy { findViewById<RecyclerView>(R.id.sh_in_or_out_approval_tab_view) }

    private var status: String? = null
    /**
     * Only the exact value "in" counts as inbound; any other value is treated as outbound in the
     * title, the request and item clicks.
     */
    private var type = "in"

    private val tabAdapter: TabAdapter by lazy {
        TabAdapter(this).apply {
            setFixed(false)
            setTabMode(8)
        }
    }

    val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.sh_approval_list_refresh_layout) }
    private val mStatusLayout: StatusLayout by lazy { findViewById(R.id.sh_approval_list_status_layout) }
    val adapter: StoreHouseInOrOutAdapter by lazy { StoreHouseInOrOutAdapter(this) }
    val recyclerView by lazy { findViewById<WrapRecyclerView>(R.id.sh_approval_list_recycler_view) }
    val footerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_approval_list
    }

    /**
     * The right title-bar click always opens the inbound apply screen, whatever type is.
     */
    override fun onRightClick(view: View) {
        startActivity(StoreHouseApplyInActivity::class.java)
    }

    override fun initData() {
        // If the extra is missing, type falls back to inbound.
        type = getString(INTENT_KEY_TYPE) ?: "in"
        setTitle(if (type == "in") getString(R.string.bsc_in_approve) else getString(R.string.bsc_out_approve))

        tabAdapter.addItem(getString(R.string.all))
        tabAdapter.addItem(getString(R.string.wait_check))
        tabAdapter.addItem(getString(R.string.checked))
        tabAdapter.addItem(getString(R.string.approve_failed))
        tabAdapter.setOnTabListener(this)
        tabView?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        tabView?.setAdapter(tabAdapter)
        // This fires the refresh listener set in initView, which loads page 1 from an empty
        // adapter.
        refreshLayout?.autoRefresh()
    }

    override fun initView() {
       adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val model =
                    adapter.getItem(position)
                // Only inbound items open a detail screen; in outbound mode a tap does nothing.
                if (type == "in") {
                    val intent = Intent(this@StoreHouseApprovalListActivity, StoreHouseApprovalInActivity::class.java)
                    intent.putExtra("releaseId", model.releaseId)
                    startActivityForResult(
                        intent,
                        object : BaseActivity.OnActivityCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                                if (resultCode == RESULT_OK) {
                                    // A RESULT_OK from the detail screen reloads from page 1, so
                                    // the record's changed state is shown.
                                    refreshLayout?.autoRefresh()
                                }
                            }
                        }
                    )
                }
            }
        })

        refreshLayout?.apply {
            // Refresh clears the data and resets the page before requesting, so it replaces the
            // list rather than appending to it.
            setOnRefreshListener { refreshLayout ->
                adapter.clearData()
                adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                refreshLayout.setEnableLoadMore(true)
                requestList()
            }

            // Load-more sends the current pageNumber, which onHttpSuccess already advanced after
            // the last page that was not final.
            setOnLoadMoreListener { refreshLayout ->
                requestList()
            }
        }

        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.setAdapter(adapter)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, // 设置宽度为页面最大范围
            LinearLayout.LayoutParams.WRAP_CONTENT  // 设置高度自适应
        )
        // These params are applied once; onHttpEnd adds or removes the footer itself on each
        // request.
        layoutParams.setMargins(0, 20, 0, 20)
        footerView?.setLayoutParams(layoutParams)

    }

    /**
     * 请求记录数据
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(ShReleasePageStoreApi().also {
                it.page = adapter.pageNumber
                // "in" maps to "I"; every other type maps to "O".
                it.releaseType = if (type == "in") "I" else "O"
                it.releaseStatus = status
            })
            .request(object : HttpCallbackProxy<HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>>(this) {
                override fun onHttpStart(call: Call) {}

                override fun onHttpSuccess(result: HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>?) {
                    val list = result?.data
                    if (list != null) {
                        // A page counts as the last when its size is not 30. With 45 records, page
                        // 1 returns 30 and is not last, and page 2 returns 15 and is last. With
                        // exactly 60 records, a third request returns 0 items to mark the end.
                        adapter.isLastPage = list.size != AppObject.REQUEST_SIZE
                        adapter.addData(list.toMutableList())
                        if (!adapter.isLastPage) {
                            // For example, a full page 1 sets pageNumber to 2 for the next load-more.
                            adapter.pageNumber = adapter.pageNumber + 1
                        }
                    }
                }

                // This runs after both success and failure, so the refresh and load-more
                // indicators are always closed here.
                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    // 移除脚布局
                    if (recyclerView?.getFooterViewsCount()!! > 0) {
                        recyclerView?.removeFooterView(footerView!!)
                    }

                    if (adapter.isLastPage) {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        // The footer appears only when there are items; an empty list shows the
                        // empty status instead.
                        if (adapter.getCount() > 0) {
                            recyclerView?.addFooterView(footerView!!)
                        }
                    }
                    if (adapter.getCount() > 0) showComplete() else showEmpty()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }

    companion object {
        private const val INTENT_KEY_TYPE = "type"

        /**
         * The type put here under INTENT_KEY_TYPE is read back in initData.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, StoreHouseApprovalListActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            context.startActivity(intent)
        }

    }

    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        val item = tabAdapter.getItem(position)
        // The status is picked by comparing the tab's label text with string resources, and a
        // label with no match, such as all, gives null. For example, wait_check gives "WS",
        // bsc_wait_verify gives "IH", the same as bsc_in_ing, and bsc_wait_out gives "OF".
        status = when (item) {
            getString(R.string.wait_check) -> "WS"
            getString(R.string.checked) -> "FS"
            getString(R.string.approve_failed) -> "ES"
            getString(R.string.bsc_un_in) -> "IW"
            getString(R.string.bsc_in_ed) -> "IF"
            getString(R.string.bsc_in_ing) -> "IH"

            getString(R.string.bsc_wait_verify) -> "IH"

            getString(R.string.bsc_un_out) -> "OW"
            getString(R.string.bsc_out_ed) -> "OF"
            getString(R.string.bsc_out_ing) -> "OH"

            getString(R.string.bsc_wait_out) -> "OF"
            else -> null
        }
        // Each tab choice reloads from page 1 through the refresh listener.
        refreshLayout?.autoRefresh()
        return true
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener means the tab adapter stops holding this destroyed activity as its
        // callback.
        tabAdapter.setOnTabListener(null)
    }

}
