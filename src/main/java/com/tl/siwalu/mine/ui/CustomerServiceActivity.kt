/*
 * Screen whose single tappable view starts a phone call intent for a fixed service number.
 */
package com.tl.siwalu.mine.ui

import android.view.View
import com.tl.siwalu.R
import com.tl.siwalu.aop.SingleClick
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.utils.IntentUtils

class CustomerServiceActivity: AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_service
    }

    override fun initView() {
        // The activity is the click listener only for this view, which is why onClick checks just
        // this id.
        setOnClickListener(R.id.customer_service_tel_view)
    }

    override fun initData() {

    }

    @SingleClick
    override fun onClick(view: View) {
        if (view.id == R.id.customer_service_tel_view) {
            startActivity(IntentUtils.callTel("400-000-0000"))
        }
    }
}
