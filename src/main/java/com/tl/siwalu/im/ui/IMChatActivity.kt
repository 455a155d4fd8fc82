package com.tl.siwalu.im.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity

/**
 * desc   : 聊天界面：标题为对方的名字；这个版本没有聊天服务，只显示提示
 */
class IMChatActivity : AppActivity() {

    companion object {

        /** 会话参数（chatType、chatId、chatName、faceUrl、isTopChat ...） */
        private const val INTENT_KEY_CHAT_NAME = "chatName"
        private const val INTENT_KEY_GOODS_ID = "goodsId"

        fun start(context: Context, bundle: Bundle, goodsId: String?) {
            val intent = Intent(context, IMChatActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra(INTENT_KEY_GOODS_ID, goodsId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_chat
    }

    override fun initView() {}

    override fun initData() {
        val name = getString(INTENT_KEY_CHAT_NAME)
        setTitle(if (TextUtils.isEmpty(name)) getString(R.string.im_chat_title) else name)
    }
}
