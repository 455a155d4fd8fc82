package com.tl.siwalu.message.adapter

import android.content.Context
import android.view.ViewGroup

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.MessageListApi

/**
 * Items are nullable beans, matching the nullable list elements the message list request returns.
 */
class MessageCenterAdapter(context: Context) : AppAdapter<MessageListApi.Bean?>(context) {



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_msg_center) {
        override fun onBindView(position: Int) {

        }
    }

}
