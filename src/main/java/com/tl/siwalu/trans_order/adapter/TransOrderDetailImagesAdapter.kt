/*
 * Shows a list of order images where each slot either holds an uploaded image or, while its
 * serverPath is empty, shows an add placeholder. Each holder looks up its views lazily and binds
 * the label, the image and the delete icon from one TransOrderDetailModel. The adapter-wide canDel
 * flag hides the delete icon on every row.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.glide.GlideApp

class TransOrderDetailImagesAdapter(context: Context) :
    AppAdapter<TransOrderDetailImagesAdapter.TransOrderDetailModel>(context) {

    /**
     * Read at bind time, so a change only shows on rows that are bound again.
     */
    var canDel = true


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder :
        AppAdapter<TransOrderDetailModel>.AppViewHolder(R.layout.item_trans_order_image) {

        /**
         * Each lookup runs once per holder and is then cached.
         */
        val imageView by lazy { findViewById<AppCompatImageView>(R.id.item_trans_order_detail_image_view) }
        val deleteIv by lazy { findViewById<AppCompatImageView>(R.id.item_trans_order_detail_delete_iv) }
        val labelTextView by lazy { findViewById<AppCompatTextView>(R.id.item_trans_order_detail_label_tv) }


        override fun onBindView(position: Int) {
            getItem(position)?.let { item ->
                labelTextView?.apply { visibility = if (item.labelStr.isNullOrEmpty()) View.GONE else View.VISIBLE }
                labelTextView?.text = item.labelStr
                // An empty serverPath marks an unfilled slot, which shows the add drawable.
                if (item.serverPath.isNullOrEmpty()) {
                    GlideApp.with(context).load(R.drawable.ic_add_big).into(imageView!!)
                } else {
                    GlideApp.with(context).load(item.serverPath).into(imageView!!)
                }
                // Delete is offered only when deleting is allowed and the slot already holds an
                // image.
                deleteIv?.let {
                    it.visibility =
                        if (canDel && !item.serverPath.isNullOrEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * All fields default to empty strings, so a default model binds as an add slot.
     */
    data class TransOrderDetailModel(
        var serverPath: String = "",
        var serverFolderPath: String = "",
        var fileName: String = "",
        var labelStr: String = "",
        var imageType2Server: String = ""
    )
}
