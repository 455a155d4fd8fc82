/*
 * Binds a grid of video tiles that works like the picture selector: up to nine entries, plus an
 * add tile while editing is allowed. Each real entry's local path, or else its network path, is
 * loaded into the thumbnail with centre crop and rounded corners. A play overlay is shown on each
 * real entry, and the delete button follows canEdit. The add tile hides both the overlay and the
 * delete button.
 */
package com.tl.siwalu.common_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.glide.GlideApp

class SelectorVideoAdapter(context: Context, var canEdit: Boolean = true) : AppAdapter<AppPictureItemEntity>(context) {

    /**
     * With canEdit and fewer than nine entries, one slot is added for the add tile, so 2 videos
     * give 3 slots. With nine entries, or when not editable, the count is data.size.
     */
    override fun getCount(): Int {
        return when {
            canEdit -> {
                if (data.size == 9) {
                    data.size
                } else {
                    data.size + 1
                }
            }
            else -> {
                if (data.size == 9) {
                    data.size
                } else {
                    data.size
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }


    inner class ViewHolder : AppViewHolder(R.layout.item_selector_video) {
        var imageView = itemView.findViewById<AppCompatImageView>(R.id.item_selector_video_view)
        var deleteBtn = itemView.findViewById<AppCompatImageView>(R.id.item_selector_video_delete_btn)
        var playerView = itemView.findViewById<AppCompatImageView>(R.id.item_selector_video_player_View)

        override fun onBindView(position: Int) {
            when {
                // The pending load is cleared so a recycled thumbnail cannot replace the add icon.
                // The overlay is hidden so it does not stay from an earlier video tile.
                position >= data.size -> {
                    deleteBtn.visibility = View.GONE
                    val requests = GlideApp.with(context)
                    requests.clear(imageView!!)
                    imageView.setImageResource(R.drawable.ic_add_big)
                    playerView?.visibility = View.GONE
                }
                else -> {

                    val item = getItem(position)
                    if (position == count) {
                        imageView.setImageResource(R.drawable.ic_add_big)
                        playerView?.visibility = View.GONE
                    } else {
                        // The local path wins over the network path; an empty string is used when
                        // neither is set.
                        val filePath = when {
                            item.localPath.isNotEmpty() -> {
                                item.localPath
                            }
                            item.filePathNet.isNotEmpty() -> {
                                item.filePathNet
                            }
                            else -> {
                                ""
                            }
                        }

                        run {
                            val requests = GlideApp.with(context)
                            requests.load(filePath)
                                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(5)))
                        }.into(imageView)
                        deleteBtn.visibility = if (canEdit) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        // The overlay is set on every bind because this view may have held the add
                        // tile, which hides the overlay.
                        playerView?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
