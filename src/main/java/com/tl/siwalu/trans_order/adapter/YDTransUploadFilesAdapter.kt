/*
 * Shows a list of file names, one per row, each with a delete icon whose visibility follows the
 * adapter-wide canDel flag; views are found lazily on first use and refreshed on each bind.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class YDTransUploadFilesAdapter(context: Context) : AppAdapter<String>(context) {

    /**
     * Read on every bind, so a change only shows on rows bound afterwards; false hides the icon
     * with GONE, which also removes its space.
     */
    var canDel = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_yd_trans_upload_files) {

        val textView: AppCompatTextView? by lazy {
            findViewById(R.id.item_yd_trans_upload_file_name_tv)
        }

        val delBtn: AppCompatImageView? by lazy {
            findViewById(R.id.item_yd_trans_upload_file_del_iv)
        }

        override fun onBindView(position: Int) {
            getItem(position)?.let { file ->
                textView?.text = file
                delBtn?.visibility = if (canDel) View.VISIBLE else View.GONE
            }
        }
    }
}
