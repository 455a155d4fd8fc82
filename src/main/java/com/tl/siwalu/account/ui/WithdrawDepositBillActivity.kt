/*
 * Shows a paged list of wallet records of type "M", with pull-to-refresh and load-more. A refresh
 * clears the adapter and resets it to page 1. Both refresh and load-more call requestList, which
 * fetches adapter.pageNumber and appends the rows. onHttpEnd advances the page only while more
 * data is expected. Once the last page arrives, it disables load-more and adds a no-more-data
 * footer. Tapping a row opens WithdrawDepositBillDetailActivity with the item as the "data" extra.
 */
package com.tl.siwalu.account.ui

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
import com.tl.siwalu.account.adapter.WithdrawDepositBillAdapter
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.us.UsWalletRecordsPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 * 提现账单
 */
class WithdrawDepositBillActivity : AppActivity(), StatusAction {
    /**
     * The lazy lookups are nullable, so every use goes through ?. and is skipped if the view is
     * missing.
     */
    private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.withdraw_bill_status_layout) }

    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.withdraw_bill_refresh_layout) }

    private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.withdraw_bill_recycler) }

    private val adapter: WithdrawDepositBillAdapter by lazy { WithdrawDepositBillAdapter(this) }

    private val footerView: View by lazy {
        // Inflated with no parent, so initView must set its layout params explicitly.
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getStatusLayout() = mStatusLayout

    override fun getLayoutId() = R.layout.activity_withdraw_deposit_bill

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
                startActivity(Intent(
                    this@WithdrawDepositBillActivity,
                    WithdrawDepositBillDetailActivity::class.java
                ).putExtra("data", adapter.getItem(position)))
            }
        })
        refreshLayout?.setOnRefreshListener {
            // Clearing before the reset makes page 1 replace the list instead of being appended to
            // the old rows.
            adapter.clearData()
            adapter.pageNumber = AppObject.REQUEST_PAGE_START
            refreshLayout?.setEnableLoadMore(true)
            requestList()
        }
        refreshLayout?.setOnLoadMoreListener { requestList() }
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, with 20 px margins above and below the
        // footer.
        val ll = LinearLayout.LayoutParams(-1, -2)
        ll.setMargins(0, 20, 0, 20)
        footerView.layoutParams = ll
    }

    override fun initData() {
        // autoRefresh fires the refresh listener, so the first load follows the same
        // clear-and-reset path.
        refreshLayout?.autoRefresh()
    }

    private fun requestList() {
        EasyHttp.get(this)
            .api(UsWalletRecordsPageApi().apply {
                page = adapter.pageNumber
                type = "M"
            })
            .request(object :
                HttpCallbackProxy<HttpData<List<UsWalletRecordsPageApi.Bean>?>>(this) {
                private var loaded = false

                override fun onHttpSuccess(result: HttpData<List<UsWalletRecordsPageApi.Bean>?>?) {
                    // Null data returns before isLastPage changes, but onHttpEnd still runs.
                    val data = result?.data ?: return
                    // Any size other than 30 ends paging. For example, 30 rows keep going and
                    // onHttpEnd moves page 1 to 2, while 12 rows mark the last page.
                    adapter.isLastPage = data.size != AppObject.REQUEST_SIZE
                    adapter.addData(data.toMutableList())
                    loaded = true
                }

                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    // The old footer is removed first so it is never added twice, and the !!
                    // throws if recyclerView is null.
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }
                    if (!adapter.isLastPage) {
                        if (loaded) adapter.pageNumber++
                    } else {
                        // This is only reached when isLastPage is true, so it always passes false.
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Both are finished whichever gesture started the request.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                // This is overridden without calling super, so the proxy's own start handling does
                // not run.
                override fun onHttpStart(call: Call?) {

                }
            })
    }
}
