/*
 * Binds VideoViewRightOperationData entries to rows that each hold an icon and a label. A row
 * loads its icon from iconByService through Glide, with a center crop and then a circle crop. When
 * iconByService is null or empty, it loads icon with no transformation instead. It then sets the
 * entry's imageAlpha on the image and shows its name as text.
 */
package com.tl.siwalu.video

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.glide.GlideApp
import com.tl.siwalu.video.entity.VideoViewRightOperationData

class VideoViewRightOperationAdapter(context: Context) : AppAdapter<VideoViewRightOperationData>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_home_video_operation) {
        /**
         * Both views are looked up once per holder, on first use, and the lookup is then kept for
         * later binds.
         */
        private val imageView: AppCompatImageView? by lazy { findViewById(R.id.item_home_video_operation_image_view) }
        private val textView: AppCompatTextView? by lazy { findViewById(R.id.item_home_video_operation_text_view) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            item.let { it ->
                if (it.iconByService.isNullOrEmpty()) {
                    GlideApp.with(context)
                        .load(it.icon)
                        .into(imageView!!)
                }else {
                    GlideApp.with(context)
                        .load(it.iconByService)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),CircleCrop())
                        ).into(imageView!!)
                }

                // Alpha is set on every bind, so a reused row does not keep the transparency of
                // the entry it showed before.
                imageView?.let { iv ->
                    iv.alpha = it.imageAlpha
                }

                textView?.let { tv ->
                    tv.text = it.name
                }
            }
        }
    }
}
