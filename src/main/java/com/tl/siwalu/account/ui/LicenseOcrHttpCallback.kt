/*
 * Fills the form in CreateCompanyActivity from a business-licence recognition response:
 * registration date, company name, credit code, address and legal person. A null result or null
 * data leaves the form unchanged.
 */
package com.tl.siwalu.account.ui

import com.hjq.http.listener.HttpCallbackProxy
import com.tl.siwalu.http.api.orc.OrcBusinessLicenseNewApi
import com.tl.siwalu.http.model.HttpData

/**
 * description: 营业执照识别回调，将营业执照中的信息填充
 */
internal class LicenseOcrHttpCallback(private val activity: CreateCompanyActivity) :
    HttpCallbackProxy<HttpData<OrcBusinessLicenseNewApi.Bean>>(activity) {
    override fun onHttpSuccess(result: HttpData<OrcBusinessLicenseNewApi.Bean>?) {
        if (result != null) {
            // For the date, 年 and 月 become dashes and 日 is dropped, giving a year-month-day string
            // without zero padding.
            if (result.data != null) {
                //填充营业执照识别出来的信息，需要做一些基本的格式处理
                activity.businessTime =
                    result.data!!.RegistrationDate.replace("年", "-").replace("月", "-")
                        .replace("日", "")
                activity.companyNameEditText?.setText(result.data!!.companyName)
                activity.companyNoEditText?.setText(result.data!!.creditCode)
                activity.areaEditText?.setText(result.data!!.businessAddress)
                activity.userEditText?.setText(result.data!!.legalPerson)
            }
        }
    }
}
