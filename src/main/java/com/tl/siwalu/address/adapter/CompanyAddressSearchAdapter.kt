/*
 * Shows company address search results as rows of name and address, with a check icon on at most
 * one row. The icon goes on the row whose position equals selectedPosition, and -1 marks no row.
 * Setting selectedPosition does not redraw anything by itself, so rows show a new value only when
 * they are bound again. resetData clears both the selection and the list together.
 */
package com.tl.siwalu.address.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import java.io.Serializable

/**
 *    desc   : 公司地区搜索适配器实现类
 */
class CompanyAddressSearchAdapter(context: Context) :
    AppAdapter<CompanyAddressSearchAdapter.ViewModel>(context) {

    // 当前选中的位置
    var selectedPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder :
        AppViewHolder(R.layout.item_company_address_search) {

        // 名称
        private val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.company_address_search_selected_name_tv) }
        // 地址
        private val addressTextView: AppCompatTextView? by lazy { findViewById(R.id.company_address_search_address_tv) }
        // 选中图标
        private val selectedImageView: AppCompatImageView? by lazy { findViewById(R.id.company_address_search_selected_image_view) }

        /**
         * Binds the item's name and address, then shows the check icon only when this row's
         * position is the selected one.
         */
        override fun onBindView(position: Int) {
            val bean = getItem(position)
            nameTextView?.text = bean.name
            addressTextView?.text = bean.address
            // INVISIBLE rather than GONE keeps the icon's space, so selecting a row does not shift
            // its text.
            selectedImageView?.visibility =
                if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * 重置数据
     */
    fun resetData() {
        // The selection is cleared before the data, so an old index cannot mark a row of the next
        // result list.
        selectedPosition = -1
        data.clear()
        // A full refresh is needed because the whole list changed at once.
        notifyDataSetChanged()

    }

    /**
     * Serializable, so a result can be written into a Bundle or Intent extra.
     */
    data class ViewModel(
        var name: String,
        var address: String,
        var lat: Double,
        var lng: Double,
        var code: String,
    ) : Serializable
}
