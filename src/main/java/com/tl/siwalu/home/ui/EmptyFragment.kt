/*
 * Placeholder fragment that only inflates fragment_empty and does no view setup or data loading.
 */
package com.tl.siwalu.home.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.app.AppFragment

/**
 * desc   : 空白页面：首页中间的导航按钮占位（点击时打开发布视频，不切换到这一页）
 */
class EmptyFragment : AppFragment<AppActivity>() {

    companion object {

        fun newInstance(): AppFragment<*> {
            return EmptyFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty
    }

    override fun initView() {}

    override fun initData() {}
}
