/*
 * Bottom list dialog of string menu entries. setList replaces the adapter's entries. Clicking an
 * entry dismisses the dialog and reports its position and text to the listener. The cancel button
 * dismisses and reports onCancel. Choosing CENTER gravity switches the show animation to scaling.
 */
package com.tl.siwalu.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tl.base.BaseAdapter
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick

/**
 *    备注：菜单选择对话框
 */
class MenuDialog {

    /**
     * The builder listens to its own list's item clicks.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context), BaseAdapter.OnItemClickListener {

        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }
        private val adapter: MenuAdapter by lazy { MenuAdapter(context) }

        private var listener: OnListener<String>? = null

        init {
            setContentView(R.layout.menu_dialog)
            // Goes through the override below; BOTTOM leaves the base animation unchanged.
            setGravity(Gravity.BOTTOM)
            adapter.setOnItemClickListener(this)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
            setOnClickListener(R.id.tv_menu_cancel)
        }

        /** 居中显示时改用缩放动画 */
        override fun setGravity(gravity: Int): Builder {
            // Only CENTER changes the animation; any other gravity keeps whatever style was set
            // before.
            if (gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE)
            }
            return super.setGravity(gravity)
        }

        fun setList(vararg data: String): Builder {
            // The vararg form copies into a list and reuses the list version: setList("A", "B")
            // shows two rows.
            return setList(data.toList())
        }

        fun setList(data: List<String>): Builder {
            // Entries are replaced, not appended. A full notify is used because both the count and
            // the content may change.
            adapter.data.clear()
            adapter.data.addAll(data)
            adapter.notifyDataSetChanged()
            return this
        }

        fun setListener(listener: OnListener<String>?): Builder {
            this.listener = listener
            return this
        }

        @SingleClick
        override fun onClick(view: View) {
            // Only the cancel id is handled here; dismissal comes before onCancel.
            if (view.id == R.id.tv_menu_cancel) {
                dismiss()
                listener?.onCancel(dialog)
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            dismiss()
            // position indexes the adapter's current entries, so the reported text matches the
            // tapped row.
            listener?.onSelected(dialog, position, adapter.data[position])
        }
    }

    private class MenuAdapter(context: Context) : BaseAdapter<MenuAdapter.MenuHolder>(context) {

        val data = ArrayList<String>()

        override fun getItemCount(): Int = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuHolder = MenuHolder()

        inner class MenuHolder : ViewHolder(R.layout.menu_dialog_item) {
            override fun onBindView(position: Int) {
                (itemView as TextView).text = data[position]
            }
        }
    }

    /**
     * onCancel has an empty default body, so callers need to implement only onSelected.
     */
    interface OnListener<T> {
        /** 选择条目时回调 */
        fun onSelected(dialog: BaseDialog?, position: Int, data: T)

        /** 点击取消时回调 */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
