/*
 * Feeds a grid of video thumbnails, followed by an optional add tile, with at most nine items
 * shown. getCount decides from canEdit and the list size whether the extra add tile row exists.
 * Each ViewHolder's onBindView maps its position either to that tile or to an item, whose preview
 * it loads with Glide. A play icon is shown only on items that have a network path.
 */
package com.tl.siwalu.common_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.glide.GlideApp

/**
 * 添加视频适配器
 */
class AddVideoListAdapter(
    context: Context,
    isEdit: Boolean = true,
    firstShowTip:Boolean = false
) : AppAdapter<AppPictureItemEntity>(context) {

    /**
     * Read by both getCount and onBindView, so after changing it the list must be rebound for the
     * add tile and the delete buttons to match.
     */
    var canEdit = isEdit
    /**
     * When true, only the row at position 0 shows the tip text.
     */
    var firstTip = firstShowTip

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<AppPictureItemEntity>.AppViewHolder(R.layout.item_add_video) {

        var imageView: AppCompatImageView = itemView.findViewById(R.id.item_add_video_view)
        var deleteBtn: AppCompatImageView = itemView.findViewById(R.id.item_add_video_delete_btn)
        var tipTextView: AppCompatTextView = itemView.findViewById(R.id.item_add_img_tip_text_view)
        var playIv: AppCompatImageView = itemView.findViewById(R.id.add_video_play_iv)


        override fun onBindView(position: Int) {
            // Reset first because a holder is rebound for different positions and would otherwise
            // keep the tip from an earlier row.
            tipTextView.visibility = View.GONE
            if (position == 0 && firstTip) {
                tipTextView.visibility = View.VISIBLE
            }
            // Sets a first value only: the add tile row hides the button again below, and item
            // rows get it overwritten by canEdit.
            deleteBtn.visibility = if (position == data.size) View.GONE else View.VISIBLE
            // Positions from data.size onward are the add tile. With 2 videos and canEdit the
            // count is 3, so position 2 lands here and gets no delete or play icon.
            if (position >= data.size) {
                deleteBtn.visibility = View.GONE
                playIv.visibility = View.GONE
                imageView.setImageResource(R.drawable.ic_add_big)
            } else {
                val itemData = getItem(position)
                if (position == count) {
                    imageView.setImageResource(R.drawable.ic_add_big)
                } else {
                    var imgUrl = ""
                    // A local path takes priority over the network path, so a video picked on the
                    // device previews from its file.
                    if (itemData.localPath.isNotEmpty()) {
                        imgUrl = itemData.localPath
                    } else if (itemData.filePathNet.isNotEmpty()) {
                        imgUrl = itemData.filePathNet
                    }
                    // Center crop is applied first, then corners rounded with a 5 pixel radius.
                    GlideApp.with(context)
                        .load(imgUrl)
                        .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                        .into(imageView)
                    deleteBtn.visibility = if (canEdit) View.VISIBLE else View.GONE
                    // Depends only on filePathNet: an item with just a local path gets no play
                    // icon, even though its preview is shown.
                    playIv.visibility = if(itemData.filePathNet.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun getCount(): Int {
        return if (canEdit) {
            // With canEdit, 2 videos give 3 rows (the last is the add tile), but 9 videos give 9
            // rows and no add tile.
            if (data.size == 9) data.size else data.size + 1
        } else {
            // Without edit rights both branches return data.size, so only the items are shown.
            if (data.size == 9) data.size else data.size
        }
    }
}
