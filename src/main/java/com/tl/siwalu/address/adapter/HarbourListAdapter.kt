/*
 * Lists harbours by binding each Bean's harbourName into an item_harbour row. Every row uses one
 * holder type, whatever the view type.
 */
package com.tl.siwalu.address.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.GetAllHarbourApi

/**
 *    desc   : 港口适配器实现类
 */
class HarbourListAdapter(context: Context) : AppAdapter<GetAllHarbourApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<GetAllHarbourApi.Bean>.AppViewHolder(R.layout.item_harbour) {

        /**
         * Looked up once when the holder is built, not lazily on first use.
         */
        val textView: AppCompatTextView? = findViewById(R.id.item_harbour_text_view)
        override fun onBindView(position: Int) {
            // A null item skips the update, so the row is left as it was.
            getItem(position)?.let { textView?.text = it.harbourName }
        }
    }

}
