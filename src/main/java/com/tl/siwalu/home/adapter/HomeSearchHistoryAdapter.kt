/*
 * Lists past search strings as rows. Each holder lazily finds its text view and remove button, and
 * binds the item string directly as the row's text.
 */
package com.tl.siwalu.home.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class HomeSearchHistoryAdapter(context: Context) :
    AppAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<String>.AppViewHolder(R.layout.item_home_search_history) {

        private val contentTextview by lazy { findViewById<AppCompatTextView>(R.id.home_search_history_content_text_view) }
        private val removeBtn by lazy { findViewById<AppCompatImageView>(R.id.home_search_history_remove_btn) }


        /**
         * Each item is a raw string, so it is shown exactly as stored, with no formatting.
         */
        override fun onBindView(position: Int) {
            val bean = getItem(position)
            contentTextview?.text = bean
        }
    }

}
