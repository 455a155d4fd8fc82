/*
 * Adapter for a list of required upload files, where each row shows its number, name, an optional
 * submit button and a nested list of that row's uploaded file. Delete taps in the nested list go
 * to onDelUploadFileListener along with the row's file type. The flags isCanEditStatus and
 * showUploadBtn are read only during binding, so changing them needs a rebind to show.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.NeedUploadFileApi

class YDTransNeedUploadFileAdapter(context: Context) : AppAdapter<NeedUploadFileApi.Bean>(context) {


    /**
     * Receives delete taps from every row's nested file list.
     */
    var onDelUploadFileListener: OnDelUploadFileListener? = null
    //返回true 可编辑状态
    var isCanEditStatus:Boolean=true

    //是否显示上传按钮
    var showUploadBtn:Boolean=true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_yd_trans_need_upload_file){

        val noTv: AppCompatTextView? by lazy { findViewById(R.id.item_yd_trans_need_upload_file_no_tv) }
        val nameTv: AppCompatTextView? by lazy { findViewById(R.id.item_yd_trans_need_upload_file_name_tv) }
        val recyclerView: RecyclerView? by lazy { findViewById(R.id.item_yd_trans_need_upload_files_recycler_view) }

        val submitButton: AppCompatButton? by lazy { findViewById(R.id.item_yd_trans_upload_file_submit_btn) }

        val filesAdapter: YDTransUploadFilesAdapter by lazy {
            YDTransUploadFilesAdapter(context)
        }

        // Item currently bound to this holder; the delete listener is only registered once per holder
        private lateinit var bean: NeedUploadFileApi.Bean

        /**
         * Returns early, leaving the views unchanged, when no item exists at the position.
         */
        override fun onBindView(position: Int) {
            bean = getItem(position)?:return
            // Numbering is one-based, so position 0 shows "NO.1".
            noTv?.text = "NO." + (position + 1)

            nameTv?.text=bean.name

            submitButton?.visibility=if (showUploadBtn) View.VISIBLE else View.GONE
            //是否可以编辑状态,如果可编辑让其显示删除按钮、
            filesAdapter.canDel = isCanEditStatus

            // A missing layout manager marks the holder's first bind, so the click listener and
            // nested adapter are attached once per holder rather than on every rebind.
            if (recyclerView?.layoutManager==null){
                filesAdapter.setOnChildClickListener(R.id.item_yd_trans_upload_file_del_iv, object : BaseAdapter.OnChildClickListener {
                    override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                        // The position is the index inside the nested list, and bean is whatever
                        // item the holder holds at tap time.
                        onDelUploadFileListener?.delUploadFile(position,bean.filetype)
                    }
                })
                recyclerView?.apply {
                    layoutManager = LinearLayoutManager(this@YDTransNeedUploadFileAdapter.context)
                    adapter = filesAdapter
                }
            }

            // Clearing first stops a recycled holder from showing the previous item's file, and
            // the nested list holds at most one name.
            filesAdapter.clearData()
            if (!bean._appUploadImageName.isNullOrEmpty()){
                filesAdapter.setData(arrayListOf(bean._appUploadImageName ?: ""))
            }

        }
    }


    /**
     * Implemented by the screen that removes the uploaded file.
     */
    interface OnDelUploadFileListener{
        fun delUploadFile(position: Int,type: String)
    }

}
