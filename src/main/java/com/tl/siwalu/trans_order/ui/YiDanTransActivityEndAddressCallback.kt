/*
 * Handles an activity result: on RESULT_OK with data, the returned company address becomes the
 * order's end address and its details fill the to-address view.
 */
package com.tl.siwalu.trans_order.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.CompanyAddressListApi

class YiDanTransActivityEndAddressCallback(private val activity: YiDanTransActivity) : BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK){
            data?.let {
                val address = it.getSerializableExtra("data") as CompanyAddressListApi.Bean
                activity.addOrderApi.endAddress = address.companyAddressId
                activity.setToAddressInfo(address.countryName,
                    address.address,address.linkName, address.linkPhone)
            }
        }
        // Runs on cancel too, refreshing the amount anyway.
        activity.queryAmount()
    }

}
