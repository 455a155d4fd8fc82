/*
 * Opens one TUIKit chat and wires its clicks to the app's order and menu screens. start copies the
 * caller's bundle into the intent and adds the goods id. initView registers the app's five custom
 * message cards with TUIChatService. initData reads the extras, sets the title and chat, and
 * installs two listeners. The create-order input action and order cards both lead to
 * CreateIMOrderActivity, while other cards go through openMenu, which asks the server for the menu
 * first and then jumps.
 */
package com.tl.siwalu.im.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.qcloud.tuikit.tuichat.TUIChatService
import com.tencent.qcloud.tuikit.tuichat.bean.IMOrderInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMessageInfo
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomOtherMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomSystemMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.GoodsMessageTipBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.OrderMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.SystemInMessageTipBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.ICustomInputOperationListener
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomOtherMessageHolder
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomSystemMessageHolder
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.GoodsMessageTipHolder
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.OrderInfoMessageHolder
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.SystemInMessageTipHolder
import com.tl.siwalu.R
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.us.UsLabelMenuApi
import com.tl.siwalu.http.api.user.UserApiUsLabelCustomImMenuApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.order.ui.CreateIMOrderActivity
import com.tl.siwalu.utils.AppCommonMenuJumpManager

/**
 * desc   : 聊天界面：标题为对方的名字，打开 bundle 里的会话；注册自定义消息卡片；输入框的“创建订单”打开创建订单；
 *          点订单卡片打开该订单，点带 menuCode、objectId 的卡片打开它的菜单
 */
class IMChatActivity : AppActivity() {

    /**
     * Extra keys read by initData and the custom message type strings that initView registers.
     */
    companion object {

        /** 会话参数（chatType、chatId、chatName、faceUrl、isTopChat ...） */
        private const val INTENT_KEY_CHAT_ID = "chatId"
        private const val INTENT_KEY_CHAT_NAME = "chatName"
        private const val INTENT_KEY_FACE_URL = "faceUrl"
        private const val INTENT_KEY_GOODS_ID = "goodsId"

        /** 自定义消息的类型 */
        const val MSG_TYPE_ORDER = "order"
        const val MSG_TYPE_GOODS_TIP = "goodsTip"
        const val MSG_TYPE_SYSTEM_TIP = "systemTip"
        const val MSG_TYPE_CUSTOM_SYSTEM = "customSystem"
        const val MSG_TYPE_CUSTOM_OTHER = "customOther"

        /**
         * Every extra of bundle is copied, so the chat keys read in initData must come from
         * bundle; goodsId is put afterwards, so it overrides any goodsId already inside bundle.
         */
        fun start(context: Context, bundle: Bundle, goodsId: String?) {
            val intent = Intent(context, IMChatActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra(INTENT_KEY_GOODS_ID, goodsId)
            // A context that is not an activity, such as the Application, has no task to start
            // into, so FLAG_ACTIVITY_NEW_TASK is added for it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Nullable, so every use below goes through safe calls and is skipped if the layout has no
     * chat_view.
     */
    private val chatView: ChatView? by lazy { findViewById(R.id.chat_view) }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_chat
    }

    override fun initView() {
        // Each call pairs a type string with the bean class that holds the message data and the
        // holder class that draws the card; the calls run each time this screen is created.
        TUIChatService.addCustomMessageType(MSG_TYPE_ORDER, OrderMessageBean::class.java, OrderInfoMessageHolder::class.java)
        TUIChatService.addCustomMessageType(MSG_TYPE_GOODS_TIP, GoodsMessageTipBean::class.java, GoodsMessageTipHolder::class.java)
        TUIChatService.addCustomMessageType(MSG_TYPE_SYSTEM_TIP, SystemInMessageTipBean::class.java, SystemInMessageTipHolder::class.java)
        TUIChatService.addCustomMessageType(MSG_TYPE_CUSTOM_SYSTEM, CustomSystemMessageBean::class.java, CustomSystemMessageHolder::class.java)
        TUIChatService.addCustomMessageType(MSG_TYPE_CUSTOM_OTHER, CustomOtherMessageBean::class.java, CustomOtherMessageHolder::class.java)
    }

    override fun initData() {
        // An empty or null name falls back to im_chat_title for the title only; setChatInfo still
        // receives the name as read.
        val name = getString(INTENT_KEY_CHAT_NAME)
        setTitle(if (TextUtils.isEmpty(name)) getString(R.string.im_chat_title) else name)
        val chatId = getString(INTENT_KEY_CHAT_ID)
        chatView?.setChatInfo(chatId, name, getString(INTENT_KEY_FACE_URL))
        // The input bar's create-order action sends the goods id this screen was started with (an
        // empty string when there is none) and the chat id as the IM token.
        chatView?.inputLayout?.setCustomInputOperationListener(object : ICustomInputOperationListener {
            override fun createOrder() {
                val intent = Intent(this@IMChatActivity, CreateIMOrderActivity::class.java)
                intent.putExtra(CreateIMOrderActivity.INTENT_KEY_GOODS_ID, getString(INTENT_KEY_GOODS_ID) ?: "")
                intent.putExtra(CreateIMOrderActivity.INTENT_KEY_IM_TOKEN, chatId)
                startActivity(intent)
            }
        })
        chatView?.setOnItemClickListener(object : OnItemClickListener {
            override fun onMessageClick(view: View, position: Int, messageBean: TUIMessageBean) {
                if (messageBean is OrderMessageBean) {
                    // extra holds the order as JSON; when it has no sellId the click does nothing,
                    // and the return keeps order cards out of the menu handling below.
                    val order = Gson().fromJson(messageBean.extra, IMOrderInfo::class.java)
                    if (!TextUtils.isEmpty(order?.sellId)) {
                        val intent = Intent(this@IMChatActivity, CreateIMOrderActivity::class.java)
                        intent.putExtra(CreateIMOrderActivity.INTENT_KEY_GOODS_ID, order.msgGoods?.goodsId ?: "")
                        intent.putExtra(CreateIMOrderActivity.INTENT_KEY_SELL_ID, order.sellId)
                        startActivity(intent)
                    }
                    return
                }
                // Other messages without a custom element or extension stop here; the extension
                // bytes are read as UTF-8 JSON into CustomMessageInfo.
                val extension = messageBean.v2TIMMessage.customElem?.extension ?: return
                val card = Gson().fromJson(String(extension), CustomMessageInfo::class.java)
                // A card opens a menu only when both menuCode and objectId are non-empty.
                if (card != null && !TextUtils.isEmpty(card.menuCode) && !TextUtils.isEmpty(card.objectId)) {
                    openMenu(card.menuCode, card.objectId)
                }
            }
        })
    }

    /** 卡片的菜单：H 打开网页，其它按 menuCode 跳转 */
    private fun openMenu(code: String, objectId: String) {
        // Asks the server for the menu of code for objectId; the reply's data is a
        // UsLabelMenuApi.Roles.
        EasyHttp.get(this)
            .api(UserApiUsLabelCustomImMenuApi().apply { menuCode = code; objId = objectId })
            .request(object : HttpCallbackProxy<HttpData<UsLabelMenuApi.Roles>>(this) {
                override fun onHttpSuccess(result: HttpData<UsLabelMenuApi.Roles>?) {
                    val menu = result?.data
                    // Only jumpType "H" opens jumpUrl as a web page; any other type, or a reply
                    // without data, goes to jump2Any keyed by the card's menuCode with jumpUrl
                    // possibly null.
                    if (menu?.jumpType == "H") {
                        AppCommonMenuJumpManager.jump2Web(this@IMChatActivity, menu.jumpUrl, null)
                    } else {
                        AppCommonMenuJumpManager.jump2Any(code, menu?.jumpUrl, this@IMChatActivity, null)
                    }
                }
            })
    }
}
