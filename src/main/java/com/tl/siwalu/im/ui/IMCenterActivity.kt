/*
 * Shows the conversation list by putting one IMMsgListFragment into im_center_fragment_container;
 * the activity loads no data of its own.
 */
package com.tl.siwalu.im.ui

import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

/**
 * desc   : 消息中心：会话列表
 */
class IMCenterActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_im_center
    }

    override fun initView() {
        // 界面重建时会话列表已经由 FragmentManager 恢复
        if (supportFragmentManager.findFragmentById(R.id.im_center_fragment_container) == null) {
            // replace, unlike add, also removes whatever fragment is already in the container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.im_center_fragment_container, IMMsgListFragment())
                .commit()
        }
    }

    override fun initData() {}
}
