/*
 * Builds a centered dialog that shows an applicant's real name and lets the user pick a role from
 * a spinner and enter a remark. It then hands both to a listener. Callers chain setData, setRoles
 * and setListener on the Builder. The spinner's displayed text is what goes out as the role name,
 * so the last of setData, setRoles or a spinner selection decides it.
 */
package com.tl.siwalu.account.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.toast.ToastUtils
import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.http.api.QueryApplyEnterCompanyUserApi
import com.tl.siwalu.http.api.WorkRolesApi
import org.angmarch.views.NiceSpinner
import java.util.ArrayList

class ApplyUserEnterCompanyDialog {
    /**
     * confirm gets the role name shown in the spinner and a non-empty remark; onCancel has an
     * empty default body, so implementers need only confirm.
     */
    interface OnListener {
        fun onCancel(dialog: BaseDialog?) {

        }

        fun confirm(roleName: String, remark: String)
    }

    class Builder(context: Context):BaseDialog.Builder<Builder>(context) {
        private var onListener: OnListener? = null
        private var data: QueryApplyEnterCompanyUserApi.Bean? = null
        /**
         * Roles in the same order as the spinner's entries, so a selected position indexes
         * straight into this list.
         */
        private val roles: ArrayList<WorkRolesApi.Role> by lazy {
            ArrayList()
        }

        private val nameTextView by lazy{
            findViewById<AppCompatTextView>(R.id.apply_user_enter_company_name_tv)
        }
        private val spinner by lazy{
            findViewById<NiceSpinner>(R.id.apply_user_enter_company_spinner)
        }
        private val remarkEt by lazy {
            findViewById<AppCompatEditText>(R.id.apply_user_enter_company_remark_et)
        }

        init {
            setContentView(R.layout.dialog_apply_user_enter_company)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.CENTER)

            // Copies the picked role's name into the spinner text, which onClick later sends as
            // the role name.
            spinner?.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                spinner?.text = roles[position].roleName
            }

            setOnClickListener(R.id.apply_user_enter_company_close_view, R.id.apply_user_enter_company_submit_btn)
        }

        fun setData(data: QueryApplyEnterCompanyUserApi.Bean):Builder {
            this.data = data
            nameTextView?.text = data.realName
            // The bean's role name stays on show until setRoles or a selection replaces it.
            spinner?.text = data.roleName
            return this
        }

        fun setRoles(data: List<WorkRolesApi.Role>?, selectorPosition:Int):Builder {
            if (data != null) {
                // Repeated calls append rather than replace, but the spinner entries are rebuilt
                // from the whole list, so positions still match roles.
                roles.addAll(data)
                val niceSpinnerData = ArrayList<String>()
                roles.forEach { role->niceSpinnerData.add(role.roleName) }
                spinner?.attachDataSource(niceSpinnerData)
                // selectorPosition must be below the role count: roles [A, B, C] with position 1
                // shows "B", and position 3 would throw.
                spinner?.text = niceSpinnerData[selectorPosition]
            }
            return this
        }

        fun setListener(listener: OnListener):Builder {
            onListener = listener
            return this
        }

        @SingleClick
        override fun onClick(view: View) {
            when(view.id) {
                // Closing only dismisses; the listener is not called.
                R.id.apply_user_enter_company_close_view -> dismiss()
                R.id.apply_user_enter_company_submit_btn -> {
                    // 判断是否编写内容
                    val remark = remarkEt?.text.toString()
                    // Only a fully empty remark is stopped here; a remark of spaces passes.
                    if (remark.isEmpty()) {
                        ToastUtils.show("请输入内容")
                        return
                    }
                    // The role goes out as the spinner's visible text rather than a role object;
                    // with no listener set, the dialog still dismisses.
                    onListener?.confirm(spinner?.text.toString(), remarkEt?.text.toString())
                    dismiss()
                }
            }
        }
    }
}
