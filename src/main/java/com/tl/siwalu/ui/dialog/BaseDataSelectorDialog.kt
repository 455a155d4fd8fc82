/*
 * A bottom-anchored dialog that lets the user search and pick one entry from a paged list of base
 * data loaded from the server. The Builder wires text changes, the keyboard search action and the
 * search button to a pull-to-refresh that resets paging and queries again, while load-more queries
 * the next page. Each response updates the adapter's page number and last-page flag. onEnd then
 * shows the empty state or the list, with a no-more-data footer after the final page. A one-shot
 * layout listener caps the list at three quarters of the screen height, and tapping a row passes
 * its Bean to the OnListener.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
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
import com.tl.siwalu.http.api.QueryBaseDataApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout
import com.tl.widget.layout.WrapRecyclerView
import okhttp3.Call

class BaseDataSelectorDialog {

    /**
     * Item callback; onCancel has an empty default, so an implementer only has to override
     * onSelected.
     */
    interface OnListener<T> {

        /**
         * 选择完成时回调
         */
        fun onSelected(dialog: BaseDialog?, data: T)

        fun onCancel(dialog: BaseDialog?) {}
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context),
        BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener,
        Runnable,
        StatusAction {
        /**
         * Sent as the request type and also compared in onSucceed to drop responses from a query
         * made under an earlier type.
         */
        private var apiType: String? = null
        /**
         * Held as OnListener<Any> through the cast in setListener, so onItemClick can hand over
         * the Bean without knowing T.
         */
        private var listener: OnListener<Any>? = null
        /**
         * These views are looked up lazily, so they resolve only after setContentView in init has
         * run.
         */
        private val dialogStatusLayout: StatusLayout? by lazy {findViewById(R.id.dialog_hs_code_status_layout)}
        private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.dialog_hs_code_refresh_layout)}
        private val recyclerView: WrapRecyclerView? by lazy { findViewById(R.id.dialog_hs_code_recycler_view) }
        private val searchContentEd: AppCompatEditText? by lazy { findViewById(R.id.dialog_hs_code_search_content_et) }
        private val titleView: TextView? by lazy { findViewById(R.id.dialog_hs_code_title_tv) }
        /**
         * Inflated with no parent, so init has to give it LinearLayout params before it is used as
         * a footer.
         */
        private val footerView: View by lazy {LayoutInflater.from(context).inflate(R.layout.view_no_more_data_footer_view, null)}
        /**
         * Besides the rows, the adapter holds the paging state (page number and last-page flag)
         * that queryBaseData reads and advances.
         */
        private val adapter: BaseDataAdapter by lazy { BaseDataAdapter(getContext()) }

        /** 是否自动关闭  */
        private var autoDismiss: Boolean = true

        init {
            // Must precede showLoading, which reaches the status layout through a lazy
            // findViewById on this content.
            setContentView(R.layout.dialog_hs_code_seletor)
            // The loading state stays until onEnd of the first request switches to empty or
            // complete.
            showLoading()
            setAnimStyle(AnimAction.ANIM_BOTTOM)

            footerView.apply {
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Margins are raw pixels: 20 above and 20 below the footer.
                layoutParams.setMargins(0, 20, 0, 20)
                this.layoutParams = layoutParams
            }
            // Every edit triggers a full refresh, which runs the refresh listener below.
            searchContentEd?.addTextChangedListener(object : SimpleTextWatcher(){
                override fun textChanger(text: String) {
                    refreshLayout?.autoRefresh()
                }
            })

            searchContentEd?.setOnEditorActionListener(object : TextView.OnEditorActionListener{
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH){
                        refreshLayout?.autoRefresh()
                    }
                    // Returning false leaves the editor's default handling of the action in place.
                    return false
                }
            })

            // Resets to the first page and clears the rows, so the response replaces the list
            // instead of appending to it.
            refreshLayout?.setOnRefreshListener{
                adapter.setLastPage(false)
                adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
                adapter.clearData()
                queryBaseData()
            }
            // Does not reset anything; it requests whatever page the last successful response
            // advanced to.
            refreshLayout?.setOnLoadMoreListener {
                queryBaseData()
            }
            adapter.setOnItemClickListener(this)
            recyclerView?.adapter = adapter
            // This first load runs with apiType still null; setType later starts a fresh load.
            queryBaseData()
            setOnClickListener(R.id.dialog_hs_code_search_btn)

        }



        @SingleClick
        override fun onClick(view: View) {
            // Only the search button is registered here, so any other click that reaches this
            // method dismisses when autoDismiss is on.
            if (view.id == R.id.dialog_hs_code_search_btn){
                refreshLayout?.autoRefresh()
            } else{
                if (autoDismiss){
                    dismiss()
                }
            }
        }

        /**
         * 查詢基礎資料
         */
        private fun queryBaseData(){
            // Captured when the request is made, so the last-page test uses the search text that
            // produced this response.
            val goodsName = searchContentEd?.text.toString()
            // Snapshot of the type. If the init query (null) is still pending when setType("x")
            // fires a new one, its response finds null != "x" and is ignored.
            val requestType = apiType
            EasyHttp.post(ActivityLifecycle(getActivity()))
                .api(QueryBaseDataApi().apply {
                    this.page = adapter.getPageNumber()
                    this.condition = searchContentEd?.text.toString()
                    this.type = apiType
                })
                .request(object : OnHttpListener<HttpData<List<QueryBaseDataApi.Bean>>> {
                    override fun onStart(call: Call) {
                    }

                    override fun onSucceed(result: HttpData<List<QueryBaseDataApi.Bean>>?) {
                        if (requestType != apiType) {
                            return
                        }
                        result?.let {
                           it.data?.let {
                               val hsCodeList = it
                               // With no search text, a full page of REQUEST_SIZE items means more
                               // may follow, and any shorter page is the last. With search text
                               // the count is compared with 999, so a filtered result counts as
                               // the last page unless it holds exactly 999 items.
                               adapter.setLastPage(hsCodeList.size != when{
                                   goodsName.isEmpty() -> AppObject.REQUEST_SIZE
                                   else -> 999
                               })
                               refreshLayout?.setEnableLoadMore(!adapter.isLastPage())
                               // 如果已经是最后一个分页了就不加了
                               if (!adapter.isLastPage()){
                                   // The page only advances while more remain, so the next
                                   // load-more asks for the following page.
                                   adapter.pageIncrement()
                               }
                               // Added before addData so the layout pass caused by the new rows
                               // triggers the height check in onLayoutChange.
                               recyclerView?.addOnLayoutChangeListener(this@Builder)
                               adapter.addData(hsCodeList.toMutableList<QueryBaseDataApi.Bean?>())
                           }
                        }
                    }
                    override fun onFail(e: Exception) {
                        // Shows the exception message, falling back to its string form.
                        Toast.makeText(getContext(), e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
                    }
                    override fun onEnd(call: Call) {
                        // Both are finished because this request may have been started by either a
                        // refresh or a load-more.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        if (adapter.getCount() == 0) {
                            showEmpty()
                        }else {
                            showComplete()
                            // Removed first so repeated responses never stack more than one
                            // footer.
                            recyclerView?.removeFooterView(footerView)
                            if (adapter.isLastPage()){
                                recyclerView?.addFooterView(footerView)
                            }
                        }
                    }
                })
        }

        /**
         * Centered gravity swaps the bottom slide animation for a scale animation; other gravities
         * keep the current style.
         */
        override fun setGravity(gravity: Int): Builder {
            // 居中显示时使用缩放动画
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_VERTICAL) {
                setAnimStyle(AnimAction.ANIM_SCALE)
            }
            return super.setGravity(gravity)
        }

        /**
         * Shows the title above the list (hidden until a title is set).
         */
        fun setTitle(title: String): Builder {
            // The title view is made visible only here.
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
            return this
        }

        /**
         * 设置基础数据类型，并重新查询
         */
        fun setType(type: String): Builder {
            // The init block has already queried with a null type, so setting a type reloads
            // from page 1 with the new type.
            apiType = type
            adapter.setLastPage(false)
            adapter.setPageNumber(AppObject.REQUEST_PAGE_START)
            adapter.clearData()
            queryBaseData()
            return this
        }

        /**
         * 设置自动关闭
         * @param dismiss Boolean
         * @return Builder
         */
        fun setAutoDismiss(dismiss: Boolean): Builder {
            autoDismiss = dismiss
            return this
        }

        /**
         * 设置基础数据监听
         * @param listener OnListener
         * @return Builder
         */
        fun setListener(listener: OnListener<out Any>): Builder {
            // Unchecked cast. The adapter items are QueryBaseDataApi.Bean, so T needs to accept
            // that type when onSelected is called.
            this.listener = listener as OnListener<Any>?
            return this
        }

        /**
         * Dismisses before calling back; getItem is asserted non-null with !!.
         */
        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (autoDismiss) {
                dismiss()
            }
            if (listener != null) {
                listener!!.onSelected(
                    getDialog(),
                    adapter.getItem(position)!!
                )
            }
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
            // Removes itself so each addData causes one check. post defers run until the current
            // layout pass is done.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        override fun run() {
            // RecyclerView 高度最多只能占屏幕的 4 分之 3
            val layoutParams: ViewGroup.LayoutParams? = recyclerView?.getLayoutParams()
            if (layoutParams == null) {
                return
            }

            recyclerView?.let {
                // Integer math divides first: a screen 2400 pixels high gives 2400 / 4 * 3 = 1800
                // as the cap. Layout params are only rewritten when they differ, which avoids
                // needless relayouts.
                if (it.height > getScreenHeight() / 4 * 3) {
                    if (layoutParams.height != getScreenHeight() / 4 * 3) {
                        layoutParams.height = getScreenHeight() / 4 * 3
                        it.layoutParams = layoutParams
                    }
                } else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.layoutParams = layoutParams
                }
            }
        }

        private fun getScreenHeight(): Int {
            return getResources().getDisplayMetrics().heightPixels
        }

        override fun getStatusLayout(): StatusLayout? {
            return dialogStatusLayout
        }

        /**
         * Inner class so its view holders can use the enclosing adapter's getItem and getCount.
         */
        inner class BaseDataAdapter  constructor(context: Context) :
            AppAdapter<QueryBaseDataApi.Bean?>(context) {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_hs_code_dialog) {
                private val textView: TextView? by lazy { findViewById(R.id.item_hs_code_text_view) }
                private val lineView: View? by lazy { findViewById(R.id.item_hs_code_line_view) }
                override fun onBindView(position: Int) {
                    var item: QueryBaseDataApi.Bean? = getItem(position)
                    item?.let {
                        textView?.setText(it.name)
                        // 只有一项或最后一项时隐藏分割线
                        if(position == 0){
                            if (getCount() == 1){
                                lineView?.visibility = View.GONE
                            }else{
                                lineView?.visibility = View.VISIBLE
                            }
                        }else if(position == getCount() - 1){
                            lineView?.visibility = View.GONE
                        }else{
                            lineView?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

}
