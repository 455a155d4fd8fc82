/*
 * Handles the result of the role picker. On an OK result with data, it copies the role id and its
 * name into CreateCompanyActivity. The role is read under the same extra key that the work picker
 * uses.
 */
package com.tl.siwalu.account.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.user.UserLabelRoleApi
import com.tl.siwalu.mine.ui.UserInfoActivity

/**
 * description: 单位角色填写回调
 */
internal class OnRoleSelectedCallback(private val activity: CreateCompanyActivity) : BaseActivity.OnActivityCallback{
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val role = data.getSerializableExtra(UserInfoActivity.INTENT_KEY_WORK) as UserLabelRoleApi.Role
            activity.roleId = role.roleId
            activity.roleTextView?.setText(role.roleName)
        }
    }
}
