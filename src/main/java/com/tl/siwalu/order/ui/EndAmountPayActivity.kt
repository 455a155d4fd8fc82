/*
 * Declares a screen that only supplies its layout and leaves view and data setup empty.
 */
package com.tl.siwalu.order.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

class EndAmountPayActivity: AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_end_amount_pay
    }

    override fun initView() {

    }

    override fun initData() {

    }

}
