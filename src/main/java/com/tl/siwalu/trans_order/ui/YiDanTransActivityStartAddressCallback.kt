/*
 * Handles an activity result: on RESULT_OK with data, the returned company address sets the
 * order's start address and country code and fills the from-address view.
 */
package com.tl.siwalu.trans_order.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.CompanyAddressListApi

class YiDanTransActivityStartAddressCallback(private val activity: YiDanTransActivity) : BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK){
            data?.let {
                val address = it.getSerializableExtra("data") as CompanyAddressListApi.Bean
                activity.addOrderApi.startAddress = address.companyAddressId
                activity.addOrderApi.countryCode = address.countryCode
                activity.setFromAddressInfo(address.countryName,
                    address.address,address.linkName,address.linkPhone)
            }
        }
        // Called even when the result is not RESULT_OK, so the amount is refreshed either way.
        activity.queryAmount()
    }

}
