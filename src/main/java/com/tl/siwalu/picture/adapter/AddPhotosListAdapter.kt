/*
 * Shows picked photos with, while editing, one extra trailing slot holding an add icon until nine
 * photos are present. getCount decides whether that slot exists, and onBindView treats any
 * position at or past the data size as that slot. Real items load the local file if set, otherwise
 * the server path, and show a delete button only while canEdit is true.
 */
package com.tl.siwalu.picture.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.picture.entity.AddPhotosItemEntity

/**
 * 功能：图片添加列表适配器
 */
class AddPhotosListAdapter(context: Context, isEdit: Boolean = true, firstShowTip: Boolean = false) :
    AppAdapter<AddPhotosItemEntity>(context) {

    // 是否可编辑；可编辑且未满 9 张时列表末尾多一个添加按钮
    var canEdit: Boolean = isEdit
    /**
     * When true, the tip text shows on position 0 only.
     */
    var firstTip = firstShowTip

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_add_image) {
        var imageView = itemView.findViewById<AppCompatImageView>(R.id.item_add_image_view)
        var deleteBtn = itemView.findViewById<AppCompatImageView>(R.id.item_add_image_delete_btn)
        var tipTextView = itemView.findViewById<AppCompatTextView>(R.id.item_add_img_tip_text_view)

        override fun onBindView(position: Int) {
            // Reset first, since a recycled holder may still show the tip from an earlier binding.
            tipTextView.visibility = View.GONE
            if (position == 0 && firstTip) {
                tipTextView.visibility = View.VISIBLE
            }
            deleteBtn.visibility = if (position == getData().size) View.GONE else View.VISIBLE

            // Positions from the data size upward are the add slot, for example position 3 with
            // three photos.
            if (position >= getData().size) {
                deleteBtn.visibility = View.GONE
                imageView.setImageResource(R.drawable.ic_add_big)
                return
            }

            val entity = getItem(position)
            entity ?: return
            if (position == count) {
                imageView.setImageResource(R.drawable.ic_add_big)
                return
            } else {
                var imagePath = ""
                if (entity.localPath.isNotEmpty()) {
                    imagePath = entity.localPath
                } else if (entity.serverPath.isNotEmpty()) {
                    imagePath = entity.serverPath
                }
                GlideApp.with(context)
                    .load(imagePath)
                    .transform(MultiTransformation<Bitmap?>(CenterCrop()))
                    .into(imageView)
                // Replaces the earlier visibility so read-only lists never show delete buttons on
                // photos.
                deleteBtn.visibility = if (canEdit) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * With canEdit and 4 photos the count is 5, the fifth being the add slot; at 9 photos the
     * count stays 9.
     */
    override fun getCount(): Int {
        if (canEdit) {
            return if (data.size == 9) data.size else data.size + 1
        } else {
            return if (data.size == 9) data.size else data.size
        }
    }
}
