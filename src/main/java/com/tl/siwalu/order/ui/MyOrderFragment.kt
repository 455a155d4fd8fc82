/*
 * Shows a paged list of sell orders filtered by a type string, with pull-to-refresh and load-more.
 * A refresh clears the adapter, resets it to page 1 and calls requestList; a load-more calls
 * requestList for the adapter's current page. Each response is appended to the adapter, and
 * onHttpEnd then advances the page or marks the end of the list, and switches the status layout
 * between content and empty. Tapping an order opens its pay detail, and a RESULT_OK return
 * refreshes the list.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.sl.SlOrderPayPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.im.ui.IMOrderListFragment
import com.tl.siwalu.order.adapter.MyOrderListAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class MyOrderFragment : AppFragment<MyOrderActivity>(), StatusAction {
    companion object {
        const val INTENT_KEY_TYPE = "type"

        /**
         * The type goes into the arguments bundle so the fragment carries it through recreation.
         */
        fun newInstance(type: String): MyOrderFragment {
            val fragment = MyOrderFragment()
            val bundle = Bundle()
            bundle.putString(INTENT_KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type: String? = null
    private var searchContent: String? = null

    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.my_order_list_refresh_layout) }
    private val mStatusView: StatusLayout? by lazy { findViewById(R.id.my_order_list_status_layout) }
    private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.my_order_list_recycler_view) }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusView
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_order
    }

    override fun initView() {
        // Passes the tapped row's sellId and sellPayId to the detail screen; only a RESULT_OK
        // result triggers a reload.
        adapter.setOnItemClickListener { recyclerView, itemView, position ->
            val model = adapter.getItem(position)
            val intent = Intent(attachActivity, MyOrderPayDetailActivity::class.java)
            intent.putExtra("sellId", model.sellId)
            intent.putExtra("sellPayId", model.sellPayId)
            startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        refreshLayout?.autoRefresh()
                    }
                }

            })
        }
        recyclerView?.layoutManager = LinearLayoutManager(attachActivity)
        recyclerView?.adapter = adapter
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so the footer gets 20 px above and below.
        layoutParams.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = layoutParams
        // Clearing the data and resetting the page before the request makes a refresh start again
        // from page 1 instead of appending.
        refreshLayout?.setOnRefreshListener {
            adapter.clearData()
            adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
            requestList()
        }
        // Uses the page number left by the previous onHttpEnd, so no reset happens here.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }
    }



    override fun initData() {
        // type is set before the first autoRefresh, so the first request already carries it as
        // sellPayStatus.
        type = getString(IMOrderListFragment.INTENT_KEY_TYPE)
        refreshLayout?.autoRefresh()
    }

    private val adapter by lazy {
        MyOrderListAdapter(
            attachActivity!!
        )
    }

    private val footerView by lazy {
        LayoutInflater.from(
            attachActivity!!
        ).inflate(
            R.layout.view_no_more_data_footer_view,
            null
        )
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(SlOrderPayPageApi().apply {
                page = adapter.getPageNumber()
                sellPayStatus = type
                sellType = "S"
            })
            .request(object :
                HttpCallbackProxy<HttpData<List<SlOrderPayPageApi.Bean>>>(this) {
                private var pageLoaded = false

                override fun onHttpStart(call: Call) {}
                override fun onHttpSuccess(result: HttpData<List<SlOrderPayPageApi.Bean>>?) {
                    // A null result or null data adds nothing, and onHttpEnd still runs to close
                    // the refresh state.
                    result?.data?.let { dataList ->
                        // A page holds 30 items; a shorter one is the last page
                        adapter.setLastPage(dataList.size != AppObject.REQUEST_SIZE)
                        adapter.addData(dataList.toMutableList())
                        pageLoaded = true
                    }
                }

                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    // Removing any existing footer first keeps at most one "no more data" footer
                    // in the list.
                    if (recyclerView!!.getFooterViewsCount() > 0) {
                        recyclerView!!.removeFooterView(footerView!!)
                    }
                    // A full page of 30 moves the page forward, e.g. from 1 to 2. A page of 12 is
                    // the last page, so load-more is turned off and the footer is added only when
                    // the list has items.
                    if (!adapter.isLastPage()) {
                        if (pageLoaded) adapter.pageIncrement()
                        refreshLayout?.setEnableLoadMore(true)
                    } else {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                        if (adapter.getCount() > 0) {
                            recyclerView!!.addFooterView(footerView!!)
                        }
                    }
                    // Whether the status shows content or empty depends on the adapter's total
                    // count, not on this response alone.
                    if (adapter.getCount() > 0) {
                        this@MyOrderFragment.showComplete()
                    } else {
                        this@MyOrderFragment.showEmpty()
                    }
                    // Both finish calls run because this callback serves refresh and load-more
                    // alike.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }
}
