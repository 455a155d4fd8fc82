/*
 * Binds labelled picture entries into list rows, each with a label, an image and a delete icon. On
 * each bind the label is set and the delete icon is hidden. If the entry has a network path, the
 * picture is loaded into the image view with a center crop. The delete icon is then shown only
 * when canEdit is also true.
 */
package com.tl.siwalu.order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity
import com.tl.siwalu.http.glide.GlideApp

class MyOrderOfflinePayAdapter(context: Context) :
    AppAdapter<MyOrderOfflinePayAdapter.ViewModel>(context) {

    /**
     * Read during each bind, so a change only reaches rows that are bound again afterwards.
     */
    var canEdit = true // 是否可编辑

    data class ViewModel(
        var label: String,
        var file: AppPictureItemEntity,
        var position: Int = 0
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_my_order_offline_pay) {

        /**
         * Each view is looked up once per holder, on first use in onBindView, then reused on later
         * binds of that holder.
         */
        private val labelTextView by lazy {
            findViewById<AppCompatTextView>(R.id.my_order_offline_pay_label_tv)
        }
        private val imageView by lazy {
            findViewById<AppCompatImageView>(R.id.my_order_offline_pay_iv)
        }
        private val delView by lazy {
            findViewById<AppCompatImageView>(R.id.my_order_offline_del_iv)
        }

        override fun onBindView(position: Int) {
            val itemBean = getItem(position)
            labelTextView?.text = itemBean.label
            // Hidden first on every bind because holders are reused, so a row shows the icon only
            // when its current entry qualifies.
            delView?.visibility = View.GONE
            // A null or empty filePathNet skips the image load and leaves the delete icon hidden,
            // whatever canEdit is.
            if (!itemBean.file.filePathNet.isNullOrEmpty()) {
                GlideApp.with(context)
                    .load(itemBean.file.filePathNet)
                    .transform(MultiTransformation(CenterCrop()))
                    .into(imageView!!)
                if (canEdit) {
                    delView?.visibility = View.VISIBLE
                }
            } else {
                GlideApp.with(context).clear(imageView!!)
                imageView?.setImageResource(R.drawable.arrows_right_ic)
            }
        }
    }
}
