/*
 * Merges the file-type list returned by the server into the activity's business-license slot and
 * the files adapter. The first entry names the license slot. Each later entry either renames the
 * adapter rows with the same type code or appends a new row with empty url fields. onEnd refreshes
 * the whole adapter after every request, whether it succeeded or failed.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.account.adapter.CompanyFilesAdapter
import com.tl.siwalu.http.api.QueryCompanyFileTypeApi
import com.tl.siwalu.http.model.HttpData
import okhttp3.Call

/**
 * desc   : 获取文件类型请求回调
 */
class FileTypeCallback(private val activity: CreateCompanyActivity) : HttpCallback<HttpData<List<QueryCompanyFileTypeApi.Bean>>?>(activity) {

    override fun onStart(call: Call) {
        super.onStart(call)
    }

    override fun onSucceed(result: HttpData<List<QueryCompanyFileTypeApi.Bean>>?) {
        if (result?.data != null) {
            val beanList = result.data
            // An empty list changes nothing here, but onEnd still refreshes the adapter.
            if (beanList!!.isNotEmpty()) {
                // 营业执照类型
                val yyzz: CompanyFilesAdapter.Model = activity.yyzzData
                yyzz.name = beanList[0].typeName
                yyzz.type = beanList[0].typeCode
                if (beanList.size > 1) {
                    // Starts at 1 because index 0 went to the license slot. For example, with
                    // types [A, B, C] and an existing row of type B, A names the license slot, row
                    // B is renamed and an empty row for C is appended.
                    for (i in 1 until beanList.size) {
                        var isHaveData = false
                        for (item in activity.filesAdapter!!.data) {
                            val file = item as CompanyFilesAdapter.Model
                            if (file.type == beanList[i].typeCode) {
                                isHaveData =true;
                                file.name = beanList[i].typeName
                            }
                        }
                        if (!isHaveData){
                            activity.filesAdapter?.addItem(CompanyFilesAdapter.Model(
                                    beanList[i].typeName,
                                    beanList[i].typeCode,"",""))
                        }

                    }
                }
            }
        }
    }

    override fun onEnd(call: Call) {
        super.onEnd(call)
        activity.filesAdapter!!.notifyDataSetChanged()
    }

    override fun onFail(e: Exception) {
        activity.toast("获取文件类型失败！")
    }
}
