/*
 * Shows a paged list of storehouse release records for one direction ("in" or "out") and one
 * status, loaded from the server with EasyHttp. initData reads the arguments and starts an auto
 * refresh. Refresh clears the adapter, resets it to page 1 and then requests; load-more only
 * requests the adapter's current page. Each response is appended, and onHttpEnd either moves to
 * the next page or, on the last page, disables load-more and shows a no-more-data footer.
 */
package com.tl.siwalu.storehouse.ui

import android.content.Intent
import android.os.Bundle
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
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.storehouse.ShReleasePageGoodsApi
import com.tl.siwalu.http.api.storehouse.ShReleaseTaskPageReleaseApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseInOrOutAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class StoreHouseInOrOutFragment : AppFragment<StoreHouseInOrOutActivity>(), StatusAction {

    companion object {

        private const val INTENT_KEY_TYPE = "type"
        private const val INTENT_KEY_STATUS = "status"

        /**
         * The bundle keys are written as literals but match INTENT_KEY_TYPE and INTENT_KEY_STATUS,
         * which initData uses to read the values back.
         */
        fun newInstance(type: String, status: String): StoreHouseInOrOutFragment {
            val fragment = StoreHouseInOrOutFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds "in" until initData runs, and falls back to it when the argument is missing.
     */
    private var type: String = "in"
    private var status: String = ""
    internal val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.sh_in_or_out_refresh_layout)
    }
    private val mStatusLayout: StatusLayout? by lazy {
        findViewById(R.id.sh_in_or_out_status_layout)
    }
    /**
     * attachActivity!! requires the fragment to be attached the first time this is read.
     */
    internal val adapter: StoreHouseInOrOutAdapter by lazy { StoreHouseInOrOutAdapter(attachActivity!!) }
    internal val recyclerView: WrapRecyclerView? by lazy {
        findViewById(R.id.sh_in_or_out_recycler_view)
    }
    internal val footerView: View? by lazy {
        LayoutInflater.from(attachActivity!!).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_store_house_in_or_out

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val model = adapter.getItem(position)
                // Only "in" items open the apply-in screen; taps on other types do nothing.
                if (type.equals("in")) {
                    val intent =
                        Intent(attachActivity!!, StoreHouseApplyInActivity::class.java)
                    intent.putExtra("releaseId", model.releaseId)
                    startActivity(intent)
                }
            }
        })

        refreshLayout?.run {
            setOnRefreshListener {
                // Clearing the data and resetting to page 1 before the request makes a refresh
                // replace the list rather than append to it.
                adapter.clearData()
                adapter.pageNumber = AppObject.REQUEST_PAGE_START
                requestList()
            }
            setOnLoadMoreListener {
                requestList()
            }
        }
        recyclerView?.run {
            layoutManager = LinearLayoutManager(attachActivity!!)
            adapter = this@StoreHouseInOrOutFragment.adapter
        }

        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = lp
    }

    override fun initData() {
        type = getString(INTENT_KEY_TYPE) ?: "in"
        status = getString(INTENT_KEY_STATUS) ?: ""
        refreshLayout?.run {
            autoRefresh()
        }
    }

    override fun getStatusLayout(): StatusLayout? = mStatusLayout

    private fun requestList() {
        EasyHttp.post(this)
            .api(ShReleasePageGoodsApi().apply {
                this.page = adapter.pageNumber
                // Any type other than "in" is sent as "O".
                this.releaseType = if (type == "in") "I" else "O"
                this.releaseStatus = status
            })
            .request(object : HttpCallbackProxy<HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>>(this) {

                private var pageLoaded = false

                override fun onHttpStart(call: Call) {}

                override fun onHttpSuccess(result: HttpData<List<ShReleaseTaskPageReleaseApi.Bean>>?) {
                    result?.let {
                        val data = it.data
                        data?.let {
                            // A full page is taken to be 30 rows. A reply of 12 rows marks the
                            // last page. Exactly 30 rows allows another request; if that one
                            // returns 0 rows, it becomes the last page.
                            adapter.isLastPage = data.size != AppObject.REQUEST_SIZE
                            adapter.addData(it.toMutableList())
                            pageLoaded = true
                        }
                    }
                }

                override fun onHttpEnd(call: Call) {
                    super.onHttpEnd(call)
                    // The old footer is removed first so repeated loads never stack more than one
                    // footer.
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView!!)
                    }
                    if (!adapter.isLastPage) {
                        // The page advances only after a full page, so the next load-more asks for
                        // page 2 after page 1.
                        if (pageLoaded) {
                            adapter.pageNumber += 1
                        }
                        refreshLayout?.setEnableLoadMore(true)
                    } else {
                        // In this branch isLastPage is true, so this always turns load-more off.
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (adapter.count > 0) {
                            recyclerView?.run {
                                addFooterView(footerView!!)
                            }
                        }
                    }
                    // Runs for both outcomes, so an empty first page shows the empty state.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }

                    // Both indicators are finished because this callback cannot tell whether a
                    // refresh or a load-more started the request.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })
    }
}
