/*
 * Handles the result of the work-type picker. On an OK result with a model, it stores the chosen
 * child type and name on CreateCompanyActivity, resets the role and the file list, and queries
 * file types again for the new type.
 */
package com.tl.siwalu.account.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.us.UsLabelTreeApi
import com.tl.siwalu.mine.ui.UserInfoActivity

/**
 * description: 单位专业填写回调
 */
internal class OnWorkSelectedCallback(private val activity: CreateCompanyActivity) : BaseActivity.OnActivityCallback{
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra returns early, so the previous work selection stays untouched.
            val model = data.getSerializableExtra(UserInfoActivity.INTENT_KEY_WORK) as UsLabelTreeApi.Model? ?: return
            activity.workParentType = model.childType
            activity.workTextView?.text = model.childName
            // The role is cleared whenever the work type changes, so a role picked under the old
            // type is not kept.
            activity.roleId = ""
            activity.roleTextView?.text = ""
            activity.filesAdapter.clearData()
            activity.queryFileType(activity.workParentType)
        }
    }
}
