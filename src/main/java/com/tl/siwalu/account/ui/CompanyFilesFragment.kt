/*
 * Lists a company's qualification photos, one row per uploaded file, labelled with its file type
 * name. The file list arrives in the fragment arguments through newInstance, and initData copies
 * it into usCompanySources. initData then requests the file types with labelType "OI-PR" and joins
 * each type to the files whose type equals its typeCode. Tapping a row's image opens
 * ImagePreviewActivity with that row's urlNet. initView must wire the adapter before initData
 * fills it.
 */
package com.tl.siwalu.account.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.base.BaseAdapter
import com.tl.siwalu.R
import com.tl.siwalu.account.adapter.CompanyFilesAdapter
import com.tl.siwalu.app.AppFragment
import com.tl.siwalu.http.api.QueryCompanyFileTypeApi
import com.tl.siwalu.http.api.QueryCompanyInfoApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.ui.activity.ImagePreviewActivity
import okhttp3.Call
import java.io.Serializable

/**
 *    desc   : 公司 资质照片
 */
class CompanyFilesFragment : AppFragment<CompanyDetailActivity>() {

    /**
     * Created lazily, so attachActivity is first read in initView, after the fragment is attached.
     */
    private val adapter: CompanyFilesAdapter by lazy { CompanyFilesAdapter(attachActivity!!) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_company_files
    }

    override fun initView() {
        adapter.setOnChildClickListener(
            R.id.item_create_company_license_image_view,
            object : BaseAdapter.OnChildClickListener{
                override fun onChildClick(recyclerView: RecyclerView, childView: View, position: Int) {
                    // The position indexes the rows in the order queryFileType added them.
                    ImagePreviewActivity.start(attachActivity!!, adapter.getItem(position).urlNet)
                }
            }
        )
        findViewById<RecyclerView>(R.id.f_company_files_recycler_view)?.run {
            layoutManager = LinearLayoutManager(lifecycleActivity)
            adapter = this@CompanyFilesFragment.adapter
        }
    }

    override fun initData() {
        // Reads the list that newInstance stored under INTENT_KEY_DATA. It must be set before
        // queryFileType, because the response handler matches against it.
        usCompanySources = (bundle?.getSerializable(INTENT_KEY_DATA) as List<QueryCompanyInfoApi.UsCompanySource>)
        queryFileType()
    }

    private fun queryFileType() {
        // The labelType "OI-PR" is fixed here and does not depend on the company's own labelType.
        EasyHttp.get(this)
            .api(QueryCompanyFileTypeApi().apply { labelType = "OI-PR" })
            .request(object : HttpCallback<HttpData<List<QueryCompanyFileTypeApi.Bean>>>(this) {
                override fun onSucceed(result: HttpData<List<QueryCompanyFileTypeApi.Bean>>?) {
                    result ?: return
                    result.data?.let { data ->
                        for (bean in data) {
                            usCompanySources?.forEach { source ->
                                if (bean.typeCode == source.type){
                                    adapter.addItem(
                                        CompanyFilesAdapter.Model(bean.typeName, bean.labelType,source.url,source.urlNet)
                                    )
                                }
                            }
                        }
                        // The list is refreshed once, after every matched row has been added.
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onFail(e: java.lang.Exception?) {
                    // On failure only a toast is shown, and the list stays without rows.
                    toast("获取文件类型失败！")
                }

                // Called when the request finishes, whether it succeeded or failed.
                override fun onEnd(call: Call?) {
                    super.onEnd(call)

                    loadData2Ui()
                }

            })

    }

    private fun loadData2Ui() {

    }

    companion object {
        val INTENT_KEY_DATA = "data"

        /**
         * Puts the list into the arguments bundle under INTENT_KEY_DATA. The list is cast to
         * Serializable, so it must be serializable at runtime.
         */
        fun newInstance(usCompanySources: List<QueryCompanyInfoApi.UsCompanySource>?): CompanyFilesFragment {
            return CompanyFilesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(INTENT_KEY_DATA, usCompanySources!! as Serializable)
                }
            }
        }
    }

    /**
     * Null until initData runs. While it is null, forEach skips it and no rows are added.
     */
    var usCompanySources: List<QueryCompanyInfoApi.UsCompanySource>? = null
}
