/*
 * Shows the goods edit layout and runs no view or data setup of its own.
 */
package com.tl.siwalu.goods.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

class GoodsEditActivity : AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_goods_edit
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
