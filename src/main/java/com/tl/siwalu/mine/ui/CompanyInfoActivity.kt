/*
 * Screen that only supplies the activity_company_info layout; its view and data setup hooks do
 * nothing.
 */
package com.tl.siwalu.mine.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

class CompanyInfoActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_company_info
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
