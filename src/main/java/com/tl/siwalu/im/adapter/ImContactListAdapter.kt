/*
 * Lists friend contacts, each row showing a circular avatar loaded by Glide, the friend's real
 * name and a divider. One ViewHolder type is used, and its views are looked up lazily on first
 * access.
 */
package com.tl.siwalu.im.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.user.UserFriendApi
import com.tl.siwalu.http.glide.GlideApp

class ImContactListAdapter(context: Context) : AppAdapter<UserFriendApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_im_contact) {
        private val headerIv: AppCompatImageView? by lazy { findViewById(R.id.im_contact_header_iv) }
        private val nameTv: AppCompatTextView? by lazy { findViewById(R.id.im_contact_name_tv) }
        private val lineView: View? by lazy { findViewById(R.id.im_contact_line_view) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // Hides the divider only under the final item, so a list of 5 shows dividers under
            // positions 0 to 3.
            lineView?.visibility = if (position == getCount() - 1) View.GONE else View.VISIBLE
            GlideApp.with(context)
                .load(item.avatarNet)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(headerIv!!)
            nameTv?.text = item.realName
        }
    }
}
