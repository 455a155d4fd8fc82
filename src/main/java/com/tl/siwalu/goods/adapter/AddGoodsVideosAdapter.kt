/*
 * Binds MineVideoApi.Bean items to item_add_goods_video rows. Each bind loads the cover and sets
 * the name. It turns status and upStatus into a coloured label and an offline button caption. It
 * shows that button only for approved videos when canOfflineVideo allows.
 */
package com.tl.siwalu.goods.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.MineVideoApi
import com.tl.siwalu.http.glide.GlideApp

/**
 *    desc   : 商品视频列表适配器
 */
class AddGoodsVideosAdapter(context: Context) : AppAdapter<MineVideoApi.Bean>(context) {
    /**
     * This is read on each bind, so a change shows only on rows bound after it.
     */
    var canOfflineVideo: Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_add_goods_video) {
        /**
         * Each view is looked up once per holder on first use; imageView is later forced non-null,
         * so the layout must contain it.
         */
        private val imageView: AppCompatImageView? by lazy { findViewById(R.id.add_goods_video_image_view) }
        private val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.add_goods_video_name_text_view) }
        private val statusTextView: AppCompatTextView? by lazy { findViewById(R.id.add_goods_video_status_text_view) }
        private val channelRecyclerView: RecyclerView? by lazy { findViewById(R.id.add_goods_video_channel_recycler_view) }
        private val offlineBtn: AppCompatTextView? by lazy { findViewById(R.id.add_goods_video_offline_btn) }
        private val delBtn: AppCompatTextView? by lazy { findViewById(R.id.add_goods_video_del_btn) }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            // The image is cropped to fill the view first, then its corners are rounded with
            // radius 5.
            GlideApp.with(context)
                    .load(item.firstPic)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                    .into(imageView!!)

            nameTextView?.text = item.name
            // Status "0" is pending, "1" approved and "3" rejected; any other value blanks the
            // label. The button caption is set only for "1", the one status where the button is
            // shown.
            when (item.status) {
                "0" -> {
                    statusTextView?.text = "待审核"
                    statusTextView?.setTextColor(Color.parseColor("#767676"))
                }
                "1" -> {
                    // For approved videos, upStatus "0" means taken down, so the button offers 上架;
                    // any other upStatus counts as live.
                    if (item.upStatus == "0") {
                        statusTextView?.text = "已下架"
                        statusTextView?.setTextColor(Color.parseColor("#1B68FA"))
                        offlineBtn?.text = "上架"
                    } else {
                        statusTextView?.text = "推送中"
                        statusTextView?.setTextColor(Color.parseColor("#04A174"))
                        offlineBtn?.text = "下架"
                    }
                }
                "3" -> {//审核未通过
                    statusTextView?.text = "审核未通过"
                    statusTextView?.setTextColor(Color.parseColor("#04A174"))
                }
                else -> {
                    // The text colour is not reset here, so it keeps whatever an earlier bind of
                    // this holder set.
                    statusTextView?.text = ""
                }
            }
            // Set on every bind because holders are reused; shown only when canOfflineVideo is
            // true and the video is approved (status "1"), whose upStatus picks 上架 or 下架.
            offlineBtn?.visibility = if (canOfflineVideo && item.status == "1") View.VISIBLE else View.GONE

        }

    }
}
