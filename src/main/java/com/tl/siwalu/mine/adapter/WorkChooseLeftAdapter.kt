/*
 * Lists the left-hand category names of a two-column picker and marks one row as selected. The
 * adapter holds the selected index: setCheckedPosition changes it and rebinds every row, and each
 * bind compares its own position with that index.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class WorkChooseLeftAdapter(context:Context):AppAdapter<WorkChooseLeftAdapter.LeftModel>(context) {


    /**
     * Starts at 0, so the first row shows as selected before any call.
     */
    private var checkedPosition:Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    fun setCheckedPosition(pos:Int){
        checkedPosition = pos
        // A full refresh redraws the old row as unselected too; for example, moving from 0 to 2
        // rebinds both rows.
        notifyDataSetChanged()
    }

    data class LeftModel(
        var name :String
    )

    inner class ViewHolder:AppViewHolder(R.layout.item_work_choose_left){
        private val textView = findViewById<AppCompatTextView>(R.id.item_work_choose_left_text_view)
        override fun onBindView(position: Int) {
            val item = getItem(position)
            textView?.text = item.name
            // The selected state lets state-based drawables and colours on the text view mark the
            // checked row.
            textView?.isSelected = position == checkedPosition
        }
    }
}
