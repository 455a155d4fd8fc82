/*
 * Takes the role chosen on another screen and stores its id and name on the activity. A result
 * other than RESULT_OK, or a null intent, leaves both unchanged.
 */
package com.tl.siwalu.account.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.WorkRolesApi
import com.tl.siwalu.mine.ui.UserInfoActivity

/**
 * desc   : 角色选择回调
 */
class RoleSelectCallback(private val activity: CreateCompanyActivity) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The extra must hold a WorkRolesApi.Role. A missing extra or another type makes
                // this cast throw.
                val item = data.getSerializableExtra(UserInfoActivity.INTENT_KEY_WORK) as WorkRolesApi.Role
                activity.roleId = item.roleId
                activity.roleTextView?.setText(item.roleName)
            }
        }
    }
}
