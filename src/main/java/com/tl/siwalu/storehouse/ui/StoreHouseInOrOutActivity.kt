/*
 * Shows a paged list of storehouse in or out release records, filtered by status tabs. The
 * direction comes from the intent, and initData uses it to set the title and the tabs, then starts
 * a refresh. The refresh listener clears the list, goes back to page 1 and calls requestList;
 * choosing a tab sets status and refreshes the same way. requestList posts the page, direction and
 * status, then appends the rows and moves paging on. onHttpEnd switches load-more and the footer,
 * shows empty or complete, and ends both refresh and load-more animations.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.tl.siwalu.http.api.storehouse.ShReleasePageGoodsApi
import com.tl.siwalu.http.api.storehouse.ShReleaseTaskPageReleaseApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseInOrOutAdapter
import com.tl.siwalu.ui.adapter.TabAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView

import okhttp3.Call

/**
 * 出入库列表
 */
class StoreHouseInOrOutActivity : AppActivity(), TabAdapter.OnTabListener, StatusAction {
    companion object {
        /**
         * 入库or出库 in or out
         */
        private const val INTENT_KEY_TYPE = "type"

        /**
         * Any type other than "in" selects the out branches everywhere, because only "in" is ever
         * compared.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, StoreHouseInOrOutActivity::class.java)
            intent.putExtra(INTENT_KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_store_house_in_or_out

    private val tabView by lazy { findViewById<RecyclerView>(R.id.sh_in_or_out_tab_view) }
    private val tabAdapter by lazy {
        TabAdapter(this).apply {
            isFixed = false
            setTabMode(8)
        }
    }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.sh_in_or_out_refresh_layout) }

    /** 状态布局  */
    private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.sh_in_or_out_status_layout) }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    /**
     * initData sets a right title only for the in type, so this action is only offered on the in
     * list.
     */
    override fun onRightClick(view: View) {
        //申请入库
        startActivity(StoreHouseApplyInActivity::class.java)
    }

    private val adapter by lazy { StoreHouseInOrOutAdapter(this) }
    private val recyclerView by lazy { findViewById<WrapRecyclerView>(R.id.sh_in_or_out_recycler_view) }

    /**
     * Inflated with no parent, so its layout params are set by hand in initView.
     */
    private val footerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    /**
     * Stays "in" until initData reads the intent.
     */
    private var type = "in"// in or out

    override fun initData() {
        // Falls back to "in" when the extra is missing.
        type = getString(INTENT_KEY_TYPE) ?: "in"
        if (type == "in") {
            title = getString(R.string.bsc_in)
            setRightTitle(getString(R.string.bsc_apply_in))
        } else {
            title = getString(R.string.bsc_out)
        }
        // Four tabs are shared, then two depend on the direction; onTabSelected matches tabs by
        // their label text, not by position.
        tabAdapter.addItem(getString(R.string.all))
        tabAdapter.addItem(getString(R.string.wait_check))
        tabAdapter.addItem(getString(R.string.checked))
        tabAdapter.addItem(getString(R.string.approve_failed))
        if (type == "in") {
            tabAdapter.addItem(getString(R.string.bsc_in_ing))
            tabAdapter.addItem(getString(R.string.bsc_in_ed))
        } else {
            tabAdapter.addItem(getString(R.string.bsc_out_ing))
            tabAdapter.addItem(getString(R.string.bsc_out_ed))
        }
        tabAdapter.setOnTabListener(this)
        tabView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabView?.adapter = tabAdapter
        // Starts the refresh listener, which loads the first page.
        refreshLayout?.autoRefresh()
    }

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                // Only in rows open a screen, passing releaseId to the apply screen; a tap on an
                // out row does nothing.
                val model = adapter.getItem(position)
                if (type == "in") {//入库
                    val intent = Intent(this@StoreHouseInOrOutActivity, StoreHouseApplyInActivity::class.java)
                    intent.putExtra("releaseId", model.releaseId)
                    startActivity(intent)
                }
            }
        })
        // Clearing the rows and going back to page 1 first means a pull or a tab switch does not
        // add new results after the old ones.
        refreshLayout?.setOnRefreshListener {
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            requestList()
        }
        // Asks for adapter.pageNumber, which onHttpSuccess has already moved forward.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        //设置边距
        val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // setMargins takes pixels, so the gap differs between screen densities.
        ll.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = ll
    }

    /** 当前选中状态 */
    private var status: String? = null

    override fun onTabSelected(recyclerView: RecyclerView, position: Int): Boolean {
        val item = tabAdapter.getItem(position)
        // Any label not matched here, including all, gives null.
        status = when (item) {
            getString(R.string.wait_check) -> "WS"
            getString(R.string.checked) -> "FS"
            getString(R.string.approve_failed) -> "ES"
            getString(R.string.bsc_in_ing) -> "IH"
            getString(R.string.bsc_in_ed) -> "IF"
            getString(R.string.bsc_out_ing) -> "OH"
            getString(R.string.bsc_out_ed) -> "OF"
            else -> null
        }
        // Reloads from page 1 with the new status.
        refreshLayout?.autoRefresh()
        return true
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(ShReleasePageGoodsApi().apply {
                this.page = adapter.pageNumber
                this.releaseType = if (type == "in") "I" else "O"
                this.releaseStatus = status
            })
            .request(object : HttpCallbackProxy<HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>>(this) {
                override fun onHttpSuccess(result: HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>?) {
                    result?.data?.let {
                        adapter.apply {
                            // Any size other than 30 counts as the end: 30 rows keeps paging on,
                            // while 12 rows marks the last page.
                            isLastPage = it.size != AppObject.REQUEST_SIZE
                            addData(it.toMutableList())
                            if (!isLastPage) {
                                pageNumber++
                            }
                        }
                    }
                }

                // Left empty on purpose, so nothing runs when a request starts.
                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    // The footer is removed before any request result is handled, so it never
                    // shows twice.
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView!!)
                    }
                    // On the last page, load-more is turned off; otherwise it is turned back on.
                    refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                    if (adapter.isLastPage) {
                        if (adapter.count > 0) {
                            // The no-more-data footer appears only when there are rows above it.
                            recyclerView?.addFooterView(footerView!!)
                        }
                    }
                    // Decided by the total rows held, not by this response, so an empty later page
                    // still shows the list.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Both are called because this one callback ends both a pull refresh and a
                    // load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the tab listener so the tab adapter no longer points back to this activity.
        tabAdapter.setOnTabListener(null)
    }
}
