/*
 * Shows a paged, pull-to-refresh list of orders filtered by the status passed in the fragment
 * arguments. Refreshing resets the adapter's page number and clears its rows, and loading more
 * asks for the next page; both go through getList. Each response is appended to the adapter, and
 * the request's end handler decides whether more pages exist, places the no-more-data footer,
 * switches between empty and content states, and stops both refresh animations. Tapping a row
 * opens YiDanTransActivity, and an OK result triggers a fresh reload.
 */
package com.tl.siwalu.trans_order.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseActivity
import com.tl.base.BaseAdapter
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.YiJianTransOrderListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.trans_order.adapter.YiJianTransOrderListAdapter
import com.tl.siwalu.trans_order.entity.YiJianTransStatus
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class YiJianTransOrderListFragment : AppFragment<YiJianTransListActivity>(), StatusAction {

    /**
     * Stays null when the argument's value is "-1", so the request then carries no transStatus.
     */
    private var orderStatus: String? = null
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById<SmartRefreshLayout>(R.id.yj_trans_order_list_smart) }
    private val mStatusLayout: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.yj_trans_order_status_layout) }
    private val recyclerView: WrapRecyclerView? by lazy { findViewById<WrapRecyclerView>(R.id.yj_trans_order_recyclerView) }
    /**
     * Both lazy values use getAttachActivity()!!, so they must first be touched while the fragment
     * is attached.
     */
    private val adapter: YiJianTransOrderListAdapter by lazy { YiJianTransOrderListAdapter(getAttachActivity()!!) }
    private val footerView: View by lazy { LayoutInflater.from(getAttachActivity()!!).inflate(R.layout.view_no_more_data_footer_view, null) }
    override fun getStatusLayout(): StatusLayout? = mStatusLayout


    companion object {
        val INTENT_ORDER_STATUS: String = "status"
        fun newInstance(status: YiJianTransStatus): YiJianTransOrderListFragment {
            val fragment = YiJianTransOrderListFragment()
            val bundle = Bundle()
            // initData reads this key back with !!, so a fragment created without this factory
            // fails there.
            bundle.putSerializable(INTENT_ORDER_STATUS, status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_yi_jian_trans_order_list
    }

    override fun initView() {

        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            // Resetting the page and clearing rows before the request makes refreshed results
            // replace the list instead of appending; load-more is re-enabled because reaching the
            // last page switches it off.
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            adapter.clearData()
            refreshLayout?.setEnableLoadMore(true)
            getList()
        }
        refreshLayout?.setOnLoadMoreListener {
            getList()
        }
        adapter?.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                val intent = Intent(getAttachActivity()!!, YiDanTransActivity::class.java)
                intent.putExtra("id", adapter.getItem(position).orderId)
                intent.putExtra("orderNumber", adapter.getItem(position).orderNo)
                // An OK result calls autoRefresh, which runs the refresh listener above and
                // reloads from the first page.
                getAttachActivity()?.startActivityForResult(intent, object : BaseActivity.OnActivityCallback {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        if (resultCode == AppCompatActivity.RESULT_OK) {
                            refreshLayout?.autoRefresh()
                        }
                    }
                })
            }
        })

        recyclerView?.setLayoutManager(LinearLayoutManager(getContext()))
        recyclerView?.setAdapter(adapter)
        footerView?.let {
            val ll = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            //控制所有方向上的margin,
            ll.setMargins(0, 20, 0, 20)
            it.layoutParams = ll
        }
    }

    override fun initData() {
        // The status object is stored as its value's string form, so the sentinel check below
        // compares strings.
        orderStatus = getBundle()!!.getSerializable(INTENT_ORDER_STATUS)!!.let { (it as YiJianTransStatus).value.toString() }
        if (orderStatus == "-1") {
            orderStatus = null
        }
        // Starts the first load through the refresh listener rather than calling getList directly.
        refreshLayout?.autoRefresh()
    }

    private fun getList() {
        EasyHttp.get(this)
            ?.api(
                YiJianTransOrderListApi().also {
                    it.page = adapter.pageNumber
                    it.transStatus = orderStatus
                }
            )
            ?.request(object : HttpCallback<HttpData<List<YiJianTransOrderListApi.Bean>>>(this) {
                override fun onSucceed(data: HttpData<List<YiJianTransOrderListApi.Bean>>?) {
                    data?.data?.let {
                        // A page shorter than REQUEST_SIZE marks the end; for example, if
                        // REQUEST_SIZE were 10 and 7 rows came back, the list is at its last page
                        // and the page number is not advanced. A null body leaves both flags
                        // unchanged.
                        adapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        adapter?.addData(it.toMutableList())
                        if (!adapter.isLastPage()) {
                            adapter.pageNumber = adapter.pageNumber + 1
                        }
                    }
                }

                override fun onStart(call: Call) {
                }

                // Runs after success or failure alike, so the list state is settled here rather
                // than in onSucceed.
                override fun onEnd(call: Call) {
                    super.onEnd(call)
                    // The footer is removed first so that it is never added twice across repeated
                    // loads; it is added back only on the last page with rows present.
                    if (recyclerView!!.footerViewsCount > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }
                    if (adapter.isLastPage()) {
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                        if (adapter.getCount() > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }
                    if (adapter.getCount() > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Both finish calls are made because this request may have been started by
                    // either a refresh or a load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })
    }
}
