/*
 * Binds a list of required upload items to rows, each showing the item name and, once a file name
 * is set, that name, a type icon and an optional upload date. Each row's ViewHolder reads the
 * ViewModel at its position and sets every visibility from it, so a reused row never keeps state
 * from an earlier item; the tip and right-hand icon then follow from whether the file block ended
 * up visible.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter

class OrderNeedUploadFileAdapter(context: Context) : AppAdapter<OrderNeedUploadFileAdapter.ViewModel>(context) {

    var isCanEditStatus: Boolean = true //是否允许修改
    var showUploadBtn: Boolean = true //是否显示上传按钮

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_yd_trans_need_upload_file) {

        /**
         * Each view is looked up once per holder on first access and then reused across rebinds.
         */
        val nameTv: AppCompatTextView? by lazy { findViewById(R.id.upload_file_name_tv) }
        val iconIv: AppCompatImageView? by lazy { findViewById(R.id.upload_file_icon_image_view) }
        val fileNameTv: AppCompatTextView? by lazy { findViewById(R.id.upload_file_name_text_view) }
        val fileDateTv: AppCompatTextView? by lazy { findViewById(R.id.upload_file_date_text_view) }
        val tipTv: AppCompatTextView? by lazy { findViewById(R.id.upload_file_tip_text_view) }
        val rightIv: AppCompatImageView? by lazy { findViewById(R.id.upload_file_right_image_view) }
        val fileContentView: View? by lazy { findViewById(R.id.upload_file_content_view) }
        val lineView: View? by lazy { findViewById(R.id.upload_file_line_view) }

        override fun onBindView(position: Int) {
            val item = getItem(position) as ViewModel

            nameTv?.text = item.itemName

            // INVISIBLE rather than GONE keeps the file block's space, so rows with and without a
            // file keep the same layout.
            if (item.fileName.isNullOrEmpty()) {
                fileContentView?.visibility = View.INVISIBLE
            } else {
                fileContentView?.visibility = View.VISIBLE
                fileNameTv?.text = item.fileName

                // Matching is on the bare suffix with no dot, so "a.docx" falls through to the
                // image icon while "mydoc" gets the word icon.
                when {
                    item.fileName?.endsWith("doc") == true -> {
                        iconIv?.setImageResource(R.drawable.ic_file_word)
                    }
                    item.fileName?.endsWith("xls") == true -> {
                        iconIv?.setImageResource(R.drawable.ic_file_word)
                    }
                    item.fileName?.endsWith("txt") == true -> {
                        iconIv?.setImageResource(R.drawable.ic_file_txt)
                    }
                    else -> {
                        iconIv?.setImageResource(R.drawable.ic_file_image)
                    }
                }
            }

            if (item.uploadDate.isNullOrEmpty()) {
                fileDateTv?.visibility = View.GONE
            } else {
                fileDateTv?.visibility = View.VISIBLE
                fileDateTv?.text = item.uploadDate
            }

            // Must run after the file block's visibility is set above, since it branches on that
            // result: a shown file gets the close icon and hides the tip, an empty one shows the
            // tip and an arrow.
            if (fileContentView?.visibility == View.VISIBLE) {
                tipTv?.visibility = View.GONE
                rightIv?.setImageResource(R.drawable.ic_close_black)
            } else {
                tipTv?.visibility = View.VISIBLE
                rightIv?.setImageResource(R.drawable.arrows_right_ic)
            }

            // Hides the divider only on the row whose position equals count - 1.
            lineView?.visibility = if (position == count - 1) View.GONE else View.VISIBLE
        }
    }

    /**
     * Every field is nullable; onBindView reads only itemName, fileName and uploadDate, treating
     * null and "" alike for the last two.
     */
    data class ViewModel(
        var url: String? = null,
        var urlNet: String? = null,
        var fileName: String? = null,
        var itemName: String? = null,
        var uploadDate: String? = null,
        var fileType: String? = null,
        var filePreviewUrl: String? = null //获取到的文件预览链接
    )

    interface OnDelUploadFileListener {
        fun delUploadFile(position: Int, type: String)
    }
}
