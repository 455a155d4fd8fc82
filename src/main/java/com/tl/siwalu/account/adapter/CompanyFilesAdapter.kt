/*
 * Shows company document images as rows, each backed by a Model with a display name, an upload
 * key, a local path and a network URL. A row with a network URL loads it through Glide. A row
 * without one clears any earlier Glide request on its recycled view and shows a camera placeholder
 * background.
 */
package com.tl.siwalu.account.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.glide.GlideApp

class CompanyFilesAdapter(context: Context) : AppAdapter<CompanyFilesAdapter.Model>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AppAdapter<Model>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_create_company_file) {

        val nameTextView: AppCompatTextView? =
            findViewById(R.id.item_create_company_name_text_view)
        val imageView:AppCompatImageView? = findViewById(R.id.item_create_company_license_image_view)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            if (null != item) {
                nameTextView?.text = item.name
                // Only urlNet decides the image, so a Model that has just a local url still shows
                // the placeholder.
                if (item.urlNet.isNotEmpty()) {
                    val request = GlideApp.with(context).load(item.urlNet)
                    request.into(imageView!!)
                }else{
                    // Clearing first stops an earlier load from a recycled holder from arriving in
                    // this row after the placeholder is set.
                    GlideApp.with(context).clear(imageView!!)
                    imageView?.setBackgroundResource(R.drawable.ic_big_camera)
                }
            }
        }

    }

    /**
     * name and type must be given; both addresses default to empty, which sends a new row to the
     * placeholder branch until urlNet is filled.
     */
    data class Model(
        var name: String,//图片所属类型
        var type: String,//图片对应的key，上传给后台的参数名称
        var url: String = "",//本地地址（用于上传）
        var urlNet:String = ""///网络地址（用于显示编辑时之前已经上传的地址）
    )

}
