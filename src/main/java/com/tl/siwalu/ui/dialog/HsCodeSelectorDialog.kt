/*
 * Shows a bottom-sheet style dialog that searches HS codes by goods name and lets the user pick
 * one. Typing, the search key or the search button each trigger a pull-to-refresh, which resets
 * paging and calls queryHsCode; scrolling to the end loads the next page through the same method.
 * Each response appends rows to the adapter and sets whether more pages exist. onEnd then picks
 * the empty or content state, places the no-more-data footer, and hooks a one-shot layout listener
 * that caps the list height. Picking a row optionally dismisses the dialog and hands the row to
 * the registered OnListener.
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
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ActivityLifecycle
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.AppObject
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.GetHSCodeApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 *   desc   : HS 编码选择框
 */
class HsCodeSelectorDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context),
        BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable, StatusAction {

        /**
         * Stored with its type widened to Any so onSelected can take any adapter row; setListener
         * does the cast.
         */
        private var listener: OnListener<Any>? = null

        // 状态布局
        private val dialogStatusLayout: StatusLayout? by lazy {
            findViewById(R.id.dialog_hs_code_status_layout)
        }

        private val refreshLayout: SmartRefreshLayout? by lazy {
            findViewById(R.id.dialog_hs_code_refresh_layout)
        }
        private val recyclerView: WrapRecyclerView? by lazy {
            findViewById(R.id.dialog_hs_code_recycler_view)
        }
        private val searchContentEd: AppCompatEditText? by lazy {
            findViewById(R.id.dialog_hs_code_search_content_et)
        }

        /**
         * Appended below the list only when the adapter reports its last page, to mark that
         * nothing more will load.
         */
        private val footerView: View by lazy {
            LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null)
        }

        private val adapter: HSCodeAdapter by lazy {
            HSCodeAdapter(this@Builder.context)
        }

        /**
         * Read by both onClick and onItemClick, so turning it off keeps the dialog open after a
         * row is picked as well as after other clicks.
         */
        private var autoDismiss = true

        init {
            setContentView(R.layout.dialog_hs_code_seletor)
            // The loading state stays up until the first request's onEnd swaps in the empty or
            // content state.
            showLoading()
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            footerView?.apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // setMargins takes pixels, so these are 20 px above and below the footer, not
                    // density-scaled.
                    setMargins(0, 20, 0, 20)
                }
            }

            searchContentEd?.apply {
                // Every edit starts a refresh, so results follow the text as it is typed without
                // pressing search.
                addTextChangedListener(object : SimpleTextWatcher() {
                    override fun textChanger(text: String?) {
                        refreshLayout?.autoRefresh()
                    }
                })

                setOnEditorActionListener { view, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        refreshLayout?.autoRefresh()
                    }
                    // Returning false leaves the IME action unconsumed, so the editor's default
                    // handling still runs after the refresh is started.
                    false
                }
            }

            refreshLayout?.apply {
                setOnRefreshListener {
                    // A refresh starts over: the last-page flag, page number and rows are cleared
                    // before page one is requested.
                    adapter.isLastPage = false
                    adapter.pageNumber = AppObject.REQUEST_PAGE_START
                    adapter.clearData()
                    queryHsCode()
                }

                setOnLoadMoreListener {
                    // Load more reuses the page number that the previous success already advanced.
                    queryHsCode()
                }
            }

            adapter.apply {
                onItemClickListener = this@Builder
            }

            recyclerView?.apply {
                adapter = this@Builder.adapter
            }
            // Loads the first page with the field still empty, so the smaller page size applies.
            queryHsCode()
            // Registers the search button so its clicks reach onClick below.
            setOnClickListener(R.id.dialog_hs_code_search_btn)
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.dialog_hs_code_search_btn -> {
                    refreshLayout?.autoRefresh()
                }

                else -> if (autoDismiss) {
                    dismiss()
                }
            }
        }


        override fun getStatusLayout(): StatusLayout? {
            return dialogStatusLayout
        }

        private fun queryHsCode() {
            // Captured before the request, so onSucceed can compare it with the field's text when
            // the reply comes back.
            val goodsName = searchContentEd?.text.toString()
            EasyHttp.get(ActivityLifecycle(getActivity()))
                .api(GetHSCodeApi().apply {
                    page = adapter.pageNumber
                    this.goodsName = goodsName
                    // An empty search pages with the app's normal size; a search asks for up to
                    // 999 rows at once.
                    size = if (goodsName.isEmpty()) AppObject.REQUEST_SIZE else 999
                })
                .request(object : OnHttpListener<HttpData<List<GetHSCodeApi.Bean>>> {
                    override fun onSucceed(result: HttpData<List<GetHSCodeApi.Bean>>?) {
                        // Text typed while this query ran started no refresh of its own (autoRefresh
                        // is ignored while one runs), so these rows are dropped and the list is
                        // asked for again, from page 1, for the text now in the field.
                        if (goodsName != searchContentEd?.text.toString()) {
                            adapter.isLastPage = false
                            adapter.pageNumber = AppObject.REQUEST_PAGE_START
                            adapter.clearData()
                            queryHsCode()
                            return
                        }
                        result?.data?.let {
                            // A page shorter or longer than the size asked for ends paging; for
                            // example, a search returning 40 of the 999 requested marks the last
                            // page and turns load-more off.
                            adapter.isLastPage = it.size != if (goodsName.isEmpty()) AppObject.REQUEST_SIZE else 999
                            refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                            if (!adapter.isLastPage) {
                                // The page number moves on only while more data exists, so the
                                // next load-more asks for the following page.
                                adapter.pageIncrement()
                            }
                            adapter.addData(it.toMutableList())
                        }
                    }

                    override fun onStart(call: Call?) {

                    }

                    override fun onFail(e: java.lang.Exception?) {
                        // Only a toast is shown here; onEnd still runs and settles the status
                        // layout.
                        ToastUtils.show(e?.message)
                    }

                    // Runs after success or failure, so both the refresh and load-more spinners
                    // are stopped either way.
                    override fun onEnd(call: Call?) {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        if (adapter.count == 0) {
                            showEmpty()
                            getStatusLayout()?.setRootBackgroundColor(Color.WHITE)
                        } else {
                            showComplete()
                            // Removing first keeps at most one footer attached across repeated
                            // loads.
                            recyclerView?.removeFooterView(footerView)
                            if (adapter.isLastPage) {
                                recyclerView?.addFooterView(footerView)
                            }
                            // The next layout pass triggers onLayoutChange, which schedules run to
                            // clamp the list height.
                            recyclerView?.addOnLayoutChangeListener(this@Builder)
                        }
                    }
                })
        }

        /**
         * Centred gravities switch to a scale animation instead of the bottom slide set in init.
         */
        override fun setGravity(gravity: Int): Builder {
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE)
            }
            super.setGravity(gravity)
            return this
        }

        fun setTitle(title: CharSequence?): Builder {
            // Shows the title view only when a title is given.
            findViewById<TextView>(R.id.dialog_hs_code_title_tv)?.apply {
                text = title
                visibility = View.VISIBLE
            }
            return this
        }

        fun setAutoDismiss(dismiss: Boolean): Builder {
            autoDismiss = dismiss
            return this
        }

        /**
         * Unchecked: a listener typed for something other than the row type will fail at
         * onSelected when it receives a row.
         */
        @Suppress("UNCHECKED_CAST")
        fun setListener(listener: OnListener<out Any>?): Builder {
            this.listener = listener as OnListener<Any>?
            return this
        }


        /**
         * Dismisses before calling back, so the listener sees an already-closed dialog; the row at
         * position must exist because of the non-null assertion.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (autoDismiss) {
                dismiss()
            }
            listener?.onSelected(dialog, adapter.getItem(position)!!)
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
            // Removing itself makes the listener fire once per load; post defers run until the
            // current layout pass is done.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        override fun run() {
            // Without layout params there is nothing to resize.
            val params = recyclerView?.layoutParams ?: return

            recyclerView?.apply {
                // Integer division happens first: a 2400 px screen gives 600 * 3 = 1800 px, and
                // 2401 px gives the same.
                val maxHeight = screenHeight / 4 * 3

                // Taller than the cap pins the height; shorter reverts to WRAP_CONTENT so a
                // shrinking list can shrink again.
                if (height > maxHeight) {

                    // 当前 RecyclerView 已经超过屏幕最大高度
                    if (params.height != maxHeight) {
                        // 将 RecyclerView 固定为最大的高度
                        params.height = maxHeight
                        layoutParams = params
                    }
                } else if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // 自适应 RecyclerView 的高度
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            }

        }

        /**
         * Read on each call, so it follows the current display metrics.
         */
        private val screenHeight: Int
            get() {
                return resources.displayMetrics.heightPixels
            }


        /**
         * Inner so it can share the Builder's paging state; its pageNumber, isLastPage and count
         * drive queryHsCode.
         */
        inner class HSCodeAdapter(context: Context) :
            AppAdapter<GetHSCodeApi.Bean>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder()

            inner class ViewHolder : AppAdapter<GetHSCodeApi.Bean>.AppViewHolder(
                R.layout.item_hs_code_dialog
            ) {
                private val textView: TextView? by lazy {
                    findViewById(R.id.item_hs_code_text_view)
                }

                private val lineView: View? by lazy {
                    findViewById(R.id.item_hs_code_line_view)
                }

                override fun onBindView(position: Int) {
                    val bean = getItem(position) ?: return
                    textView?.text = bean.goodsName

                    // The divider is hidden only under the last row; with three rows, positions 0
                    // and 1 show it and 2 hides it, and a single row hides it.
                    if (position == 0) {
                        if (count == 1) {
                            lineView?.visibility = View.GONE
                        } else {
                            lineView?.visibility = View.VISIBLE
                        }
                    } else if (position == count - 1) {
                        lineView?.visibility = View.GONE
                    } else {
                        lineView?.visibility = View.VISIBLE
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
         * 选择回调
         */
        fun onSelected(dialog: BaseDialog?, data: T)

        /**
         * 取消回调
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
