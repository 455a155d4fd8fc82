/*
 * Shows a row of picture entries, each with a caption, and marks one of them as selected. The
 * adapter keeps selectedPosition, and each bind compares its own position with it to set the root
 * view's selected state and size. Changing that field therefore shows only after the items are
 * bound again. Each image is loaded through Glide from the first usable source, in this order: a
 * local file, a network path, a resource id. The image is center-cropped and rounded, and the
 * caption comes from contentStr.
 */
package com.tl.siwalu.common_module.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.glide.GlideApp

import java.io.File
import java.io.Serializable

class AppSelectPictureLeftAdapter(context: Context) : AppAdapter<AppSelectPictureLeftAdapter.ViewModel>(context) {
    /**
     * Serializable, so every field must also be serializable; File is.
     */
    data class ViewModel(
        var contentStr: String = "",
        var filePathNet:String = "",
        var defaultIcon: Int? = -1  ,
        var type: String = "",
        var filePath: String = "",
        var localFile: File? = null
    ) : Serializable{}

    /**
     * Index of the highlighted item. It starts at -1 when count is 0, and no position matches -1;
     * otherwise it starts at 0.
     */
    var selectedPosition = if (count == 0) count - 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_trans_order_select_pic_left) {
        private val rootView by lazy { findViewById<View>(R.id.trans_order_select_pic_left_view) }
        private val imageView by lazy { findViewById<AppCompatImageView>(R.id.trans_order_select_pic_left_iv) }
        private val textView by lazy { findViewById<AppCompatTextView>(R.id.trans_order_select_pic_left_tv) }

        override fun onBindView(position: Int) {
            val model = getItem(position)
            rootView?.isSelected = position == selectedPosition
            var layoutParams:  RelativeLayout.LayoutParams
            // The selected item is drawn larger than the others
            if(position == selectedPosition) {
                // Selected size is dp_81 by dp_54, with only a dp_12 bottom margin.
                layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimension(R.dimen.dp_81).toInt(),
                    context.resources.getDimension(R.dimen.dp_54).toInt()
                )
                layoutParams.setMargins(
                    0, 0,0, context.resources.getDimension(R.dimen.dp_12).toInt())
            }else{
                // Unselected size is dp_72 by dp_48, with an extra dp_4 left margin and the same
                // dp_12 bottom margin.
                layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimension(R.dimen.dp_72).toInt(),
                    context.resources.getDimension(R.dimen.dp_48).toInt()
                )
                layoutParams.setMargins(
                    context.resources.getDimension(R.dimen.dp_4).toInt(),
                    0,0,
                    context.resources.getDimension(R.dimen.dp_12).toInt())
            }

            // Fresh params replace whatever the recycled view had, so the center rule must be
            // added again on every bind. toInt truncates the pixel dimensions.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            rootView?.setLayoutParams(layoutParams)
            // A local file is used only if it still exists. If it is missing, the code falls back
            // to filePathNet, then defaultIcon, then transparent, the same chain used when
            // localFile is null. Example: the file is deleted and filePathNet is non-empty, so the
            // network path is loaded.
            if(model.localFile !=null){
                if(model.localFile!!.exists()){
                    GlideApp.with(context)
                        .load(model.localFile!!)
                        .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
                        .into(imageView!!)
                }else if(!model.filePathNet.isNullOrEmpty()){
                    GlideApp.with(context)
                        .load(model.filePathNet)
                        .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
                        .into(imageView!!)
                }else if(model.defaultIcon !=null){
                    GlideApp.with(context)
                        .load(model.defaultIcon!!)
                        .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
                        .into(imageView!!)
                }else{
                    // A transparent resource replaces any picture left on this holder by an
                    // earlier bind.
                    imageView?.let { GlideApp.with(context).clear(it) }
                    imageView?.setImageResource(android.R.color.transparent)
                }
            }else if(!model.filePathNet.isNullOrEmpty()){
                GlideApp.with(context)
                    .load(model.filePathNet)
                    .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
                    .into(imageView!!)
            }else if(model.defaultIcon !=null){
                GlideApp.with(context)
                    .load(model.defaultIcon!!)
                    .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
                    .into(imageView!!)
            }else{
                imageView?.let { GlideApp.with(context).clear(it) }
                imageView?.setImageResource(android.R.color.transparent)
            }

            // The caption is set on every bind, so a recycled holder never keeps the previous
            // text.
            textView?.text = model.contentStr
        }
    }
}
