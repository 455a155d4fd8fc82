/*
 * Applies a work type chosen on another screen by storing its child type and showing its name. It
 * then clears the chosen role and every attachment row before calling queryFileType with the new
 * type.
 */
package com.tl.siwalu.account.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.WorkListApi
import com.tl.siwalu.mine.ui.UserInfoActivity

/**
 * desc   : 工种选择回调
 */
class WorkSelectCallback(private val activity: CreateCompanyActivity) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val item = data.getSerializableExtra(UserInfoActivity.INTENT_KEY_WORK) as WorkListApi.Model
                activity.workParentType = item.childType
                activity.workTextView?.setText(item.childName)
                // The role is reset so that no role chosen under the previous work type stays
                // selected.
                activity.roleId = ""
                activity.roleTextView?.setText("")
                activity.filesAdapter?.clearData()
                activity.queryFileType(activity.workParentType)
            }
        }
    }
}
