/*
 * Binds video search results into list rows, each showing a round author avatar, a cover image,
 * the author's nickname, the item name, a like count and a liked or unliked icon. The adapter only
 * creates ViewHolder instances. Each holder finds its views on first use and fills them from
 * getItem(position) in onBindView, loading both images through GlideApp.
 */
package com.tl.siwalu.home.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.HomeVideoSearchApi
import com.tl.siwalu.http.glide.GlideApp

class HomeSearchContentAdapter(context: Context) :
    AppAdapter<HomeVideoSearchApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<HomeVideoSearchApi.Bean>.AppViewHolder(R.layout.item_home_video_search_content) {

        /**
         * Each view is found on first access and then cached for the holder's life, so a recycled
         * row reuses the same lookups.
         */
        private val headerImageView by lazy{findViewById<AppCompatImageView>(R.id.item_home_video_search_header_iv)}
        private val backgroundImageView by lazy{findViewById<AppCompatImageView>(R.id.item_home_video_search_image_iv)}
        private val likeImageView by lazy{findViewById<AppCompatImageView>(R.id.item_home_video_search_like_iv)}
        private val userNameTextView by lazy{findViewById<AppCompatTextView>(R.id.item_home_video_search_user_name_tv)}
        private val descTextView by lazy{findViewById<AppCompatTextView>(R.id.item_home_video_search_desc_tv)}
        private val likeCountTextView by lazy{findViewById<AppCompatTextView>(R.id.item_home_video_search_like_count_tv)}

        override fun onBindView(position: Int) {
            val bean = getItem(position)
            GlideApp.with(context)
                .load(bean.author?.avatar)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(headerImageView!!)
            GlideApp.with(context)
                .load(bean.firstPic)
                .into(backgroundImageView!!)
            userNameTextView?.text = bean.author?.nickname
            descTextView?.text = bean.name
            // The raw count is shown as a plain number, so 12 becomes "12".
            likeCountTextView?.text = bean.zanCount.toString()
            // Both branches set an icon, so a recycled row never keeps the previous item's liked
            // state.
            if (bean.zan)likeImageView?.setImageResource(R.drawable.ic_like) else likeImageView?.setImageResource(R.drawable.ic_un_like)

        }
    }

}
