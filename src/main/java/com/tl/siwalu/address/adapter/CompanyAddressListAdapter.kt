/*
 * Binds company address beans from the AppAdapter list into item_company_address rows and picks
 * which controls show from two mode flags. Each ViewHolder looks up its views once, when it is
 * created; onBindView then fills the texts and the checkbox on every bind. isChooseMode is checked
 * before isEditMode, so choose mode wins when both are true. The flags are read only at bind time,
 * so a change reaches only rows bound after it.
 */
package com.tl.siwalu.address.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.CompanyAddressListApi

/**
 *    desc   : 公司地址列表适配器
 */
class CompanyAddressListAdapter(context: Context) : AppAdapter<CompanyAddressListApi.Bean>(context) {

    /** 是否是编辑模式 */
    var isEditMode: Boolean = false
    /** 是否是选择模式 */
    var isChooseMode: Boolean = false

    /**
     * Every view type gets the same ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_company_address) {

        /**
         * These lookups may yield null, and every later use goes through ?., so a missing id only
         * skips that view.
         */
        val userNameTextView : AppCompatTextView? = findViewById(R.id.item_company_address_user_name_text_view)
        val userCountryTextView : AppCompatTextView? = findViewById(R.id.item_company_address_user_country_text_view)
        val userPhoneTextView : AppCompatTextView? = findViewById(R.id.item_company_address_user_phone_text_view)
        val addressDetailTextView : AppCompatTextView? = findViewById(R.id.item_company_address_detail_text_view)

        val checkBox : AppCompatCheckBox? = findViewById(R.id.item_company_address_check_box)
        val label : AppCompatImageView? = findViewById(R.id.item_company_address_label)


        /**
         * [position]           下标
         */
        override fun onBindView(position: Int) {
            val item: CompanyAddressListApi.Bean? = getItem(position)
            // A null item leaves the row showing whatever its previous bind set.
            item?.let {
                userNameTextView?.text = item.linkName
                userPhoneTextView?.text = item.linkPhone
                userCountryTextView?.text = item.countryName
                addressDetailTextView?.text = item.address
                // Only an exact match with "中国" turns the text red; any other value, null
                // included, gives #1B68FA.
                userCountryTextView?.setTextColor(if (item.countryName == "中国") Color.parseColor("#FF0000") else Color.parseColor("#1B68FA"))
                // The checked state is read from the bean, so the checkbox shows the bean's value
                // after the row is recycled.
                checkBox?.isChecked = item._appSelectorStatus

                // Choose mode never sets the country view's visibility, so a reused row keeps what
                // its last bind set, such as GONE from edit mode.
                if (isChooseMode) {
                    label?.visibility = View.GONE
                    checkBox?.visibility = View.GONE
                } else if (isEditMode) {
                    checkBox?.visibility = View.VISIBLE
                    label?.visibility = View.GONE
                    userCountryTextView?.visibility = View.GONE
                } else {
                    // INVISIBLE, unlike GONE, keeps the checkbox's space in the row.
                    checkBox?.visibility = View.INVISIBLE
                    label?.visibility = View.VISIBLE
                    userCountryTextView?.visibility = View.VISIBLE
                }
            }
        }
    }
}
