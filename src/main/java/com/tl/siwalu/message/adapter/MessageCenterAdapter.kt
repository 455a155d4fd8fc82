/*
 * Turns message list entries into rows. onCreateViewHolder returns the same ViewHolder for every
 * viewType. Each holder fills its title, content and time text from the item at its position.
 */
package com.tl.siwalu.message.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.MessageListApi

class MessageCenterAdapter(context: Context) : AppAdapter<MessageListApi.Bean?>(context) {



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_msg_center) {
        /**
         * Each view is looked up once per holder, on the first bind, and reused when the holder is
         * recycled.
         */
        private val titleTv: AppCompatTextView? by lazy { findViewById(R.id.msg_center_title_tv) }
        private val contentTv: AppCompatTextView? by lazy { findViewById(R.id.msg_center_content_tv) }
        private val timeTv: AppCompatTextView? by lazy { findViewById(R.id.msg_center_time_tv) }

        override fun onBindView(position: Int) {
            // A null item sets all three texts to null, which clears any text left over from an
            // earlier bind.
            val item = getItem(position)
            titleTv?.text = item?.msgTitle
            contentTv?.text = item?.msgContent
            timeTv?.text = item?.msgCreateTime
        }
    }

}
