/*
 * Shows a paged list of monitoring records for one order and opens a detail screen when a row is
 * tapped. Pull-to-refresh and load-more both go through requestList, which posts the adapter's
 * current pageNumber and the orderId to TsOrderCheckPageEntrustApi. onHttpEnd then updates the
 * page counter, the no-more-data footer, the empty or content state and the refresh indicators.
 * The adapter's pageNumber and isLastPage are the state shared between the listeners and the
 * request callback.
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
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.ts.TsOrderCheckPageEntrustApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.order.adapter.MonitorListAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class MonitorListActivity : AppActivity(), StatusAction {
    companion object {
        const val INTENT_KEY_ORDER_ID = "orderId"
    }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.monitor_list_refresh_layout) }
    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.monitor_list_status_layout) }
    private val adapter by lazy { MonitorListAdapter(this) }
    private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.monitor_list_recycler_view) }
    /**
     * Inflated once and reused, so the same footer instance is added and removed across requests.
     */
    private val footerView: View? by lazy {
        LayoutInflater.from(
            this
        ).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    private var orderId:String? = null

    override fun getLayoutId(): Int  = R.layout.activity_monitor_list

    override fun initView() {
        // A RESULT_OK from the detail screen calls autoRefresh, which fires the refresh listener
        // below and reloads from page 1.
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val intent = Intent(this@MonitorListActivity, MonitorDetailActivity::class.java)
                val bean = adapter.getItem(position)
                // A null orderCheckId is passed as an empty string.
                intent.putExtra("id", bean.orderCheckId ?: "")
                startActivityForResult(intent,object :BaseActivity.OnActivityCallback{
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if(resultCode == RESULT_OK){
                            refreshLayout?.autoRefresh()
                        }
                    }

                })
            }
        })

        // Data is cleared and the page reset before the request, so the new page 1 replaces the
        // old rows instead of appending to them.
        refreshLayout?.setOnRefreshListener {
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            refreshLayout?.setEnableLoadMore(true)
            requestList()
        }

        // Requests whatever pageNumber onHttpSuccess left after the previous non-final page.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Margins here are raw pixels, not dp.
        params.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = params

    }

    override fun initData() {
        // orderId is set before autoRefresh so the first request already carries it.
        orderId = getString(INTENT_KEY_ORDER_ID)
        refreshLayout?.autoRefresh()
    }

    override fun getStatusLayout(): StatusLayout? = mStatusLayout

    private fun requestList() {
        EasyHttp.post(this).api(TsOrderCheckPageEntrustApi().apply {
            this.page = adapter.pageNumber
            this.orderId = this@MonitorListActivity.orderId
        })
            .request(object :
                HttpCallbackProxy<HttpData<List<TsOrderCheckPageEntrustApi.Bean>>>(this) {
                override fun onHttpStart(call: Call?) {
                }

                // A null result or null data leaves the adapter unchanged, and onHttpEnd still
                // settles the screen.
                override fun onHttpSuccess(result: HttpData<List<TsOrderCheckPageEntrustApi.Bean>>?) {
                    result?.data?.let { list ->
                        // a page shorter than 30 items is the last one
                        adapter.setLastPage(list.size != AppObject.REQUEST_SIZE)
                        adapter.addData(list.toMutableList())
                        if (!adapter.isLastPage) {
                            adapter.pageNumber += 1
                        }
                    }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    // The footer is removed first so a later addFooterView never attaches it
                    // twice.
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView!!)
                    }
                    // For example, a full page of 30 leaves isLastPage false, and onHttpSuccess
                    // moves pageNumber from 1 to 2. A page of 12 marks the last page, turns off
                    // load-more, and shows the footer if any rows exist.
                    if (adapter.isLastPage) {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView!!)
                        }
                    }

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
