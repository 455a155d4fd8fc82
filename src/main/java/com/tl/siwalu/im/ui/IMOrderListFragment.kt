/*
 * Shows a paged, pull-to-refresh list of IM orders for one type and status, filtered by search
 * text from the host activity. initData reads the arguments and calls autoRefresh. Refresh clears
 * the adapter and resets its page before calling requestList, while load-more calls requestList
 * with the current page. onSucceed appends the rows, sets the adapter's last-page flag and
 * advances the page. onEnd then toggles load-more, the no-more-data footer and the empty or
 * complete status, and stops both refresh animations. refreshData reruns the query with new search
 * text, and tapping an order opens CreateIMOrderActivity.
 */
package com.tl.siwalu.im.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.IMOrderListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.im.adapter.IMOrderListAdapter
import com.tl.siwalu.order.ui.CreateIMOrderActivity
import com.tl.siwalu.trade_order.ui.TheTradeOrderActivity
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 *    desc   : IM订单
 */
class IMOrderListFragment : AppFragment<TheTradeOrderActivity>(), StatusAction {
    companion object {
        val INTENT_KEY_TYPE = "type"
        val INTENT_KEY_STATUS = "status"


        /**
         * Status and type are only stored in the arguments here. They are read back into fields in
         * initData.
         */
        fun newInstance(status : String ,type : String) :IMOrderListFragment{
            val bundle = Bundle()
            val fragment = IMOrderListFragment()
            bundle.putString(INTENT_KEY_TYPE, type);
            bundle.putString(INTENT_KEY_STATUS, status);
            fragment.arguments = bundle
            return fragment
        }
    }


    internal val refreshLayout : SmartRefreshLayout? by lazy {
        findViewById<SmartRefreshLayout>(R.id.im_order_list_refresh_layout)
    }
    private val mStatusView: StatusLayout? by lazy {
        findViewById<StatusLayout>(R.id.im_order_list_status_layout)
    }
    internal val recyclerView : WrapRecyclerView? by lazy {
        findViewById<WrapRecyclerView>(R.id.im_order_list_recycler_view)
    }
    /**
     * Besides the rows, the adapter holds the page number and last-page flag shared by
     * requestList, onSucceed and onEnd.
     */
    internal val adapter : IMOrderListAdapter by lazy {
        IMOrderListAdapter(attachActivity!!)
    }

    /**
     * Inflated without a parent, so its layout params are assigned in initView. It is attached
     * only when the last page is reached and the list has rows.
     */
    internal val footerView : View? by lazy {
        LayoutInflater.from(attachActivity!!).inflate(R.layout.view_no_more_data_footer_view, null);
    }

    private var type: String? = null

    private var status: String? = null

    /**
     * Taken from the host activity in initData and replaced by refreshData. It is sent as
     * goodsName.
     */
    private var searchContent : String? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_im_order_list
    }

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val model = adapter.getItem(position)
                val intent = Intent(getAttachActivity(),CreateIMOrderActivity::class.java)
                intent.putExtra("goods_id",model.goodsId)
                // The order screen receives empty strings for token and status, plus the goods and
                // seller ids of the tapped row.
                intent.putExtra("token","")
                intent.putExtra("status","")
                intent.putExtra("sell_id",model.sellId)
                startActivity(intent)
            }
        })
        recyclerView?.setLayoutManager(LinearLayoutManager(getAttachActivity()))
        recyclerView?.setAdapter(adapter)
        footerView?.let {
            val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // Gives the footer 20 pixels of margin above and below.
            ll.setMargins(0,20,0,20);
            it.layoutParams = ll;
        }
        refreshLayout?.setOnRefreshListener{
            // The list is emptied and the page reset before the request, so the response replaces
            // the old rows rather than being appended to them.
            adapter.clearData()
            adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
            requestList()
        }
        // Load-more asks for the adapter's current page number, which onSucceed advanced after the
        // previous response.
        refreshLayout?.setOnLoadMoreListener{
            requestList()
        }
    }

    override fun initData() {
        type = getString(INTENT_KEY_TYPE)
        status = getString(INTENT_KEY_STATUS)
        searchContent = getAttachActivity()?.getSearchContent()
        // autoRefresh triggers the refresh listener, so the first load goes through the same
        // clear-and-reset path as a manual pull.
        refreshLayout?.autoRefresh()
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusView
    }

    private fun  requestList(){
        EasyHttp.post(this@IMOrderListFragment)
            .api(IMOrderListApi().apply {
                page = adapter.getPageNumber()
                slType = type
                tradeStatus = status
                goodsName = searchContent
            })
            .request(object : HttpCallback<HttpData<List<IMOrderListApi.Bean>>>(this@IMOrderListFragment){
                // Overridden without calling super, so the base callback's start handling is
                // skipped.
                override fun onStart(call: Call?) {
                }


                override fun onEnd(call: Call?) {
                    super.onEnd(call)
                    // Removing the footer first keeps it from being added twice across successive
                    // loads.
                    if (recyclerView?.getFooterViewsCount()!! > 0) {
                        recyclerView?.removeFooterView(footerView!!);
                    }
                    // Load-more follows the last-page flag of the latest response.
                    refreshLayout?.setEnableLoadMore(!this@IMOrderListFragment.adapter.isLastPage());
                    // The footer appears only on the last page of a non-empty list. An empty
                    // result shows the empty status instead.
                    if (this@IMOrderListFragment.adapter.isLastPage()) {
                        if (this@IMOrderListFragment.adapter.getCount() > 0) {
                            recyclerView?.addFooterView(footerView!!);
                        }
                    }

                    if (this@IMOrderListFragment.adapter.getCount() > 0) {
                        showComplete();
                    } else {
                        showEmpty();
                    }

                    refreshLayout?.finishRefresh();
                    refreshLayout?.finishLoadMore();
                }

                override fun onSucceed(result: HttpData<List<IMOrderListApi.Bean>>?) {
                    val data = result?.getData()
                    if (data != null){
                        // A page is last when its size differs from REQUEST_SIZE. If REQUEST_SIZE
                        // were 20, a response of 20 rows would leave load-more on and a response
                        // of 7 would end paging. A total that is an exact multiple of the page
                        // size therefore costs one further request that returns fewer rows. A null
                        // data field leaves the flag and page unchanged.
                        this@IMOrderListFragment.adapter.setLastPage(data.size != AppObject.REQUEST_SIZE)
                        this@IMOrderListFragment.adapter.addData(data.toMutableList())
                        // The page number advances after each successful response unless the
                        // last page was reached.
                        if (!this@IMOrderListFragment.adapter.isLastPage()) {
                            this@IMOrderListFragment.adapter.pageIncrement();
                        }
                    }
                }
            })
    }


    /**
     * Saves the new search text and triggers a refresh, which clears the list and reloads from the
     * first page with it.
     */
    fun refreshData(searchContent : String){
        this.searchContent = searchContent
        refreshLayout?.autoRefresh()
    }
}
