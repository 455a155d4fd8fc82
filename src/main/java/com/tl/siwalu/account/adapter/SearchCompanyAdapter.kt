/*
 * Lists companies found by a search and highlights the rows whose bean has app_isSelector set. The
 * selection flag lives on the bean itself, so whichever code toggles it must also refresh the
 * adapter. The holder only reads the flag on bind and paints a drawable background for selected
 * rows and plain white for all others.
 */
package com.tl.siwalu.account.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.SearchCompanyApi

class SearchCompanyAdapter(context: Context) : AppAdapter<SearchCompanyApi.Bean>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_search_company) {

        /**
         * Root of the row; its background is what shows whether the row is selected.
         */
        val rootView: View? = findViewById(R.id.search_company_root_view)

        val companyNameTextView: AppCompatTextView? =
            findViewById(R.id.item_search_company_name_text_view)
        val userNameTextView: AppCompatTextView? =
            findViewById(R.id.item_search_company_user_text_view)
        val industryTextView: AppCompatTextView? =
            findViewById(R.id.item_search_company_industry_text_view)
        val areaTextView: AppCompatTextView? =
            findViewById(R.id.item_search_company_area_text_view)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            if (null != item) {

                // Both branches set the background because holders are recycled; the white reset
                // stops a highlight left over from a selected row from showing on an unselected
                // one.
                if (item.app_isSelector) {
                    rootView?.setBackgroundResource(R.drawable.company_selected_background_shape)
                }else{
                    rootView?.setBackgroundColor(Color.WHITE)
                }

                companyNameTextView?.text = item.company
                // Only the legal person line carries a label; industry comes straight from
                // labelTypeStr.
                userNameTextView?.text = "法人代表：${item.legalPerson}"
                industryTextView?.text = item.labelTypeStr
                areaTextView?.text = item.address
            }
        }

    }

}
