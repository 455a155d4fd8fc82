/*
 * Binds the rows of a vertical picker list; each entry has an optional type, a network path and an
 * optional local file. The row at selectedPosition is drawn larger, and the other rows are drawn
 * smaller and shifted right. Each row shows a picture from the first usable source, then the
 * type's title as its caption.
 */
package com.tl.siwalu.common_module.adapter

import android.content.Context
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
import com.tl.siwalu.common_module.entity.EAppCommonPhotoLeftMode
import com.tl.siwalu.http.glide.GlideApp
import java.io.File
import java.io.Serializable

class AppSelectResourceLeftAdapter(context: Context) : AppAdapter<AppSelectResourceLeftAdapter.ViewModel>(context) {
    /**
     * Index of the highlighted row, 0 by default. It is read only in onBindView, so a change
     * appears only on rows bound afterwards. A value outside the data range leaves no row
     * selected.
     */
    var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_trans_order_select_pic_left) {
        private val rootView by lazy { findViewById<View>(R.id.trans_order_select_pic_left_view) }
        private val imageView by lazy { findViewById<AppCompatImageView>(R.id.trans_order_select_pic_left_iv) }
        private val textView by lazy { findViewById<AppCompatTextView>(R.id.trans_order_select_pic_left_tv) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            rootView?.isSelected = (position == selectedPosition)
            // Example: with selectedPosition 2, row 2 gets a dp_81 by dp_54 box with no left
            // margin. Rows 0, 1 and 3 get dp_72 by dp_48 with a dp_4 left margin, so the selected
            // tile looks enlarged. Both sizes keep a dp_12 bottom gap.
            val clp = when (position) {
                selectedPosition -> {
                    RelativeLayout.LayoutParams(
                            context.resources.getDimension(R.dimen.dp_81).toInt(),
                            context.resources.getDimension(R.dimen.dp_54).toInt()
                    ).apply {
                        setMargins(0, 0, 0, context.resources.getDimension(R.dimen.dp_12).toInt())
                    }
                }
                else -> {
                    RelativeLayout.LayoutParams(
                            context.resources.getDimension(R.dimen.dp_72).toInt(),
                            context.resources.getDimension(R.dimen.dp_48).toInt()
                    ).apply {
                        setMargins(context.resources.getDimension(R.dimen.dp_4).toInt(), 0, 0, context.resources.getDimension(R.dimen.dp_12).toInt())
                    }
                }
            }
            // New params carry no rules, so centring is added on every bind; these params replace
            // the root's params from the layout file.
            clp.addRule(RelativeLayout.CENTER_IN_PARENT)
            rootView?.layoutParams = clp
            // Image source: existing local file, then network path, then the type's icon
            run bindImage@{
                // The local file is used only if it still exists on disk; a missing file falls
                // through to the network path.
                item.localFile?.let {
                    if (it.exists()) {
                        run {
                            val requests = GlideApp.with(context)
                            val request = requests.load(it)
                                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                            return@run request
                        }.into(imageView!!)
                        return@bindImage
                    }
                }
                if (item.filePathNet.isNotEmpty()) {
                    run {
                        val request = GlideApp.with(context)
                                .load(item.filePathNet)
                                .transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                        return@run request
                    }.into(imageView!!)
                } else {
                    // The early return skips the transparent fallback when the type supplies an
                    // icon.
                    item.type?.icon?.let {
                        run {
                            val requests = GlideApp.with(context)
                            val request = requests.load(it)
                                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                            return@run request
                        }.into(imageView!!)
                        return@bindImage
                    }
                    // Clears the image so a recycled row does not keep its earlier picture.
                    imageView?.let { GlideApp.with(context).clear(it) }
                    imageView?.setImageResource(android.R.color.transparent)
                }
            }

            // A null type or title gives an empty caption instead of leaving a recycled row's
            // text.
            textView?.text = item.type?.title ?: ""

        }
    }

    /**
     * Because the class is Serializable, every property type must stay serializable; File already
     * is.
     */
    data class ViewModel(
            var type: EAppCommonPhotoLeftMode? = null,
            var filePathNet: String = "",
            var filePath: String = "",
            var localFile: File? = null
    ) : Serializable
}
