/*
 * Lists plain strings, one per row, each shown in the single text view of the work item layout.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class MineWorkAdapter(context:Context):AppAdapter<String>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder:AppViewHolder(R.layout.item_mine_work){
        /**
         * Looked up once when the holder is built and reused on every bind.
         */
        private val textView = findViewById<AppCompatTextView>(R.id.item_mine_work_text_view)

        override fun onBindView(position: Int) {
            // A null item skips binding, so the row keeps its earlier text.
            val item = getItem(position) ?: return
            textView?.text = item
        }
    }
}
