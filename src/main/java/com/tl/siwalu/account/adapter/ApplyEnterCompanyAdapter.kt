/*
 * Renders users who have applied to join a company as list rows. Each row's ViewHolder fills in
 * the name, phone, the role under review with a label prefix, and the creation time from the bean
 * at its position.
 */
package com.tl.siwalu.account.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.QueryApplyEnterCompanyUserApi

class ApplyEnterCompanyAdapter(context: Context) :
    AppAdapter<QueryApplyEnterCompanyUserApi.Bean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_apply_enter_company_user) {

        /**
         * Views are looked up once per holder and kept nullable, so a layout without one of these
         * ids leaves that field blank instead of throwing.
         */
        val nameTextView: AppCompatTextView? = findViewById(R.id.item_enter_company_name_text_view)
        val phoneTextView: AppCompatTextView? = findViewById(R.id.item_enter_company_phone_text_view)
        val roleTextView: AppCompatTextView? = findViewById(R.id.item_enter_company_role_text_view)
        val dateTextView: AppCompatTextView? = findViewById(R.id.item_enter_company_date_text_view)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            nameTextView?.text = item.realName
            phoneTextView?.text = item.phone
            // Only the role text carries a label; name, phone and date are shown exactly as the
            // bean holds them.
            roleTextView?.text = "审核角色：${item.roleName}"
            dateTextView?.text = item.createTime
        }

    }

}
