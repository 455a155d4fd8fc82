/*
 * Takes the address picked on another screen and stores it on the activity as the consignee
 * address. It then shows that address, the contact name and the phone in the consignee views.
 */
package com.tl.siwalu.order.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.CompanyAddressListApi

class ConsigneeAddressCallback(private val activity: CreateIMOrderActivity): BaseActivity.OnActivityCallback{
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        // A cancelled result or a null intent leaves the stored address and the views as they
        // were.
        if (resultCode == Activity.RESULT_OK&& data!=null){
            // If the "data" extra is missing, getSerializableExtra returns null and this non-null
            // cast throws.
            activity.consigneeAddress = data.getSerializableExtra("data") as CompanyAddressListApi.Bean
            activity.consigneeAddress?.let {
                activity.consigneeAddressView?.visibility = View.VISIBLE
                activity.consigneeAddressTextView?.text = it.address
                // The name and phone are joined by two spaces: linkName "A" and linkPhone "123"
                // give "A  123".
                activity.consigneeUserTextView?.text = "${it.linkName}  ${it.linkPhone}"
            }
        }
    }
}
