/*
 * Builds a bottom dialog that lets the user pick a ship company from a paged list fetched over
 * HTTP and filtered by a search box. Editing the text, pressing the keyboard search action or
 * tapping the search button all call refreshLayout.autoRefresh(). The refresh listener resets the
 * adapter's paging and clears its data before calling queryHsCode, and load-more calls queryHsCode
 * again. When a request ends, the status view and the no-more-data footer are updated, and a
 * one-shot layout listener posts run(), which caps the list at three quarters of the screen
 * height. Tapping an item dismisses the dialog when autoDismiss is set and hands the item to
 * OnListener.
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
import com.tl.siwalu.http.api.ShipCompanyListApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

/**
 *    desc   : 船公司列表选择对话框
 */
class ShipCompanySelectorDialog {

    /**
     * Acts as the adapter's item listener, the list's layout listener and the posted Runnable, so
     * callbacks come back to this builder.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable, StatusAction {
        /** 状态布局  */
        private val dialogStatusLayout: StatusLayout? by lazy { findViewById(R.id.dialog_ship_company_status_layout) }

        /** 刷新布局  */
        private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.dialog_ship_company_refresh_layout) }

        /** 列表控件  */
        private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.dialog_ship_company_recycler_view) }

        /** 搜索框  */
        private val searchContentEd: AppCompatEditText? by lazy { findViewById(R.id.dialog_ship_company_search_content_et) }

        /** 没有更多数据的底部视图  */
        private val footerView: View by lazy { LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null) }

        /** 选择监听  */
        private var listener: OnListener<Any>? = null

        /** 是否自动关闭  */
        private var autoDismiss = true

        /**
         * Holds the paging state, pageNumber and isLastPage, that queryHsCode reads and updates.
         */
        private val adapter: ShipCompanyAdapter by lazy { ShipCompanyAdapter(getContext()) }

        init {
            setContentView(R.layout.dialog_ship_company_seletor)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            // Margins are in pixels, 20 above and below the footer.
            val ll = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            ll.setMargins(0, 20, 0, 20)
            footerView.layoutParams = ll
            // Each text change restarts from the first page, so every keystroke sends a new
            // request.
            searchContentEd?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun textChanger(text: String) {
                    refreshLayout?.autoRefresh()
                }

            })
            searchContentEd?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshLayout?.autoRefresh()
                }
                // Returning false leaves the editor's default action handling in place.
                false
            }
            // Paging is reset and old rows cleared before querying, so results of a new search are
            // not appended to the previous list.
            refreshLayout?.setOnRefreshListener {
                adapter.isLastPage = false
                adapter.pageNumber = AppObject.REQUEST_PAGE_START
                adapter.clearData()
                queryHsCode()
            }
            // Load-more reuses queryHsCode, which reads the pageNumber advanced by the previous
            // full page.
            refreshLayout?.setOnLoadMoreListener { queryHsCode() }
            adapter.onItemClickListener = this@Builder
            recyclerView?.adapter = adapter
            refreshLayout?.autoRefresh()
            setOnClickListener(R.id.dialog_ship_company_search_btn)
        }

        /**
         * The search button refreshes. Any other view routed here dismisses the dialog only when
         * autoDismiss is true.
         */
        @SingleClick
        override fun onClick(view: View) {
            if (view.id == R.id.dialog_ship_company_search_btn) {
                refreshLayout?.autoRefresh()
            }else{
                if (autoDismiss) {
                    dismiss()
                }
            }
        }

        override fun getStatusLayout(): StatusLayout? {
            return dialogStatusLayout
        }

        /**
         * A blank search requests AppObject.REQUEST_SIZE rows per page, and a non-blank one
         * requests 999. A page counts as the last page when its row count differs from the size
         * requested. For example, a search returning 40 rows marks the last page and disables
         * load-more.
         */
        private fun queryHsCode() {
            val goodsName = searchContentEd?.text.toString()
            EasyHttp.get(ActivityLifecycle(activity)).api(ShipCompanyListApi().apply {
                page=adapter.pageNumber
                shipCompanyName=goodsName
                size=if(goodsName.isEmpty()) AppObject.REQUEST_SIZE else 999
            }).request(object : OnHttpListener<HttpData<List<ShipCompanyListApi.Bean>>> {
                override fun onSucceed(result: HttpData<List<ShipCompanyListApi.Bean>>?) {
                    // A null result or null data leaves the list and paging untouched, but onEnd
                    // still runs.
                    result?.data?.let {
                        adapter.isLastPage =it.size != if(goodsName.isEmpty()) AppObject.REQUEST_SIZE else 999
                        refreshLayout?.setEnableLoadMore(!adapter.isLastPage)
                        if (!adapter.isLastPage) {
                            // The page number advances only after a full page, so the next
                            // load-more asks for the following page.
                            adapter.pageIncrement()
                        }
                        adapter.addData(it.toMutableList())
                    }
                }

                override fun onStart(call: Call) {}

                override fun onFail(e: java.lang.Exception) {
                    ToastUtils.show(e.message)
                }

                // Both indicators are stopped because this ends both refresh and load-more
                // requests.
                override fun onEnd(call: Call) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    if (adapter.count == 0) {
                        showEmpty()
                    } else {
                        showComplete()
                        // The listener is removed before it is added, so it is never registered
                        // twice. It removes itself after the first layout change.
                        recyclerView?.removeOnLayoutChangeListener(this@Builder)
                        recyclerView?.addOnLayoutChangeListener(this@Builder)
                        // The footer is dropped first and re-added only on the last page, so it
                        // appears at most once.
                        recyclerView?.removeFooterView(footerView)
                        if (adapter.isLastPage) {
                            recyclerView?.addFooterView(footerView)
                        }
                    }
                }

            })
        }


        /**
         * Center gravities switch to the scale animation before the base builder applies the
         * gravity.
         */
        override fun setGravity(gravity: Int): Builder {
            // 居中显示时使用缩放动画
            when (gravity) {
                Gravity.CENTER_VERTICAL, Gravity.CENTER -> setAnimStyle(AnimAction.ANIM_SCALE)
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * Controls dismissal both on item click and on clicks other than the search button.
         */
        fun setAutoDismiss(dismiss: Boolean): Builder {
            autoDismiss = dismiss
            return this
        }

        /**
         * 设置选择监听
         */
        fun setListener(listener: OnListener<out Any>): Builder {
            // The listener is stored with type Any, and onItemClick passes it a
            // ShipCompanyListApi.Bean.
            this.listener = listener as OnListener<Any>
            return this
        }

        /**
         * [BaseAdapter.OnItemClickListener]
         */
        override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
            // The dialog is dismissed before the listener runs, and the same dialog is still
            // passed to it.
            if (autoDismiss) {
                dismiss()
            }
            if (listener != null) {
                listener!!.onSelected(dialog, adapter.getItem(position)!!)
            }
        }

        /**
         * [View.OnLayoutChangeListener]
         */
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Running the resize in a posted Runnable lets it happen after the current layout pass
            // has finished.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        /**
         * [Runnable]
         */
        override fun run() {
            val layoutParams = recyclerView?.getLayoutParams()
            if (layoutParams == null) {
                return
            }
            recyclerView?.let {
                // Integer division comes first: for a 1920-pixel screen, 1920 / 4 * 3 = 1440. A
                // list measuring 1600 is fixed at 1440, and one measuring 900 goes back to
                // wrap-content.
                val maxHeight = getScreenHeight() / 4 * 3
                if (it.height > maxHeight) {
                    // Layout params are reassigned only when the height actually changes, which
                    // avoids needless relayouts.
                    if (layoutParams.height != maxHeight) {
                        layoutParams.height = maxHeight
                        it.layoutParams = layoutParams
                    }
                } else {
                    if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        it.layoutParams = layoutParams
                    }
                }
            }
        }

        /**
         * 获取屏幕的高度
         */
        private fun getScreenHeight(): Int {
            val outMetrics = resources.displayMetrics
            return outMetrics.heightPixels
        }

    }

    /**
     * 选择监听
     */
    interface OnListener<T> {



        /**
         * 选中条目时回调
         */
        fun onSelected(dialog: BaseDialog, data: T)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog) {
        }
    }

    /**
     * Shows each company's shipCompanyName in a row of the item_hs_code_dialog layout.
     */
    class ShipCompanyAdapter : AppAdapter<ShipCompanyListApi.Bean>{

        constructor(context: Context) : super(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.item_hs_code_dialog) {
            /** 对话框列表文本控件  */
            private val textView: TextView? by lazy { findViewById(R.id.item_hs_code_text_view) }

            /** 分割线  */
            private val lineView: View? by lazy { findViewById(R.id.item_hs_code_line_view) }
            /**
             * The divider is hidden on the last row, including when there is only one row, and
             * shown on every other row. For example, with three rows, rows 0 and 1 show it and row
             * 2 hides it.
             */
            override fun onBindView(position: Int) {
                getItem(position)?.apply {
                    textView?.text = shipCompanyName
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
