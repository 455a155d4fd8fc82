/*
 * Renders a company's current members as list rows, binding each bean's real name, phone, role and
 * join time into a reused ViewHolder.
 */
package com.tl.siwalu.account.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.QueryEnterCompanyUsersApi

class EnterCompanyUsersAdapter(context: Context) :
    AppAdapter<QueryEnterCompanyUsersApi.Bean>(context) {

    /**
     * Every row uses the same holder layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_enter_company_users) {

        val nameTextView: AppCompatTextView? = findViewById(R.id.item_enter_company_users_name_text_view)
        val phoneTextView: AppCompatTextView? =  findViewById(R.id.item_enter_company_users_phone_text_view)
        val roleTextView: AppCompatTextView? = findViewById(R.id.item_enter_company_users_role_text_view)
        val dateTextView: AppCompatTextView? = findViewById(R.id.item_enter_company_users_date_text_view)

        /**
         * Reads the bean at position on every bind and overwrites all four fields, so a recycled
         * holder keeps none of the previous row's text.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position)
            nameTextView?.text = item.realName
            phoneTextView?.text = item.phone
            // Role and join time get label prefixes; name and phone are shown as they are.
            roleTextView?.text = "角色：${item.roleName}"
            dateTextView?.text = "加入时间：${item.createTime}"
        }

    }

}
