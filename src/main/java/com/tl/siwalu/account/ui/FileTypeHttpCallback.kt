/*
 * Loads the qualification file types a company must upload and merges them into
 * CreateCompanyActivity. The first returned type always fills the business-licence slot yyzzData.
 * The remaining types either rename existing list rows when editing or append new rows when
 * creating. onHttpEnd refreshes the list after any outcome.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.R
import com.tl.siwalu.account.adapter.CompanyFilesAdapter
import com.tl.siwalu.http.api.us.UsCompanyFileTypeAllApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

/**
 * description: 认证需要上传的资质文件回调，成功后将资质文件添加进列表中
 */
internal class FileTypeHttpCallback(
    private val activity: CreateCompanyActivity, private val isCreate: Boolean
) : HttpCallbackProxy<HttpData<List<UsCompanyFileTypeAllApi.Bean>>>(activity) {
    override fun onHttpStart(call: Call?) {
        super.onHttpStart(call)
        // For a new certification, the licence slot and every row name are blanked before the
        // request, so labels from an earlier configuration are not kept.
        if (isCreate) {
            //新建认证，需要把之前配置的数据清空
            activity.yyzzData.name = ""
            activity.yyzzData.type = ""
            activity.filesAdapter.data.forEach { m ->
                m.name = ""
            }
        }
    }
    override fun onHttpSuccess(result: HttpData<List<UsCompanyFileTypeAllApi.Bean>>?) {
        if (result != null && !result.data.isNullOrEmpty()) {
            val data = result.data
            activity.yyzzData.name = data!![0].typeName
            activity.yyzzData.type = data[0].typeCode
            if (data.size > 1) {
                // When editing, rows are matched by substring. A row whose type contains a
                // returned code takes that exact code and its name, and a later match overwrites
                // an earlier one.
                if (!isCreate) {
                    for (index in 1 until data.size) {
                        activity.filesAdapter.data.forEach {
                            if (it.type.contains(data[index].typeCode)) {
                                it.type = data[index].typeCode
                                it.name = data[index].typeName
                            }
                        }
                    }
                }else{
                    // When creating, each type after the first becomes a new row with its two
                    // trailing fields left empty.
                    for (index in 1 until data.size) {
                        activity.filesAdapter.addItem(
                            CompanyFilesAdapter.Model(
                                data[index].typeName, data[index].typeCode, "", ""
                            )
                        )
                    }
                }
            }
        }
    }
    override fun onHttpEnd(call: Call?) {
        super.onHttpEnd(call)
        // Runs after both success and failure, so rows blanked in onHttpStart are repainted even
        // if the request fails.
        activity.filesAdapter.notifyDataSetChanged()
        if (isCreate && activity.yyzzData.type.isNotEmpty()) {
        }
    }
    override fun onHttpFail(e: Exception?) = activity.toast(activity.getString(R.string.get_file_type_failed))
}
