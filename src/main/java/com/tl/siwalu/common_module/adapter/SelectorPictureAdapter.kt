/*
 * Binds a grid of picture tiles capped at nine. While editing is allowed, getCount adds one slot,
 * and onBindView draws any position past the data as an add tile. Real tiles load the local path,
 * or else the network path, with rounded corners, and show a delete button only when canEdit is
 * true.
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

class SelectorPictureAdapter(context: Context, var canEdit: Boolean = true) : AppAdapter<AppPictureItemEntity>(context) {

    /**
     * Example: with canEdit and 4 pictures, there are 5 slots and the last is the add tile. With 9
     * pictures, or with canEdit false, the count equals data.size and no add tile appears.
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

    inner class ViewHolder : AppViewHolder(R.layout.item_selector_picture) {
        var imageView = itemView.findViewById<AppCompatImageView>(R.id.item_selector_picture_view)
        var deleteBtn = itemView.findViewById<AppCompatImageView>(R.id.item_selector_picture_delete_btn)

        override fun onBindView(position: Int) {
            when {
                // Clearing first cancels any load still pending on this recycled view, so that
                // load cannot later overwrite the add icon.
                position >= data.size -> {
                    val requests = GlideApp.with(context)
                    requests.clear(imageView!!)
                    deleteBtn.visibility = View.GONE
                    imageView.setImageResource(R.drawable.ic_add_big)
                }
                else -> {

                    val item = getItem(position)
                    if (position == count) {
                        imageView.setImageResource(R.drawable.ic_add_big)
                    } else {
                        // The local path is preferred over the network path; if neither is set, an
                        // empty string is passed to the load.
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
                        // canEdit is read at bind time, so toggling it takes effect only on rows
                        // bound afterwards.
                        deleteBtn.visibility = if (canEdit) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    }

                }
            }
        }
    }
}
