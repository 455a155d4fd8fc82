/*
 * Builds a centered dialog with bottom animation that shows a company user's real name and lets a
 * role be picked from a spinner. setData fills in the name and current role, setRoles loads the
 * role names and preselects one, and setListener registers the callback. The spinner's visible
 * text is the shared state: a selection writes the chosen role name into it, and confirm passes
 * that text to the listener, then dismisses.
 */
package com.tl.siwalu.account.ui

import android.content.Context
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.tl.base.BaseDialog
import com.tl.base.action.AnimAction
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.http.api.QueryEnterCompanyUsersApi
import com.tl.siwalu.http.api.WorkRolesApi

import org.angmarch.views.NiceSpinner

class ChangeCompanyUserRolesDialog {

    class Builder constructor(context: Context) :
        com.tl.base.BaseDialog.Builder<Builder>(context) {

        private val nameTextView: AppCompatTextView? by lazy { findViewById(R.id.company_users_change_role_name_tv) }
        private val spinner: NiceSpinner? by lazy { findViewById(R.id.company_users_change_role_spinner) }

        private val roles: MutableList<WorkRolesApi.Role> by lazy { arrayListOf() }
        private var data:QueryEnterCompanyUsersApi.Bean? =null

        init {
            setContentView(R.layout.dialog_change_company_user_roles)
            setAnimStyle(AnimAction.ANIM_BOTTOM)
            setGravity(Gravity.CENTER)
            spinner?.let {
                // position indexes roles, which lines up with the spinner entries because setRoles
                // builds them from roles in the same order.
                it.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                    spinner?.text = roles[position].roleName
                }
            }
            setOnClickListener(R.id.tv_ui_confirm, R.id.tv_ui_cancel)
        }

        @SingleClick
        override fun onClick(view: View) {
            when (view.id) {
                R.id.tv_ui_confirm -> {
                    // If the spinner view is missing, the listener receives the string "null"
                    // rather than a null value.
                    onListener?.confirm(  spinner?.text.toString() )
                    dismiss()
                }
                R.id.tv_ui_cancel -> {
                    dismiss()
                }
            }
        }

        fun setData(data:QueryEnterCompanyUsersApi.Bean):Builder{
            this.data=data
            nameTextView?.text=data.realName
            spinner?.text=data.roleName
            return this
        }

        fun setRoles(list: List<WorkRolesApi.Role>?,selectorPosition: Int): Builder {
            if (list!=null){
                this.roles.addAll(list)
                val datas= arrayListOf<String?>()
                roles.forEach {
                    datas.add(it.roleName)
                }
                spinner?.attachDataSource(datas)
                // selectorPosition must be a valid index into the list, or this throws
                // IndexOutOfBoundsException; a null list leaves the spinner unchanged.
                spinner?.text=datas[selectorPosition]
            }
            return this
        }

        private var onListener: OnListener? = null
        fun setListener(listener: OnListener): Builder {
            onListener = listener
            return this
        }
    }

    /**
     * onCancel has an empty default, so implementers only need confirm.
     */
    interface OnListener {
        /**
         * 点击确定
         *
         */
        fun confirm(roleName: String?)

        /**
         * 点击取消
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
