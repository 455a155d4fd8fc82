/*
 * Loads the work-type dictionary into the activity's allWorkType list and then opens the work-type
 * picker.
 */
package com.tl.siwalu.order.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.api.user.UserDictListByTypesApi
import com.tl.siwalu.http.model.HttpData

class WorkTypeHttpCallback(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : HttpCallbackProxy<HttpData<UserDictListByTypesApi.Bean>>(activity) {

    override fun onHttpSuccess(result: HttpData<UserDictListByTypesApi.Bean>?) {
        // Entries are appended; a missing result or WORK_TYPE adds nothing, yet the dialog still
        // opens.
        activity.allWorkType.addAll(result?.data?.WORK_TYPE ?: arrayListOf())
        activity.showWorkTypeDialog()
    }
}
