/*
 * Shows a list of video items, each with a cover image, a title, the author's round avatar and
 * nickname, and a like count. Every row uses the same holder, which looks up each view lazily on
 * first use and then reuses it for later binds. Binding loads both images through Glide and fills
 * the texts from the item's fields.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.MineVideoApi
import com.tl.siwalu.http.glide.GlideApp

class MineVideosAdapter(context:Context):AppAdapter<MineVideoApi.Bean>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder  = ViewHolder()

    inner class ViewHolder:AppViewHolder(R.layout.item_mine_video) {
        val imageView by lazy { findViewById<AppCompatImageView>(R.id.mine_video_image_view) }
        val textView by lazy { findViewById<AppCompatTextView>(R.id.mine_video_title_text_view) }
        val userHeaderImageView by lazy { findViewById<AppCompatImageView>(R.id.mine_video_user_header_iv) }
        val userNameTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_video_user_name_tv) }
        val likeCountTextView by lazy { findViewById<AppCompatTextView>(R.id.mine_video_like_count_tv) }

        override fun onBindView(position: Int) {
            // When the item lookup gives null, binding stops here, so the recycled row keeps
            // whatever it last showed.
            val item = getItem(position) ?:return
            GlideApp.with(context)
                .load(item.firstPic)
                .into(imageView!!)
            // The avatar is first center-cropped to fill the view's box and then cut to a circle,
            // so a non-square picture comes out round without stretching.
            GlideApp.with(context)
                .load(item.author?.avatar)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        CircleCrop()
                    )
                )
                .into(userHeaderImageView!!)
            textView?.text = item.name
            userNameTextView?.text = item.author?.nickname
            // A null like count passes null as the text, which leaves the label empty rather than
            // showing the word null.
            likeCountTextView?.text = item.zanCount?.toString()
        }
    }
}
