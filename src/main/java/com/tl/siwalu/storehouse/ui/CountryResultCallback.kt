/*
 * Shows the name of the country picked on another screen in the origin-area field. Results other
 * than OK are ignored.
 */
package com.tl.siwalu.storehouse.ui

import android.app.Activity
import android.content.Intent
import com.tl.base.BaseActivity
import com.tl.siwalu.address.entity.CountryEntity

class CountryResultCallback(private val activity: StoreHouseApplyInActivity): BaseActivity.OnActivityCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // A null Intent returns early. The "data" extra is cast to CountryEntity.
            val result =  data?.let{ (it.getSerializableExtra("data") as CountryEntity) }?: return

            activity.fromAreaTv?.text = result.name
        }
    }
}
