/*
 * Receives the address picked on another screen and stores it in the activity, then fills the
 * address field with it. Only a RESULT_OK result that carries data is applied; anything else
 * leaves the activity unchanged.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.address.adapter.CompanyAddressSearchAdapter

class AddressResultCallback(private val activity: AddStoreHouseActivity) :
    BaseActivity.OnActivityCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The "result" extra is cast to ViewModel, and a null address fills the field with an
            // empty string.
            activity.addressEntity =
                data.getSerializableExtra("result") as CompanyAddressSearchAdapter.ViewModel
            activity.addressEt?.setText(
                activity.addressEntity?.address ?: ""
            )
        }
    }
}
