/*
 * Loads and shows a paged list of IM order history for one sell id. Pull-to-refresh and load-more
 * both call requestList, which posts IMOrderHistoryApi with the adapter's current page. The
 * adapter holds the shared paging state: refresh resets it, and the response handler advances it.
 * initData reads the sell id and then starts the first refresh.
 */
package com.tl.siwalu.order.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.IMOrderHistoryApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.order.adapter.IMOrderHistoryAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class IMOrderHistoryActivity : AppActivity(), StatusAction {

    /**
     * Set in initData and copied into every request.
     */
    private var sellId : String?=null

    companion object {
        const val INTENT_KEY_SELL_ID = "sellId"
    }

    private val mStatusLayout by lazy {
        findViewById<StatusLayout>(R.id.im_order_history_status_layout)
    }

    override fun getStatusLayout() = mStatusLayout

    internal val refreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.im_order_history_refresh_layout)
    }

    internal val recyclerView by lazy {
        findViewById<WrapRecyclerView>(R.id.im_order_history_recycler_view)
    }

    internal val adapter by lazy {
        IMOrderHistoryAdapter(this)
    }

    internal val footerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId() = R.layout.activity_im_order_history

    override fun initView() {

        footerView?.let {
            val ll: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // setMargins takes pixels, so these margins do not scale with screen density.
            ll.setMargins(0, 20, 0, 20)
            it.layoutParams = ll
        }

        // A refresh starts over from the first page and drops old rows before requesting, so new
        // results are never appended to stale data.
        refreshLayout?.setOnRefreshListener {
            adapter.isLastPage = false
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            adapter.clearData()
            requestList()
        }

        // Load-more sends the page number that the previous full response already advanced.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }

        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
            }
        })

        recyclerView?.adapter = adapter
    }

    override fun initData() {
        // sellId must be set before autoRefresh, because the refresh it starts runs requestList,
        // which copies sellId into the request.
        sellId = getString(INTENT_KEY_SELL_ID)

        refreshLayout?.autoRefresh()
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(IMOrderHistoryApi().apply {
                sellId = this@IMOrderHistoryActivity.sellId
                page = adapter.pageNumber
            })
            .request(object : HttpCallback<HttpData<List<IMOrderHistoryApi.Bean>>>(this) {
                override fun onSucceed(data: HttpData<List<IMOrderHistoryApi.Bean>>?) {
                    // A null body or list leaves the paging state unchanged, and onEnd then
                    // chooses between empty and content from the rows the adapter already holds.
                    data?.data?.let {
                        // A full page holds 30 items; anything else means no more pages
                        adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)

                        // Only a full page advances the page number, so the next load-more asks
                        // for the following page. A short page keeps the number and disables
                        // load-more.
                        if (!adapter.isLastPage) {
                            adapter.pageIncrement()
                        }
                        adapter.addData(it.toMutableList())
                    }
                }

                override fun onStart(call: Call?) {

                }

                // Both indicators are closed because this callback serves refresh and load-more
                // alike.
                override fun onEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()

                    if (adapter.count == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                        // The footer is removed first, so it appears at most once and only after
                        // the last page.
                        recyclerView?.removeFooterView(footerView)

                        if (adapter.isLastPage) {
                            recyclerView?.addFooterView(footerView)
                        }

                    }
                }
            })
    }
}
