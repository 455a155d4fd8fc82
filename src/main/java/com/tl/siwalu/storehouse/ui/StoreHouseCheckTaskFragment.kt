/*
 * Shows one paged list of check tasks, and the paging state lives in the adapter as pageNumber and
 * isLastPage. initData reads the status argument stored by newInstance and starts an auto refresh.
 * The refresh listener clears the list, resets pageNumber to 1 and calls requestList. Load-more
 * calls requestList with the page number that the previous response left. onHttpEnd is the only
 * place that advances the page, disables load-more, adds or removes the no-more-data footer and
 * switches between content and empty states.
 */
package com.tl.siwalu.storehouse.ui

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
import com.tl.siwalu.http.api.storehouse.ShCheckPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.storehouse.adapter.StoreHouseCheckTaskAdapter
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class StoreHouseCheckTaskFragment : AppFragment<StoreHouseCheckTaskActivity>(), StatusAction {

    companion object {
        /**
         * The same key is used to write the argument in newInstance and to read it in initData.
         */
        private const val INTENT_KEY_STATUS = "status"

        fun newInstance(status: String): StoreHouseCheckTaskFragment {
            return StoreHouseCheckTaskFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putString(INTENT_KEY_STATUS, status)
                    arguments = bundle
                }
        }
    }

    private val mStatusLayout: StatusLayout by lazy { findViewById(R.id.sh_check_task_status_layout) }
    override fun getStatusLayout(): StatusLayout = mStatusLayout

    private var status: String? = null

    internal val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sh_check_task_refresh_layout) }
    internal val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.sh_check_task_recycler_view) }
    /**
     * The !! requires the fragment to be attached when the adapter is first accessed.
     */
    internal val adapter: StoreHouseCheckTaskAdapter by lazy { StoreHouseCheckTaskAdapter(getAttachActivity()!!) }

    /**
     * Inflated without a parent, so its layout params are set in initView. One instance is reused,
     * which is why onHttpEnd removes it before adding it again.
     */
    internal val footerView: View by lazy {
        val layoutInflater = LayoutInflater.from(getAttachActivity()!!)
        layoutInflater.inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_store_house_check_task

    override fun initView() {
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
                val bean = adapter.getItem(position)
            }

        })

        recyclerView?.apply {
            this.layoutManager = LinearLayoutManager(getAttachActivity())
            this.adapter = this@StoreHouseCheckTaskFragment.adapter
        }

        footerView.apply {
            val ll = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The 20 is in raw pixels, not dp, above and below the footer.
            ll.setMargins(0, 20, 0, 20)
            this.layoutParams = ll
        }


        refreshLayout?.apply {
            // Clearing and resetting to page 1 before the request makes the first page replace the
            // old rows instead of being appended to them.
            this.setOnRefreshListener {
                adapter.clearData()
                adapter.pageNumber = AppObject.REQUEST_PAGE_START
                adapter.isLastPage = false
                refreshLayout?.setEnableLoadMore(true)
                requestList()
            }

            // pageNumber was already advanced by the previous onHttpEnd when that page came back
            // full.
            this.setOnLoadMoreListener {
                requestList()
            }
        }
    }

    override fun initData() {
        status = getString(INTENT_KEY_STATUS)
        // Triggers the refresh listener, which loads page 1.
        refreshLayout?.autoRefresh()
    }

    /**
     * The adapter's current page number and this tab's status are set on the request.
     */
    private fun requestList() {
        EasyHttp.get(this@StoreHouseCheckTaskFragment)
            .api(
                ShCheckPageApi()
                    .apply {
                        this.page = adapter.pageNumber
                        this.checkStatus = status
                    }
            )
            .request(object : HttpCallbackProxy<HttpData<List<ShCheckPageApi.Bean>>>(this) {
                private var loaded = false

                override fun onHttpStart(call: Call?) {

                }

                override fun onHttpSuccess(result: HttpData<List<ShCheckPageApi.Bean>>?) {
                    // If result or data is null, nothing is added and isLastPage keeps its
                    // previous value.
                    result?.apply {
                        this.data?.apply {
                            loaded = true
                            // a page with fewer than 30 items is the last one
                            adapter.isLastPage = this.size != AppObject.REQUEST_SIZE
                            // addData appends, so a refresh depends on the clearData call made
                            // before it.
                            adapter.addData(this.toMutableList())
                        }
                    }
                }

                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)

                    // The footer is removed first so it is never attached twice.
                    if (recyclerView?.footerViewsCount!! > 0) {
                        recyclerView?.removeFooterView(footerView)
                    }

                    // For example, page 1 returns 30 items, so pageNumber becomes 2. Page 2 then
                    // returns 12 items, so pageNumber stays 2, load-more is disabled and the
                    // footer is shown.
                    if (!adapter.isLastPage) {
                        if (loaded) adapter.pageIncrement()
                    } else {
                        // In this branch isLastPage is true, so the argument is always false.
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)

                        // The footer is only shown under existing rows, never on an empty list.
                        if (adapter.count > 0) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }

                    // An empty adapter after the request shows the empty state, for example when
                    // page 1 returns no data.
                    if (adapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }

                    // Both finishers are called because this same handler serves both refresh and
                    // load-more.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }
            })
    }
}
