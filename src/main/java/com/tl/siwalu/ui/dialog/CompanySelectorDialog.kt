/*
 * Builds a bottom-sheet dialog that pages through a server-side company search and hands the
 * tapped company to a listener. Typing, the IME search key, the search button and pull-to-refresh
 * all go through autoRefresh, whose refresh listener resets the adapter's paging and clears its
 * rows before calling queryCompany. Load-more calls queryCompany with the page number the last
 * success left. Each request's onEnd switches the status layout, adds the no-more-data footer on
 * the last page and arms a one-shot layout listener that caps the list's height.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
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
import com.tl.siwalu.http.api.SearchCompanyApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 *  des:公司选择器
 */
class CompanySelectorDialog {
    /**
     * Serves as its own item-click, layout-change and Runnable callback, so onLayoutChange can
     * post this to run the height check.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable, StatusAction {

        // 状态布局
        private val dialogStatusLayout: StatusLayout? by lazy { findViewById(R.id.dialog_hs_code_status_layout) }
        private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.dialog_hs_code_refresh_layout) }
        private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.dialog_hs_code_recycler_view) }
        private val searchContentEd: AppCompatEditText? by lazy { findViewById(R.id.dialog_hs_code_search_content_et) }
        /**
         * Inflated with no parent, so it has no layout params until init sets them.
         */
        private val footerView by lazy { LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null) }

        /**
         * The adapter holds the paging state (pageNumber, isLastPage) that the refresh, load-more
         * and success paths read and write.
         */
        private val adapter: CompanyListAdapter by lazy { CompanyListAdapter(getContext()) }

        // 点击按钮后是否自动关闭窗口
        private var autoDismiss = true

        /**
         * Stored as OnListener<Any> so that any listener type passed to setListener can be called
         * with an adapter item.
         */
        private var listener: OnListener<Any>? = null

        // 公司标签类型（为空时不限）
        private var labelType: String? = null

        /**
         * setContentView runs first because every lazy view above is looked up in that layout on
         * first use.
         */
        init {
            setContentView(R.layout.dialog_hs_code_seletor)
            showLoading()
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            footerView?.let {
                val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Margins are raw pixels, 20 above and below the footer.
                ll.setMargins(0, 20, 0, 20)
                it.layoutParams = ll
            }

            // Each text change starts a full refresh, which resets paging and clears the rows
            // before the new query.
            searchContentEd?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun textChanger(text: String) {
                    refreshLayout?.autoRefresh()
                }
            })

            searchContentEd?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout?.autoRefresh()
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the refresh starts.
                return@setOnEditorActionListener false
            }

            // Page number and last-page flag are reset before the data is cleared, so the
            // following request asks for the first page.
            refreshLayout?.setOnRefreshListener {
                adapter.apply {
                    isLastPage = false
                    pageNumber = AppObject.REQUEST_PAGE_START
                    clearData()
                }
                queryCompany()
            }

            // No reset here: the request uses the page number that the previous success advanced.
            refreshLayout?.setOnLoadMoreListener {
                queryCompany()
            }

            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter

            // The first page is asked for once the builder's setters (the label type) have been
            // applied. The loading state shown in init stays up until this request's onEnd.
            post { queryCompany() }

            // Registers only the search button; the branch in onClick for other views runs only if
            // more views are registered.
            setOnClickListener(R.id.dialog_hs_code_search_btn)
        }

        @SingleClick
        override fun onClick(view: View) {
            if (view.id == R.id.dialog_hs_code_search_btn) {
                refreshLayout?.autoRefresh()
                return
            }
            // Any registered view other than the search button closes the dialog when autoDismiss
            // is set.
            if (autoDismiss) {
                dismiss()
            }
        }

        /**
         * 查询公司列表
         */
        private fun queryCompany() {
            // The search text is captured when the request is made, so onSucceed judges page size
            // by the query that was sent, not by the current text.
            val goodsName = searchContentEd?.text.toString()
            EasyHttp.get(ActivityLifecycle(activity)).api(SearchCompanyApi().apply {
                page = adapter.pageNumber
                company = searchContentEd?.text.toString()
                labelType = this@Builder.labelType
            }).request(object : OnHttpListener<HttpData<List<SearchCompanyApi.Bean>>> {
                override fun onStart(call: Call) {}

                override fun onSucceed(result: HttpData<List<SearchCompanyApi.Bean>>?) {
                    result?.apply {
                        data?.let { list ->
                            // 是否有设置搜索内容
                            val hasGoodsName = !goodsName.isNullOrEmpty()
                            // 数据
                            adapter.apply {
                                // A page counts as full only if its size equals the expected page
                                // size: 999 when search text was sent, AppObject.REQUEST_SIZE
                                // otherwise. Any other size, including an empty list, marks the
                                // last page and turns off load-more.
                                isLastPage = list.size != (if (hasGoodsName) 999 else AppObject.REQUEST_SIZE)
                                refreshLayout?.setEnableLoadMore(!isLastPage)
                                if (!isLastPage) {
                                    // The page number only advances after a full page, so the next
                                    // load-more asks for the following page.
                                    pageIncrement()
                                }
                                addData(list.toMutableList())
                            }
                        }
                    }
                }

                // Failures show a toast with the exception message and nothing else; onEnd still
                // settles the refresh and status views.
                override fun onFail(e: Exception?) {
                    ToastUtils.show(e?.message)
                }

                override fun onEnd(call: Call) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()

                    // An empty adapter after any request, including a failed first load, shows the
                    // empty state in place of the list.
                    if (adapter.count == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                        // The footer is removed before it might be added again, so repeated loads
                        // never stack a second copy.
                        recyclerView?.removeFooterView(footerView)
                        if (adapter.isLastPage) {
                            recyclerView?.addFooterView(footerView)
                        }
                        // The listener removes itself on its first call, so each load triggers one
                        // height check.
                        recyclerView?.addOnLayoutChangeListener(this@Builder)
                    }
                }
            })
        }

        override fun setGravity(gravity: Int): Builder {
            // Centered dialogs switch from the bottom slide set in init to a scale animation.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE)
            }
            super.setGravity(gravity)
            return this
        }

        fun setTitle(title: CharSequence?): Builder {
            // The title view is made visible only once a title is set.
            findViewById<TextView>(R.id.dialog_hs_code_title_tv)?.apply {
                text = title
                visibility = View.VISIBLE
            }
            return this
        }

        /**
         * Filters the list by company label type; each page is asked for with it.
         */
        fun setLabelType(type: String?): Builder {
            // Read by queryCompany when it builds each request, so a type set right after
            // construction still reaches the first request, which init posts.
            labelType = type
            return this
        }

        /**
         * 设置点击按钮后不自动关闭 Dialog
         */
        fun setAutoDismiss(dismiss: Boolean): Builder {
            autoDismiss = dismiss
            return this
        }

        fun setListener(listener: OnListener<out Any>?): Builder {
            this.listener = listener as OnListener<Any>?
            return this
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
            if (autoDismiss) {
                dismiss()
            }
            listener?.apply {
                // The dialog may already be dismissed when the listener runs; the item must be
                // non-null or the double-bang throws.
                onSelected(dialog, adapter.getItem(position)!!)
            }
        }

        /**
         * [View.OnLayoutChangeListener]
         */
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
            // Removed at once so the height change made in run does not fire this again.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        /**
         * [Runnable]
         */
        override fun run() {
            val params = recyclerView?.layoutParams
            if (params != null) {
                recyclerView?.apply {
                    // Integer division happens before the multiplication: a 1920 px screen gives
                    // 480 * 3 = 1440, and a 2001 px screen gives 500 * 3 = 1500.
                    val maxHeight = screenHeight / 4 * 3
                    if (height > maxHeight) {
                        // Layout params are only written when the height actually changes, which
                        // avoids a needless relayout.
                        if (params.height != maxHeight) {
                            params.height = maxHeight
                            layoutParams = params
                        }
                    } else {
                        // A list shorter than the cap goes back to wrap_content, so a later short
                        // result shrinks the dialog again.
                        if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            layoutParams = params
                        }
                    }
                }
            }
        }

        private val screenHeight: Int
            get() {
                val outMetrics = resources.displayMetrics
                return outMetrics.heightPixels
            }

        /**
         * Gives StatusAction's showLoading, showEmpty and showComplete the status layout to
         * switch.
         */
        override fun getStatusLayout(): StatusLayout? {
            return dialogStatusLayout
        }

        inner class CompanyListAdapter(context: Context) : AppAdapter<SearchCompanyApi.Bean>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_hs_code_dialog) {

                private val textView: TextView? by lazy { findViewById(R.id.item_hs_code_text_view) }
                private val lineView: View? by lazy { findViewById(R.id.item_hs_code_line_view) }

                override fun onBindView(position: Int) {
                    val listBean = getItem(position)
                    if (listBean != null) {
                        // 列表名称
                        textView?.text = listBean.company

                        // The divider is hidden under the last row and under a lone row; e.g. with
                        // count 3, rows 0 and 1 show it and row 2 does not.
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


    }

    /**
     * onCancel has an empty default, so callers only have to implement onSelected.
     */
    interface OnListener<T> {
        fun onCancel(dialog: BaseDialog?) {}

        fun onSelected(dialog: BaseDialog?, data: T)
    }

}
