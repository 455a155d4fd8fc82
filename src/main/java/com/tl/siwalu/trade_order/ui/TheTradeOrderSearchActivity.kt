/*
 * Searches trade orders by goods name and keeps a list of past search terms, shown as wrapping
 * chips in a panel that trades places with a paged result list. Pressing search saves the term
 * through UserInfoManager and hides the history panel. It then starts the refresh layout, whose
 * refresh listener resets paging and calls requestList. Paging state (pageNumber, isLastPage)
 * lives in searchContentAdapter; onHttpEnd advances the page, toggles load-more, places the
 * no-more-data footer and picks the status view. The history panel has a delete mode, switched by
 * canDel, in which tapping a chip removes it instead of searching.
 */
package com.tl.siwalu.trade_order.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseDialog
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.sl.SlOrderPageApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.im.adapter.IMOrderListAdapter
import com.tl.siwalu.manager.UserInfoManager
import com.tl.siwalu.order.ui.CreateIMOrderActivity
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.ui.dialog.MessageDialog
import com.tl.siwalu.ui.dialog.TipsDialog
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import com.tl.widget.view.ClearEditText
import okhttp3.Call

/**
 * Implements StatusAction so showEmpty and showComplete drive the StatusLayout returned by
 * getStatusLayout.
 */
class TheTradeOrderSearchActivity : AppActivity(), StatusAction {

    companion object {
        const val INTENT_KEY_TYPE = "type"
    }

    /**
     * Sent as slType on every page request; filled once in initData.
     */
    private var type: String? = null

    /**
     * Term of the current search, taken from the box when a refresh starts.
     */
    private var searchTerm = ""

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    private val mStatusLayout by lazy {
        findViewById<StatusLayout?>(R.id.the_trade_order_search_status_layout)
    }

    private val searchContentEt by lazy {
        findViewById<ClearEditText>(R.id.the_trade_order_search_content_et)
    }


    private val delImageView by lazy {
        findViewById<AppCompatImageView>(R.id.the_trade_order_search_del_iv)
    }
    private val delOperationView by lazy {
        findViewById<View>(R.id.the_trade_order_search_del_operation_view)
    }
    private val delAllBtn by lazy {
        findViewById<AppCompatTextView>(R.id.the_trade_order_search_del_all_tv)
    }

    private val delCompleteBtn by lazy {
        findViewById<AppCompatTextView>(R.id.the_trade_order_search_del_complete_tv)
    }

    /**
     * Holds the result list; hidden until a search starts, and shown or hidden opposite to
     * historyView.
     */
    internal val refreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.the_trade_order_search_refresh)
    }

    private val historyView by lazy {
        findViewById<View>(R.id.the_trade_order_search_view)
    }

    inner class SearchHistoryAdapter : AppAdapter<String?>(this) {
        /**
         * When true, each chip shows its delete marker and a tap removes it; onBindView reads it,
         * so every change needs notifyDataSetChanged.
         */
        var canDel = false
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_the_trade_order_search_history) {
            private val contentTv by lazy {
                findViewById<AppCompatTextView>(R.id.the_trade_order_search_history_content_tv)
            }
            private val delView by lazy {
                findViewById<View>(R.id.the_trade_order_del_view)
            }

            override fun onBindView(position: Int) {
                val item = getItem(position)
                delView?.visibility = if (canDel) View.VISIBLE else View.GONE
                contentTv?.text = item
            }

        }
    }

    internal val searchContentAdapter: IMOrderListAdapter by lazy {
        IMOrderListAdapter(this)
    }

    internal val searchHistoryAdapter: SearchHistoryAdapter by lazy {
        SearchHistoryAdapter()
    }

    internal val searchContentRecyclerView by lazy {
        findViewById<WrapRecyclerView>(R.id.the_trade_order_search_recycler)
    }

    /**
     * Inflated with no parent, so its layout params are set in initSearchContentRecyclerView;
     * added to the list only once the last page holds items.
     */
    internal val footerView: View? by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_no_more_data_footer_view, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_the_trade_order_search
    }

    override fun initView() {


        // Only the text becoming empty is handled: results are cleared and the history panel
        // returns; typing non-empty text never starts a search.
        searchContentEt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(text: String?) {
                if (text?.isEmpty() == true) {
                    searchContentAdapter.clearData()
                    if (refreshLayout?.visibility == View.VISIBLE)
                        refreshLayout?.visibility = View.GONE
                    // The status view is only reset when the panel was hidden, so clearing an
                    // already empty box leaves it as it is.
                    if (historyView?.visibility == View.GONE) {
                        historyView?.visibility = View.VISIBLE
                        if (searchHistoryAdapter.count == 0) {
                            showEmpty()
                            statusLayout?.setHint(getString(R.string.no_search_history))
                            statusLayout?.setIcon(null)
                        } else {
                            showComplete()
                        }
                    }
                }
            }
        })

        // Starting state: history panel shown, result list and delete controls hidden.
        delOperationView?.visibility = View.GONE
        refreshLayout?.visibility = View.GONE


        initSearchHistoryRecyclerView()
        initSearchContentRecyclerView()
        // The three delete views are reached with !!, so they must exist in the layout or initView
        // throws.
        setOnClickListener(
            R.id.the_trade_order_search_close_iv,
            R.id.the_trade_order_search_btn,
            delAllBtn!!.id,
            delCompleteBtn!!.id,
            delImageView!!.id
        )
    }

    private fun initSearchContentRecyclerView() {
        // A result opens CreateIMOrderActivity with its goods and seller ids; token and status are
        // passed as empty strings.
        searchContentAdapter.setOnItemClickListener { _, _, position ->
            val model = searchContentAdapter.getItem(position)
            val intent =
                Intent(this@TheTradeOrderSearchActivity, CreateIMOrderActivity::class.java)
            intent.putExtra("goods_id", model.goodsId)
            intent.putExtra("token", "")
            intent.putExtra("status", "")
            intent.putExtra("sell_id", model.sellId)
            startActivity(intent)
        }
        searchContentRecyclerView?.layoutManager = LinearLayoutManager(this@TheTradeOrderSearchActivity)
        searchContentRecyclerView?.adapter = searchContentAdapter
        val ll =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // setMargins takes pixels, so the footer gets 20 px above and below.
        ll.setMargins(0, 20, 0, 20)
        footerView?.layoutParams = ll
        // Every search path ends in autoRefresh, which lands here: the old list is dropped and
        // paging restarts at page 1.
        refreshLayout?.setOnRefreshListener {
            searchContentAdapter.clearData()
            searchContentAdapter.pageNumber = AppObject.REQUEST_PAGE_START
            searchTerm = searchContentEt?.text.toString()
            requestList()
        }
        // Load-more asks for the current pageNumber, which the previous onHttpEnd has already
        // advanced.
        refreshLayout?.setOnLoadMoreListener {
            requestList()
        }
    }

    private fun initSearchHistoryRecyclerView() {
        searchHistoryAdapter.setOnItemClickListener { _, _, position ->
            val model = searchHistoryAdapter.getItem(position)
            // The chip and the stored entry are removed by the same index, so the adapter order
            // must match the stored history order.
            if (searchHistoryAdapter.canDel) {
                searchHistoryAdapter.removeItem(position)
                UserInfoManager.removeTradeOrderSearchHistory(position)
            } else {
                // The text set here is not empty, so the text watcher ignores it; the search
                // itself starts from autoRefresh.
                searchContentEt?.setText(model)
                if (refreshLayout?.visibility == View.GONE)
                    refreshLayout?.visibility = View.VISIBLE
                historyView?.visibility = View.GONE
                refreshLayout?.autoRefresh()
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.the_trade_order_search_history_recycler)

        // Row direction with wrapping lets chips flow left to right and move to a new line when
        // the row is full.
        val flexBoxLM = FlexboxLayoutManager(this@TheTradeOrderSearchActivity)
        flexBoxLM.flexDirection = FlexDirection.ROW
        flexBoxLM.flexWrap = FlexWrap.WRAP
        flexBoxLM.justifyContent = JustifyContent.FLEX_START
        recyclerView?.layoutManager = flexBoxLM
        recyclerView?.adapter = searchHistoryAdapter

    }

    override fun initData() {
        // Read before any request can run, since requestList only follows a user search.
        type = getString(INTENT_KEY_TYPE)
        refreshSearchHistory()


    }

    /**
     * Null or empty history shows the empty state with the no-history hint and no icon; otherwise
     * the stored list replaces the chips.
     */
    private fun refreshSearchHistory() {
        val history =
            UserInfoManager.getTradeOrderSearchHistory()
        if (history == null || history.isEmpty()) {
            showEmpty()
            statusLayout?.setHint(getString(R.string.no_search_history))
            statusLayout?.setIcon(null)
        } else {
            searchHistoryAdapter.setData(history)
            showComplete()
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.the_trade_order_search_close_iv -> {
                finish()
            }

            R.id.the_trade_order_search_btn -> {
                val content = searchContentEt?.text.toString()
                // An empty box shows a warning tip and stops here, so nothing is saved or
                // requested.
                if (content.isEmpty()) {
                    TipsDialog.Builder(this)
                        .setIcon(R.drawable.tips_warning_ic)
                        .setMessage(getString(R.string.need_input_any) + getString(R.string.search_content))
                        .show()
                    return
                }
                hideKeyboard(searchContentEt)
                // The term is stored before the history is reloaded, so its chip appears at once
                // when the user comes back to the panel.
                UserInfoManager.addTradeOrderSearchHistory(content)
                refreshSearchHistory()
                if (historyView?.visibility == View.VISIBLE)
                    historyView?.visibility = View.GONE
                if (refreshLayout?.visibility == View.GONE)
                    refreshLayout?.visibility = View.VISIBLE
                refreshLayout?.autoRefresh()
            }

            // These branches match the ids of the lazily found views; this one enters delete mode
            // and swaps the trash icon for the delete controls.
            delImageView?.id -> {
                delOperationView?.visibility = View.VISIBLE
                delImageView?.visibility = View.GONE
                searchHistoryAdapter.canDel = true
                searchHistoryAdapter.notifyDataSetChanged()
            }

            // History is wiped, and the empty state shown, only when the dialog is confirmed.
            delAllBtn?.id -> {
                MessageDialog.Builder(this@TheTradeOrderSearchActivity)
                    .setMessage(getString(R.string.delete_all_search_history_confirm))
                    .setTitle(getString(R.string.delete_all))
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            UserInfoManager.clearTradeOrderSearchHistory()
                            showEmpty()
                            statusLayout?.setHint(getString(R.string.no_search_history))
                            statusLayout?.setIcon(null)
                            searchHistoryAdapter.clearData()
                        }
                    })
                    .show()
            }

            delCompleteBtn?.id -> {
                delOperationView?.visibility = View.GONE
                delImageView?.visibility = View.VISIBLE
                searchHistoryAdapter.canDel = false
                searchHistoryAdapter.notifyDataSetChanged()

            }
        }
    }

    private fun requestList() {
        // The page number, type and search term are read when the request is built; the term is
        // the one taken at the last refresh, so load-more keeps to the same search.
        EasyHttp.post(this)
            .api(
                SlOrderPageApi().apply {
                    page = searchContentAdapter.pageNumber
                    slType = type
                    goodsName = searchTerm
                }
            )
            .request(object : HttpCallbackProxy<HttpData<List<SlOrderPageApi.Bean>>>(this) {
                private var loaded = false

                override fun onHttpSuccess(result: HttpData<List<SlOrderPageApi.Bean>>?) {
                    // A null result or null data leaves the list and isLastPage unchanged. For
                    // example, 30 items keep paging open, while 12 items mark the last page.
                    result?.data?.let {
                        // A page shorter than 30 items is the last one
                        searchContentAdapter.isLastPage = it.size != AppObject.REQUEST_SIZE
                        searchContentAdapter.addData(it.toMutableList())
                        loaded = true
                    }
                }

                override fun onHttpStart(call: Call?) {

                }

                // Runs at the end of each request and settles paging and the view state from what
                // the adapter now holds.
                override fun onHttpEnd(call: Call?) {
                    super.onHttpEnd(call)
                    // The footer is taken off first so it is never added twice across pages.
                    if (searchContentRecyclerView?.footerViewsCount!! > 0) {
                        searchContentRecyclerView?.removeFooterView(footerView!!)
                    }
                    refreshLayout?.setEnableLoadMore(!searchContentAdapter.isLastPage)
                    // With 30 items on page 1, the page becomes 2 and load-more stays on; with 12
                    // items, load-more turns off and the footer is added if the list has any
                    // items.
                    if (!searchContentAdapter.isLastPage) {
                        if (loaded) searchContentAdapter.pageIncrement()
                    } else {
                        if (searchContentAdapter.count > 0) {
                            searchContentRecyclerView?.addFooterView(footerView!!)
                        }
                    }
                    // The status view follows the adapter's total count, not the size of this
                    // page, so an empty later page still shows earlier results.
                    if (searchContentAdapter.count > 0) {
                        showComplete()
                    } else {
                        showEmpty()
                    }
                    // Ends the refresh indicator started by autoRefresh or a pull.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

            })

    }
}
