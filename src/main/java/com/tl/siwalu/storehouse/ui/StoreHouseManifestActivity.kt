/*
 * Screen that supplies only its layout; initView and initData do nothing.
 */
package com.tl.siwalu.storehouse.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

class StoreHouseManifestActivity : AppActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_manifest
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
