/*
 * Shows a dialog listing the users of a company, loaded page by page from CompanyUserFromEnterApi
 * and filtered by the text in the search field. The constructor sets up the layout. It connects
 * the search field, the search button and the refresh and load-more callbacks to
 * queryCompanyUsers, then sends the first request. Each response adds rows to the adapter and
 * moves the page counter forward unless the batch was short. When the request ends, the dialog
 * switches between the empty and complete states and adds or removes the no-more-data footer. A
 * one-shot layout listener then posts run(), which limits the list to three quarters of the screen
 * height.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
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
import com.tl.siwalu.http.api.CompanyUserFromEnterApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 *    desc   : 选择某个企业下的用户
 */
class CompanyUserSelectorDialog {

    /**
     * Implementers only need to provide onSelected, because onCancel has an empty default body.
     */
    interface OnListener<T> {
        /**
         * 选择条目
         */
        fun onSelected(dialog: BaseDialog?, data: T)

        /**
         * 取消选择
         */
        fun onCancel(dialog: BaseDialog) {}
    }

    class Builder(context: Context) :
        BaseDialog.Builder<Builder>(context), BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable,
        StatusAction {

        private val dialogStatusLayout: StatusLayout? by lazy { findViewById(R.id.dialog_company_user_status_layout) }
        private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.dialog_company_user_refresh_layout) }
        private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.dialog_company_user_recycler_view) }
        private val searchContentEd: AppCompatEditText? by lazy { findViewById(R.id.dialog_company_user_search_content_et) }
        private val footerView: View by lazy {
            LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null)
        }

        /**
         * The listener is stored as OnListener<Any> so onItemClick can pass a Bean without
         * generics; setListener does the unchecked cast.
         */
        private var listener: OnListener<Any>? = null
        private val adapter: CompanyUsersAdapter by lazy { CompanyUsersAdapter(getContext()) }
        /**
         * This flag controls both item taps and clicks on any registered view other than the
         * search button.
         */
        private var autoDismiss = true

        override fun getStatusLayout(): StatusLayout? = dialogStatusLayout

        init {
            setContentView(R.layout.dialog_company_user_seletor)
            // The loading state stays visible until onEnd replaces it with the empty or complete
            // state.
            showLoading()

            setAnimStyle(AnimAction.ANIM_BOTTOM)

            // setMargins takes pixels, so the footer gets 20 px above and below whatever the
            // screen density.
            footerView?.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(0, 20, 0, 20)
            }

            // Every edit calls autoRefresh, which runs the refresh listener, so each keystroke
            // restarts paging from the first page.
            searchContentEd?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun textChanger(text: String?) {
                    refreshLayout?.autoRefresh()
                }
            })

            searchContentEd?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout?.autoRefresh()
                }
                // Returning false leaves the editor's default handling of the action in place.
                false
            }

            //刷新控件
            refreshLayout?.setOnRefreshListener {
                // All paging state must be reset before queryCompanyUsers runs, because the
                // request reads the page number from the adapter.
                adapter.setLastPage(false)
                adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                adapter.clearData()
                queryCompanyUsers()
            }

            // Load-more sends the page number that the previous onSucceed already advanced.
            refreshLayout?.setOnLoadMoreListener {
                queryCompanyUsers()
            }
            adapter.setOnItemClickListener(this)
            recyclerView?.setAdapter(adapter)

            // The first load calls the query directly, without autoRefresh, so it uses the page
            // number the adapter starts with.
            queryCompanyUsers()
            setOnClickListener(R.id.dialog_company_user_search_btn)
        }

        @SingleClick
        override fun onClick(view: View) {
            if (view.id == R.id.dialog_company_user_search_btn) {
                refreshLayout?.autoRefresh()
            } else if (autoDismiss) {
                dismiss()
            }
        }

        private fun queryCompanyUsers() {
            // The search text is read when each request is built, so a refresh always uses the
            // latest input.
            val search = searchContentEd?.text.toString()

            // The request is bound to the host activity's lifecycle.
            EasyHttp.post(ActivityLifecycle(getActivity())).api(CompanyUserFromEnterApi().also {
                it.page = adapter.getPageNumber()
                it.condition = search
            }).request(object : OnHttpListener<HttpData<List<CompanyUserFromEnterApi.Bean>>> {
                override fun onStart(call: Call?) {
                }

                override fun onSucceed(result: HttpData<List<CompanyUserFromEnterApi.Bean>>?) {
                    result?.data?.let { companyUsers ->
                        adapter.setLastPage(companyUsers.size != AppObject.REQUEST_SIZE)
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                        // The page counter only moves forward while more pages are expected, so
                        // the next load-more asks for the following page.
                        if (!adapter.isLastPage()) adapter.pageIncrement()
                        adapter.addData(companyUsers.toMutableList())
                    }
                }

                override fun onFail(e: Exception?) {
                    // A failure only shows a toast. Paging state is left unchanged, so the next
                    // load-more asks for the same page again.
                    ToastUtils.show(e?.message)
                }

                // This runs after both success and failure, so both spinners always stop here.
                override fun onEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()

                    if (adapter.getCount() == 0) {
                        showEmpty()
                        statusLayout?.setRootBackgroundColor(Color.WHITE)
                    } else {
                        showComplete()
                        // Removing the footer before adding it keeps it from being attached twice.
                        recyclerView?.removeFooterView(footerView)
                        if (adapter.isLastPage()) recyclerView?.addFooterView(footerView)
                        // The listener is added again after each non-empty response.
                        // onLayoutChange removes it, so run is posted once per response.
                        recyclerView?.addOnLayoutChangeListener(this@Builder)
                    }
                }
            })
        }

        /**
         * Centred dialogs use the scale animation instead of the bottom slide set in init.
         */
        override fun setGravity(gravity: Int): Builder? {
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE)
            }
            super.setGravity(gravity)
            return this
        }

        fun setAutoDismiss(dismiss: Boolean): Builder? {
            autoDismiss = dismiss
            return this
        }

        fun setListener(listener: OnListener<out Any>?): Builder {
            this.listener = listener as OnListener<Any>?
            return this
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (autoDismiss) dismiss()
            // The dialog is dismissed before the callback runs. The item at the tapped position is
            // asserted to be non-null.
            listener?.onSelected(getDialog(), adapter.getItem(position)!!)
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
            // Detaching right away stops repeated layout passes from posting run many times. post
            // defers the resize until after the current layout finishes.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        // 列表高度最多为屏幕高度的 3/4
        override fun run() {
            val recyclerView = recyclerView ?: return
            val layoutParams = recyclerView.layoutParams ?: return

            // The division happens first. For example, a 2400 px screen gives 2400/4*3 = 1800, and
            // 2401 px gives 600*3 = 1800 as well.
            val value = getScreenHeight() / 4 * 3
            // When the list is taller than the cap, its height is fixed at the cap. Otherwise it
            // returns to WRAP_CONTENT so it can shrink after a new search. The params are only
            // reassigned when they change, which avoids triggering extra layouts.
            if (recyclerView.height > value) {
                if (layoutParams.height != value) {
                    layoutParams.height = value
                    recyclerView.layoutParams = layoutParams
                }
            } else if (layoutParams.height != WRAP_CONTENT) {
                layoutParams.height = WRAP_CONTENT
                recyclerView.layoutParams = layoutParams
            }
        }

        private fun getScreenHeight(): Int {
            val dm: DisplayMetrics = getResources().getDisplayMetrics()
            return dm.heightPixels
        }

        inner class CompanyUsersAdapter(context: Context) : AppAdapter<CompanyUserFromEnterApi.Bean>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder()
            }

            /**
             * Rows reuse the item_hs_code_dialog layout and only fill in the user's realName.
             */
            inner class ViewHolder : AppViewHolder(R.layout.item_hs_code_dialog) {

                private val textView: TextView? by lazy { findViewById(R.id.item_hs_code_text_view) }
                private val lineView: View? by lazy { findViewById(R.id.item_hs_code_line_view) }

                /**
                 * The divider is hidden on the last row only, including when a single row is both
                 * first and last. With three rows, rows 0 and 1 show it and row 2 hides it.
                 */
                override fun onBindView(position: Int) {
                    getItem(position)?.apply {
                        textView?.text = realName

                        //是否是第一条数据
                        if (position == 0) {
                            if (getCount() == 1) {
                                lineView?.visibility = GONE
                            } else {
                                lineView?.visibility = VISIBLE
                            }
                        } else if (position == getCount() - 1) {
                            //是否是最后一条
                            lineView?.visibility = GONE
                        } else {
                            lineView?.visibility = VISIBLE
                        }
                    }
                }
            }
        }
    }
}
