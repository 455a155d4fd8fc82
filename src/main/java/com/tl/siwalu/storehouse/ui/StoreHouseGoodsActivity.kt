/*
 * Shows a paged list of goods in a pull-to-refresh list with an empty/complete status view.
 * Pulling to refresh empties the adapter and resets its page to 1, and loading more reuses the
 * adapter's current page; both go through requestList. The adapter carries the shared paging state
 * (pageNumber, isLastPage), which the request callback updates after each response. That callback
 * also places a "no more data" footer, switches the status view and stops the refresh indicators.
 */
package com.tl.siwalu.storehouse.ui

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
import com.tl.siwalu.goods.adapter.GoodsManagerListAdapter
import com.tl.siwalu.http.api.gs.GsGoodsCompanyPageApi
import com.tl.siwalu.http.api.storehouse.ShStockPageStoreApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class StoreHouseGoodsActivity : AppActivity(), StatusAction {

    //刷新列表
    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.sh_goods_refresh)
    }

    //状态
    private val mStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.sh_goods_status)
    }

    //列表
    private val recyclerView: WrapRecyclerView? by lazy {
        findViewById(R.id.sh_goods_recycler)
    }

    //适配器
    private val adapter: GoodsManagerListAdapter by lazy {
        GoodsManagerListAdapter(this)
    }

    //底部
    private val footerView: View? by lazy {
        // Inflated once without a parent and reused; onHttpEnd detaches and re-attaches it as
        // needed.
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_goods
    }

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {

            }
        })

        // Clearing and resetting before the request makes the fetched first page replace the list
        // instead of appending to it.
        refreshLayout?.setOnRefreshListener {
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            requestList()
        }

        // Uses whatever pageNumber the previous response left on the adapter.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        footerView?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(0, 20, 0, 20) }
    }

    override fun initData() {
        // Starting the refresh animation fires the refresh listener, so the first load takes the
        // same reset path.
        refreshLayout?.autoRefresh()
    }

    //请求列表数据
    private fun requestList() {
        EasyHttp.get(this)
            .api(ShStockPageStoreApi().apply { page = adapter.pageNumber })
            .request(object :
                HttpCallbackProxy<HttpData<MutableList<GsGoodsCompanyPageApi.Bean>>>(this) {
                override fun onHttpStart(call: Call?) {

                }

                override fun onHttpSuccess(result: HttpData<MutableList<GsGoodsCompanyPageApi.Bean>>?) {
                    result?.data?.let {
                        // A full page of 30 items means more may follow; for example, 30 items
                        // keeps paging open, while 12 items or an empty list marks the last page.
                        adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        adapter.addData(it.toMutableList())
                        // The page advances only after a full page arrives, so the next load-more
                        // asks for the following one.
                        if (!adapter.isLastPage) adapter.pageNumber += 1
                    }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    // Detached first so the footer is never attached twice across repeated
                    // responses.
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView!!)
                    }

                    refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                    if (adapter.isLastPage) {
                        if (adapter.count > 0) recyclerView?.addFooterView(footerView!!)
                    }

                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Both are finished because either gesture may have started this request.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })
    }

}
