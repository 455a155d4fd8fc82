/*
 * Shows one role per row by putting the role's name into the row's single text view. Every row
 * uses the same holder and layout.
 */
package com.tl.siwalu.mine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.WorkRolesApi

class WorkRolesAdapter(context:Context):AppAdapter<WorkRolesApi.Role>(context) {
    /**
     * The view type is ignored, since this list has only one row kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder:AppViewHolder(R.layout.item_work_roles){
        /**
         * Found once when the holder is created, then reused across binds as rows are recycled.
         */
        private val textView = findViewById<AppCompatTextView>(R.id.item_work_roles_text_view)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            textView?.text = item.roleName
        }
    }
}
