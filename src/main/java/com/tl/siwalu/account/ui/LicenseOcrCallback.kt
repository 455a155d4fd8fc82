/*
 * Fills the company form from the parsed business-license data. The name, credit code, address and
 * legal person each go into their own edit text.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.http.api.OrcLicenseNewApi
import com.tl.siwalu.http.model.HttpData

/**
 * desc   : 营业执照解析
 */
class LicenseOcrCallback(private val activity: CreateCompanyActivity) : HttpCallback<HttpData<OrcLicenseNewApi.Bean>?>(activity) {

    override fun onSucceed(result: HttpData<OrcLicenseNewApi.Bean>?) {
        if (result?.data != null) {
            val bean = result.data
            // Rewrites a Chinese-format date into dash form, so Y年M月D日 becomes Y-M-D. A missing
            // date gives an empty string.
            activity.businessTime = bean?.RegistrationDate?.replace("年", "-")?.replace("月", "-")?.replace("日", "") ?: ""
            activity.companyNameEditText?.setText(bean?.companyName)
            activity.companyNoEditText?.setText(bean?.creditCode)
            activity.areaEditText?.setText(bean?.businessAddress)
            activity.userEditText?.setText(bean?.legalPerson)
        }
    }
}
