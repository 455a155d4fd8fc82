/*
 * Inflates the activity_yj_tong_ban layout and leaves its view and data setup hooks empty.
 */
package com.tl.siwalu.tongban.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

class YiJianTongBanActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_yj_tong_ban
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
