/*
 * Shows a paged list of order checks fetched through TsOrderCheckPageCheckApi in a pull-to-refresh
 * list, and opens a detail screen when a row is tapped. Pull-to-refresh clears the adapter and
 * resets it to page 1, while load-more keeps the current page number; both go through requestList.
 * The adapter holds the shared paging state, pageNumber and isLastPage, which onHttpEnd updates
 * after every request. initData starts the first load with an automatic refresh, so the refresh
 * listener set in initView must already be in place.
 */
package com.tl.siwalu.order.ui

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
import com.tl.siwalu.http.api.ts.TsOrderCheckPageCheckApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.order.adapter.MonitorOrderAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class MonitorOrderActivity : AppActivity(), StatusAction {

    private val mStatusLayout by lazy { findViewById<StatusLayout>(R.id.monitor_order_status_layout) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout?>(R.id.monitor_order_refresh_layout) }
    private val recyclerView by lazy { findViewById<WrapRecyclerView?>(R.id.monitor_order_recycler_view) }
    private val adapter by lazy { MonitorOrderAdapter(this) }
    /**
     * Footer shown under the list once the last page has loaded; it is inflated without a parent,
     * so initView gives it layout params.
     */
    private val footerView by lazy { LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null) }

    override fun getLayoutId(): Int {
        return R.layout.activity_monitor_order
    }

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val intent = Intent(this@MonitorOrderActivity, MonitorOrderDetailActivity::class.java)
                intent.putExtra("orderCheckId", adapter.getItem(position).orderCheckId ?: "")
                // A RESULT_OK from the detail screen reloads the list from page 1 through the
                // refresh listener.
                startActivityForResult(intent, object : OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        when (resultCode) {
                            RESULT_OK -> {
                                refreshLayout?.autoRefresh()
                            }

                            else -> {

                            }
                        }

                    }
                })

            }
        })

        // The adapter is cleared and set back to page 1 before the request, so the reply starts a
        // fresh list.
        refreshLayout?.setOnRefreshListener {
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            refreshLayout?.setEnableLoadMore(true)
            requestList()
        }

        // Load-more sends adapter.pageNumber, which onHttpSuccess already moved past the last full
        // page.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter


        // Full width, content height, with 20-pixel margins above and below.
        footerView?.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            setMargins(0, 20, 0, 20)
        }
    }

    override fun initData() {
        refreshLayout?.autoRefresh()
    }

    override fun getStatusLayout(): StatusLayout {
        return mStatusLayout
    }

    private fun requestList() {

        EasyHttp.post(this)
            .api(TsOrderCheckPageCheckApi().also {
                it.page = adapter.pageNumber
            })
            .request(object :
                HttpCallbackProxy<HttpData<List<TsOrderCheckPageCheckApi.Bean>>>(
                    this
                ) {
                override fun onHttpStart(call: Call?) {
                }

                override fun onHttpSuccess(result: HttpData<List<TsOrderCheckPageCheckApi.Bean>>?) {
                    result?.data?.also { list ->
                        // A page with fewer than 30 items is the last one
                        adapter.isLastPage = list.size != AppObject.REQUEST_SIZE
                        if (!adapter.isLastPage) {
                            adapter.pageNumber = adapter.pageNumber + 1
                        }
                        // Rows are appended, so each page extends what earlier pages loaded.
                        adapter.addData(list.toMutableList())
                    }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    // The footer is removed first so it is added at most once, below the newest
                    // rows.
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView!!)
                    }

                    // Example: a page 1 reply of 30 items leaves isLastPage false, so pageNumber
                    // becomes 2 for the next load-more. A reply of 12 items marks the last page,
                    // turns load-more off and adds the footer if the adapter has any rows.
                    if (adapter.isLastPage) {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)

                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView!!)
                        }
                    }

                    // The status view follows the adapter's total row count, not just the rows in
                    // this reply.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }

                    // Both are finished because this one callback serves refresh and load-more
                    // alike.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }

}
