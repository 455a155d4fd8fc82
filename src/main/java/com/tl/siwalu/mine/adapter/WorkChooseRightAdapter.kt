/*
 * Lists the right-hand entries of the picker, with section titles and selectable entries mixed in
 * one list. getItemViewType reads each item's isTitle flag and returns TITLE or CONTENT.
 * onCreateViewHolder turns that code back into the matching holder, so each kind gets its own
 * layout. Both holders show only the item's name.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class WorkChooseRightAdapter(context:Context):AppAdapter<WorkChooseRightAdapter.RightModel>(context) {

    /**
     * View type codes, which only need to differ from each other.
     */
    private val TITLE = 0
    private val CONTENT = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when(viewType){
            // Any other code, CONTENT included, gets a content holder.
            TITLE -> TitleViewHolder()
            else -> ContentViewHolder()
        }

    }

    override fun getItemViewType(position: Int): Int {
        return when(getItem(position).isTitle){
            true -> TITLE
            else -> CONTENT
        }
    }

    /**
     * This adapter reads only name and isTitle; an item with isTitle true is drawn with the title
     * layout.
     */
    data class RightModel(
        var name:String,
        var titleName:String,
        var titleType:String,
        var isTitle:Boolean,
        var tag:String,
        var id:String,
        var labelType:String
    )

    inner class TitleViewHolder:AppViewHolder(R.layout.item_work_choose_right_title){
        private val textView = findViewById<AppCompatTextView>(R.id.item_work_choose_right_title_text_view)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            textView?.text = item.name
        }
    }

    inner class ContentViewHolder:AppViewHolder(R.layout.item_work_choose_right_content){
        private val textView = findViewById<AppCompatTextView>(R.id.item_work_choose_right_content_text_view)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            textView?.text = item.name
        }
    }
}
