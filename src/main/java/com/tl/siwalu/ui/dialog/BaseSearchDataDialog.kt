/*
 * Bottom dialog for picking a harbour name with live filtering. setData keeps the non-null harbour
 * names in allNames. Each edit of the search box refilters them into the adapter's names list,
 * which the list shows. Clicking a row hides the keyboard, dismisses the dialog and hands that
 * row's name to the listener.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.siwalu.R
import com.tl.siwalu.http.api.ts.TsHarbourAllApi

/**
 *    备注：可搜索的港口选择对话框；show() 返回本类，调用方可读 mSearchView 改提示文字
 */
class BaseSearchDataDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    /** 搜索框 */
    var mSearchView: EditText? = null

    /**
     * The builder is both the click listener of its list and the text watcher of its search box.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), BaseAdapter.OnItemClickListener, TextWatcher {

        private val titleView: TextView? by lazy { findViewById(R.id.tv_base_search_data_title) }
        private val searchView: EditText? by lazy { findViewById(R.id.et_base_search_data_search) }
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_base_search_data_list) }
        private val adapter: NameAdapter by lazy { NameAdapter(context) }

        /** 全部条目的名称，搜索时从这里过滤 */
        private val allNames = ArrayList<String>()

        private var listener: OnListener? = null

        init {
            // The content view has to be set first, because the lazy views used just below are
            // looked up in this layout when first touched.
            setContentView(R.layout.base_search_data_dialog)
            setGravity(Gravity.BOTTOM)
            adapter.setOnItemClickListener(this)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
            searchView?.addTextChangedListener(this)
        }

        fun setTitle(title: String?): Builder {
            titleView?.text = title
            return this
        }

        fun setData(data: List<TsHarbourAllApi.Bean?>?): Builder {
            allNames.clear()
            // Null beans and beans without a harbourName are skipped, so allNames holds only real
            // names.
            data?.forEach { bean -> bean?.harbourName?.let { allNames.add(it) } }
            // Refilters with whatever is already typed, so data set after typing still follows the
            // search; null or empty text shows every name.
            search(searchView?.text?.toString())
            return this
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        override fun createDialog(context: Context, themeId: Int): BaseDialog {
            // The dialog receives the builder's search field, which is how the shown dialog
            // exposes mSearchView.
            return BaseSearchDataDialog(context, themeId).also { it.mSearchView = searchView }
        }

        /** 名称包含输入文字（不分大小写）的条目留下，输入为空时显示全部 */
        private fun search(text: String?) {
            adapter.names.clear()
            // Case-insensitive substring match: typing "ab" keeps "Abc" and "xAB" but drops "Ac".
            allNames.filterTo(adapter.names) { text.isNullOrEmpty() || it.contains(text, true) }
            adapter.notifyDataSetChanged()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Each edit filters again from the full list, so deleting characters brings hidden
            // rows back.
            search(s?.toString())
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            hideKeyboard(searchView)
            dismiss()
            // position indexes the filtered names, not allNames, so the callback gets the name on
            // the row that was tapped.
            listener?.onSelected(dialog, adapter.names[position])
        }
    }

    private class NameAdapter(context: Context) : BaseAdapter<NameAdapter.NameHolder>(context) {

        val names = ArrayList<String>()

        /**
         * The row count follows the filtered list, which the builder fills directly before
         * notifying.
         */
        override fun getItemCount(): Int = names.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameHolder = NameHolder()

        inner class NameHolder : ViewHolder(R.layout.base_search_data_dialog_item) {
            // The root view of the row layout is the TextView itself, so the cast binds the text
            // directly.
            override fun onBindView(position: Int) {
                (itemView as TextView).text = names[position]
            }
        }
    }

    fun interface OnListener {
        /** 选中条目时回调，data 为港口名称 */
        fun onSelected(dialog: BaseDialog?, data: String?)
    }
}
