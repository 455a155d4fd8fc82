/*
 * Shows a bottom dialog that loads exchange price entries from SlExchangePriceApi and lets the
 * user pick one. Typing in the search field, the search key, the search button and pull-to-refresh
 * all call refreshLayout.autoRefresh(). The refresh listener resets the adapter to page 1, clears
 * it and calls queryPrice. queryPrice fills the adapter on success, and onHttpEnd then stops the
 * spinners and shows either the empty state or the list with an optional footer. Tapping a row can
 * dismiss the dialog and passes the row's Bean to the OnListener. setParams stores the filters and
 * starts the first load. Pulling up after a full page calls queryPrice for the next page.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.app.clearPointZero
import com.tl.siwalu.http.api.sl.SlExchangePriceApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView

import okhttp3.Call

/**
 * Holds only the Builder and the OnListener callback.
 */
class ExchangePriceSelectDialog {

    /**
     * Row taps arrive through OnItemClickListener, height capping uses OnLayoutChangeListener plus
     * Runnable, and StatusAction switches between the empty and list states.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable, StatusAction {

        /**
         * Returned by getStatusLayout, so showEmpty and showComplete act on this view.
         */
        private val dialogStatusLayout by lazy { findViewById<StatusLayout>(R.id.dialog_exchange_price_status_layout) }

        /** 刷新布局 */
        private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.dialog_exchange_price_refresh_layout) }

        /** 列表控件 */
        private val recyclerView by lazy { findViewById<WrapRecyclerView>(R.id.dialog_exchange_price_recycler_view) }

        /** 搜索内容 */
        private val searchContentEd by lazy { findViewById<AppCompatEditText>(R.id.dialog_exchange_price_search_content_et) }

        /**
         * In the shown code it is made visible only by setTitle.
         */
        private val titleTv by lazy { findViewById<AppCompatTextView>(R.id.dialog_exchange_price_title_tv) }


        /** 页脚 */
        private val footerView by lazy { LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null) }

        /**
         * Created lazily, on first use inside init.
         */
        private val adapter by lazy { HSCodeAdapter(getContext()) }

        /** 监听器对象 */
        private var listener: OnListener<Any>? = null

        /** 是否自动关闭 */
        private var autoDismiss = true

        /**
         * These three filters are passed unchanged to the API setters on every query, and stay
         * null until setParams.
         */
        private var mineralType: String? = null
        private var exchangeId: String? = null
        private var priceType: String? = null


        init {
            setContentView(R.layout.dialog_exchange_price_select)
            setAnimStyle(AnimAction.ANIM_BOTTOM)

            // The footer is inflated without a parent, so it gets its own full-width params with
            // 20px top and bottom margins.
            val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ll.setMargins(0, 20, 0, 20)
            footerView.layoutParams = ll

            // Every edit to the text starts a full refresh.
            searchContentEd?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun textChanger(text: String) {
                    refreshLayout?.autoRefresh()
                }
            })
            searchContentEd?.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        refreshLayout?.autoRefresh()
                    }

                    else -> {}
                }
                // Returning false leaves the editor's default handling of the action in place.
                false
            }

            refreshLayout?.apply {
                // Load-more starts disabled and is switched on in onHttpSuccess only when more
                // pages remain.
                setEnableLoadMore(false)
                // The paging state is reset and old rows are cleared before querying, so each
                // refresh replaces the list rather than appending to it.
                setOnRefreshListener {
                    adapter.run {
                        setLastPage(false)
                        setPageNumber(AppObject.REQUEST_PAGE_START)
                        clearData()
                    }
                    queryPrice()
                }

                // The page number was advanced by the previous answer when that page came back full.
                setOnLoadMoreListener {
                    queryPrice()
                }
            }

            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter

            setOnClickListener(R.id.dialog_exchange_price_search_btn)
        }


        /**
         * Stores the filters and immediately triggers a refresh, which runs queryPrice through the
         * refresh listener.
         */
        fun setParams(mineralType: String? = null, exchangeId: String? = null, priceType: String? = null): Builder {
            this.mineralType = mineralType
            this.exchangeId = exchangeId
            this.priceType = priceType
            refreshLayout?.autoRefresh()
            return this
        }

        fun setTitle(title: String): Builder {
            titleTv?.run {
                visibility = View.VISIBLE
                text = title
            }
            return this
        }

        /**
         * The search text is read when the call is made, sent as the keyword and used to pick the
         * page size: 30 rows a page without search text, up to 999 with it. getActivity()!! throws
         * if the dialog has no host activity, and the request is tied to that activity's lifecycle.
         */
        private fun queryPrice() {
            val goodsName = searchContentEd?.text.toString()
            EasyHttp.post(ActivityLifecycle(getActivity()!!))
                .api(SlExchangePriceApi().apply {
                    priceElement = mineralType
                    this.exchangeId = this@Builder.exchangeId
                    this.priceType = this@Builder.priceType
                    keyword = goodsName
                    page = adapter.getPageNumber()
                    size = if (goodsName.isEmpty()) AppObject.REQUEST_SIZE else 999
                })
                .request(object : OnHttpListener<HttpData<List<SlExchangePriceApi.Bean>>> {
                    override fun onHttpSuccess(result: HttpData<List<SlExchangePriceApi.Bean>>?) {
                        // Text typed while this query ran started no refresh of its own (autoRefresh
                        // is ignored while one runs), so these rows are dropped and the list is
                        // asked for again, from page 1, for the text now in the field.
                        if (goodsName != searchContentEd?.text.toString()) {
                            adapter.setLastPage(false)
                            adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                            adapter.clearData()
                            queryPrice()
                            return
                        }
                        // A null result or null data leaves the adapter untouched, and onHttpEnd
                        // still runs.
                        val datas = result?.getData() ?: return

                        // 是否已经到最后一页
                        adapter.setLastPage(datas.size != (if (goodsName.isNullOrEmpty()) AppObject.REQUEST_SIZE else 999))
                        // A page counts as last when its size differs from the expected full size:
                        // 30 with empty search text, 999 otherwise. For example, 30 rows with no
                        // search text means more may follow, so load-more is enabled and the page
                        // number advances, while 12 rows marks the last page.
                        refreshLayout?.run {
                            setEnableLoadMore(!adapter.isLastPage())
                        }

                        // 如果不是最后一页，则页码自增
                        if (!adapter.isLastPage()) {
                            adapter.pageIncrement()
                        }
                        // Because a refresh cleared the adapter first, this append amounts to a
                        // replacement on refresh.
                        adapter.addData(datas.toMutableList())
                    }

                    override fun onHttpStart(call: Call?) {}

                    // Failures are shown as a short message; onHttpEnd still shows the empty
                    // state if there are no rows.
                    override fun onHttpFail(e: Exception?) {
                        Toast.makeText(getContext(), e?.message, Toast.LENGTH_SHORT).show()
                    }

                    // Runs after both success and failure. With zero rows it shows the empty view
                    // on a white background. Otherwise the footer is removed first, so it is never
                    // added twice, and re-added only on the last page.
                    override fun onHttpEnd(call: Call?) {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()

                        if (adapter.getCount() == 0) {
                            showEmpty()
                            getStatusLayout()?.setRootBackgroundColor(Color.WHITE)
                        } else {
                            showComplete()
                            recyclerView?.removeFooterView(footerView)
                            if (adapter.isLastPage()) {
                                recyclerView?.addFooterView(footerView)
                            }
                            recyclerView?.addOnLayoutChangeListener(this@Builder)
                        }
                    }
                })
        }

        /**
         * Centered gravities switch the animation from a bottom slide to a scale before delegating
         * to the base class.
         */
        override fun setGravity(gravity: Int): Builder {
            when (gravity) {
                Gravity.CENTER, Gravity.CENTER_VERTICAL -> setAnimStyle(AnimAction.ANIM_SCALE)
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * 设置自动关闭
         */
        fun setAutoDismiss(dismiss: Boolean): Builder {
            autoDismiss = dismiss
            return this
        }

        /**
         * 设置选择监听
         */
        @Suppress("UNCHECKED_CAST")
        fun setListener(listener: OnListener<out Any?>?): Builder {
            // The unchecked cast lets a listener of any type be stored, but onSelected always
            // receives the adapter's SlExchangePriceApi.Bean.
            this.listener = listener as OnListener<Any>?
            return this
        }

        @SingleClick
        override fun onClick(view: View) {
            // The search button refreshes the list; any other registered view only dismisses the
            // dialog, and only when autoDismiss is set.
            if (view.id == R.id.dialog_exchange_price_search_btn) {
                refreshLayout?.autoRefresh()
            } else {
                if (autoDismiss) {
                    dismiss()
                }
            }
        }

        /**
         * Dismisses before notifying, so the listener receives a dialog that is already dismissed,
         * together with the tapped Bean.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (autoDismiss) {
                dismiss()
            }
            listener?.onSelected(getDialog(), adapter.getItem(position))
        }

        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removes itself after the first layout change and posts run(), so the height check
            // happens once, after measurement.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        /**
         * Caps the list at three quarters of the screen height using integer division. For
         * example, a 2400px screen gives 1800; a 2000px list is pinned to 1800, and a shorter list
         * goes back to wrap_content. Params are reassigned only when the height actually changes,
         * which avoids extra layout passes.
         */
        override fun run() {
            val layout = recyclerView ?: return
            val params = layout.layoutParams ?: return
            val maxHeight = getScreenHeight() / 4 * 3

            if (layout.height > maxHeight) {
                if (params.height != maxHeight) {
                    params.height = maxHeight
                    layout.layoutParams = params
                }
            } else {
                if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layout.layoutParams = params
                }
            }
        }

        /**
         * Display height in pixels, taken from the current resources.
         */
        private fun getScreenHeight(): Int {
            val resources = getResources()
            val outMetrics = resources.displayMetrics
            return outMetrics.heightPixels
        }

        override fun getStatusLayout(): StatusLayout? = dialogStatusLayout

        /**
         * Renders one price per row, with a divider line below it.
         */
        inner class HSCodeAdapter(context: Context) : AppAdapter<SlExchangePriceApi.Bean>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder()


            inner class ViewHolder : AppViewHolder(R.layout.item_hs_code_dialog) {
                private val textView by lazy { findViewById<TextView>(R.id.item_hs_code_text_view) }
                private val lineView by lazy { findViewById<View>(R.id.item_hs_code_line_view) }

                override fun onBindView(position: Int) {
                    getItem(position).run {
                        textView?.run {
                            // The price is shown through clearPointZero; a null price leaves the
                            // text null.
                            text = price?.clearPointZero()
                        }

                        // The divider is hidden on the last row and shown on all others. Position
                        // 0 is checked first because a single row is also the last one. For
                        // example, with 3 rows, positions 0 and 1 show the divider and position 2
                        // hides it.
                        when (position) {
                            0 -> {
                                if (getCount() == 1) {
                                    lineView?.visibility = View.GONE
                                } else {
                                    lineView?.visibility = View.VISIBLE
                                }
                            }

                            getCount() - 1 -> {
                                lineView?.visibility = View.GONE
                            }

                            else -> {
                                lineView?.visibility = View.VISIBLE
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * onCancel has an empty default, so implementers need only override onSelected.
     */
    interface OnListener<T> {
        /**
         * 选择完成
         */
        fun onSelected(dialog: BaseDialog?, data: T)

        /**
         * 取消回调
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
