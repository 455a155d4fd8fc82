package com.tl.siwalu.storehouse.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

/**
 * Screen with a fixed layout; its view and data setup steps do nothing.
 */
class StoreHouseInConfirmActivity : AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_store_house_in_confirm
    }

    override fun initView() {

    }

    override fun initData() {

    }

}
