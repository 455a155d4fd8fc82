/*
 * Takes the address chosen on a picker screen and makes it the order's shipper address, showing
 * its address line and contact in the shipper section.
 */
package com.tl.siwalu.order.ui

import android.app.Activity.RESULT_OK
import android.content.Intent
import androidx.core.view.isVisible
import com.tl.base.BaseActivity
import com.tl.siwalu.http.api.company.UcCompanyAddressListApi

class ShipperAddressResultCallback(
    private val activity: SpecialGoodsOrderConfirmActivity,
) : BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            data.getSerializableExtra("data")?.let { client ->
                client as UcCompanyAddressListApi.Bean
                activity.shipperAddress = client
                activity.s_shipperAddressView?.isVisible = true
                activity.s_shipperAddressTv?.text = client.address
                activity.s_shipperUserTv?.text = "${client.linkName}  ${client.linkPhone}"
            }
        }
    }

}
