/*
 * A selection dialog lists named items and filters them as the user types. The Builder fills a
 * RecyclerView from setData and keeps a master list, allData; each search clears the adapter and
 * refills it from that list. Tapping a row can close the dialog, then passes the tapped item to
 * the OnListener. The Builder also implements a layout listener and Runnable, which cap the list
 * at three quarters of the screen height.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.action.StatusAction
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.other.SimpleTextWatcher
import com.tl.siwalu.widget.StatusLayout

/**
 * desc   : 字符串选择对话框
 */
class StringSelectDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context), BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener,
        Runnable, StatusAction {
        /** 列表 */
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.dialog_string_select_recycler_view) }

        ////搜素框
        private val searchContentEd: AppCompatEditText? by lazy { findViewById(R.id.dialog_string_select_search_content_et) }
        private val titleTv: AppCompatTextView? by lazy { findViewById(R.id.dialog_string_select_title_tv) }
        /**
         * Returned by getStatusLayout, so showEmpty and showComplete in setData act on this
         * layout.
         */
        private val mStatusLayout: StatusLayout? by lazy { findViewById(R.id.dialog_string_status_layout) }


        /** 适配器 */
        private val adapter: Adapter by lazy { Adapter() }

        /** 监听器 */
        private var listener: OnListener<Any>? = null
        /** 是否自动关闭 */
        private var autoDismiss = true

        /**
         * Holds every item from every setData call and is the source each search filters from,
         * while the adapter shows only the current filter result.
         */
        private val allData: ArrayList<BaseViewModel> by lazy {
            ArrayList<BaseViewModel>()
        }

        override fun getStatusLayout(): StatusLayout? {
            return mStatusLayout
        }

        /**
         * Sets the content view before any of the lazy views above are used, because their
         * findViewById lookups need it. A bottom slide animation is the default.
         */
        init {
            setContentView(R.layout.dialog_string_select)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            searchContentEd?.setOnEditorActionListener(object:TextView.OnEditorActionListener{
                // Only the IME search action is handled and consumed with true. Any other action
                // returns false, so the editor keeps its default behaviour.
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // 判断是否是“搜索”键
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //搜索
                        hideKeyboard(searchContentEd)
                        searchContent(searchContentEd?.text.toString())
                        return true
                    }
                    return false
                }
            })

            // Filters on every text change, so results update live; the IME search key and the
            // search button repeat the same filtering.
            searchContentEd?.addTextChangedListener(object:SimpleTextWatcher(){
                override fun textChanger(text: String) {
                    searchContent(text)
                }

            })
            adapter.setOnItemClickListener(this)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
            setOnClickListener(R.id.dialog_string_select_search_btn)
        }

        @SingleClick
        override fun onClick(view: View) {
            // The search button re-runs the filter with the current text. Any other view routed
            // here closes the dialog, but only when autoDismiss is set.
            if(view.id == R.id.dialog_string_select_search_btn){
                //搜素
                searchContent(searchContentEd?.text.toString())
            }else{
                if (autoDismiss) {
                    dismiss()
                }
            }
        }

        /**
         * 设置标题
         */
        fun setTitle(title: String): Builder {
            titleTv?.visibility = View.VISIBLE
            titleTv?.text = title
            return this
        }

        /**
         * Centred gravities switch to a scale animation; any other gravity keeps the bottom
         * animation set in init.
         */
        override fun setGravity(gravity: Int): Builder {
            when (gravity) {
                Gravity.CENTER_VERTICAL, Gravity.CENTER -> setAnimStyle(AnimAction.ANIM_SCALE)
                else -> {}
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * 设置数据
         */
        fun setData(vararg data: BaseViewModel): Builder {
            setData(data.toMutableList())
            return this
        }

        /**
         * allData grows with each call, but the adapter gets only this call's list. After two
         * calls, clearing the search shows items from both calls. The empty or complete status is
         * decided from this list alone.
         */
        fun setData(data: List<BaseViewModel>): Builder {
            allData.addAll(data)
            adapter.setData(data.toMutableList())
            recyclerView?.addOnLayoutChangeListener(this)
            if (adapter.count == 0) {
                showEmpty()
                statusLayout?.setRootBackgroundColor(Color.WHITE)
            } else {
                showComplete()
            }
            return this
        }

        /**
         * 设置点击后自动关闭
         */
        fun setAutoDismiss(dismiss: Boolean): Builder {
            autoDismiss = dismiss
            return this
        }

        /**
         * 设置监听
         */
        fun setListener(listener: OnListener<out Any?>?): Builder {
            // Unchecked cast; onSelected always receives a BaseViewModel from the adapter,
            // whatever type the caller declared.
            this.listener = listener as OnListener<Any>?
            return this
        }

        /**
         * 搜索内容
         */
        private fun searchContent(content:String){
            // Empty text restores the full list. Otherwise only items whose _name contains the
            // text are added back, and items with a null name are skipped. The match is
            // case-sensitive: "app" matches "apple" but not "Apple". The empty or complete status
            // is not updated here.
            adapter.clearData()
            if(content.isNullOrEmpty()){
                adapter.setData(allData)
            }else{
                allData.forEach {
                    if(it._name!=null && it._name!!.contains(content)){
                        adapter.addItem(it)
                    }
                }
            }
        }


        /**
         * The dialog closes before the callback runs. The item comes from the adapter, so after a
         * search the position refers to the filtered list, not to allData.
         */
        override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
            if (autoDismiss) {
                dismiss()
            }
            if (listener != null) {
                listener!!.onSelected(dialog, adapter.getItem(position))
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
            // Removing itself first makes the height adjustment run once per registration. Posting
            // defers run until the current layout pass is done.
            recyclerView?.removeOnLayoutChangeListener(this)
            // 布局完成后再调整列表高度
            post(this)
        }

        /**
         * The cap is computed with integer division first: a screen height of 2000 gives 2000/4*3
         * = 1500. Layout params are reassigned only when the height actually changes, which avoids
         * an extra layout request.
         */
        override fun run() {
            val params = recyclerView?.layoutParams ?: return
            // 如果当前 RecyclerView 高度大于屏幕高度的 3/4
            if (recyclerView!!.height > screenHeight / 4 * 3) {
                // 就手动设置 RecyclerView 的高度为屏幕的 3/4
                if (params.height != screenHeight / 4 * 3) {
                    params.height = screenHeight / 4 * 3
                    recyclerView!!.layoutParams = params
                }
            } else {
                // 否则采用自适应高度
                if (params.height != WindowManager.LayoutParams.WRAP_CONTENT) {
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT
                    recyclerView!!.layoutParams = params
                }
            }
        }

        /**
         * Read fresh on each access from the current display metrics, in pixels.
         */
        private val screenHeight: Int
            get() {
                val metrics = resources.displayMetrics
                return metrics.heightPixels
            }

        private inner class Adapter :
            AppAdapter<BaseViewModel>(this@Builder.context) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder()
            }

            inner class ViewHolder : AppViewHolder(R.layout.item_hs_code_dialog) {
                private val textView: TextView? by lazy { findViewById(R.id.item_hs_code_text_view) }
                private val lineView: View? by lazy { findViewById(R.id.item_hs_code_line_view) }
                /**
                 * The divider shows under every row except the last. With three rows, rows 0 and 1
                 * show it and row 2 hides it; a single row hides it too.
                 */
                override fun onBindView(position: Int) {
                    val item: BaseViewModel = getItem(position)
                    textView?.text = item._name
                    if (position == 0) {
                        // 第一条
                        if (count == 1) {
                            // 只有一条
                            lineView?.visibility = View.GONE
                        } else {
                            // 不止一条
                            lineView?.visibility = View.VISIBLE
                        }
                    } else if (position == count - 1) {
                        // 最后一条
                        lineView?.visibility = View.GONE
                    } else {
                        // 中间条目
                        lineView?.visibility = View.VISIBLE
                    }
                }
            }

        }



    }

    /**
     * _name is both the displayed text and the only field searched.
     */
    open class BaseViewModel {
        var _name: String? = null
    }

    /**
     * 事件监听器
     */
    interface OnListener<T> {
        /**
         * 选择条目时回调
         */
        fun onSelected(dialog:BaseDialog, data: T)

        /**
         * 取消选择时回调
         */
        fun onCancel(dialog:BaseDialog){

        }
    }

}
