/*
 * Applies a company picked in the selector dialog. Its name is shown, and its companyId becomes
 * the request's storeCompanyId.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.base.BaseDialog
import com.tl.siwalu.http.api.company.UcCompanyPageApi
import com.tl.siwalu.ui.dialog.CompanySelectorDialog

internal class CompanySelectedListener(private val activity: StoreHouseApplyInActivity): CompanySelectorDialog.OnListener<UcCompanyPageApi.Bean> {

    override fun onSelected(dialog: BaseDialog?, data: UcCompanyPageApi.Bean) {
        activity.shCompanyNameTv?.text = data.company
        activity.applyInApi.storeCompanyId = data.companyId
    }
}
