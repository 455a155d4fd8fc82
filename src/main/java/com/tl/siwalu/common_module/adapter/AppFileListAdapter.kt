/*
 * Lists labelled file slots. Each slot either shows a chosen file with its name and upload time,
 * or, when it has no file name, offers an upload button instead. Two adapter flags, canDel and
 * showUpload, are read on every bind and decide whether the delete control and the upload button
 * may appear.
 */
package com.tl.siwalu.common_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.entity.FileViewModel

/**
 *    desc   : 列表文件适配器
 */
class AppFileListAdapter(context: Context) : AppAdapter<FileViewModel>(context) {

    /**
     * Only takes effect on rows that have a file name, where it controls the delete view.
     */
    var canDel = true
    var showUpload = true //是否显示上传标签

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_app_file_list) {
        /**
         * Each view is looked up once per holder on first access, and the nullable type lets a
         * layout without that id skip the update through the ?. calls.
         */
        private val labelTv: AppCompatTextView? by lazy { findViewById(R.id.item_app_file_label_tv) }
        private val typeIv: AppCompatImageView? by lazy { findViewById(R.id.item_app_file_type_iv) }
        private val fileNameTv: AppCompatTextView? by lazy { findViewById(R.id.item_app_file_name_tv) }
        private val timeTv: AppCompatTextView? by lazy { findViewById(R.id.item_app_file_time_tv) }
        private val addFileBtn: View? by lazy { findViewById(R.id.item_app_file_add_btn) }
        private val contentView: View? by lazy { findViewById(R.id.item_app_file_content_view) }
        private val delView:View? by lazy { findViewById(R.id.item_app_file_del_view) }
        private val lineView:View? by lazy { findViewById(R.id.item_app_file_list_line_view) }

        override fun onBindView(position: Int) {
            // The slot label is always set, while the file name and time fall back to an empty
            // string when null.
            val itemData = getItem(position)
            //标签名
            labelTv?.text = itemData.itemName
            //文件名
            fileNameTv?.text = itemData.fileName ?: ""
            //时间
            timeTv?.text = itemData.uploadDate ?: ""
            //时间显示或隐藏
            timeTv?.visibility = if (itemData.uploadDate.isNullOrEmpty()) View.GONE else View.VISIBLE
            //内容布局区域显示或隐藏
            if (itemData.fileName.isNullOrEmpty()) {
                // An empty file name counts as no file, so the content area is hidden and only the
                // upload button can show.
                contentView?.visibility = View.GONE
                addFileBtn?.visibility = if (showUpload) View.VISIBLE else View.GONE
            } else {
                contentView?.visibility = View.VISIBLE
                addFileBtn?.visibility = View.GONE
                // The delete view is set only in this branch, so rows without a file leave it as
                // it was last bound.
                delView?.visibility = if (canDel) View.VISIBLE else View.GONE
            }
            //底边线显示
            lineView?.visibility = if (position == count-1) View.INVISIBLE else View.VISIBLE
        }
    }
}
