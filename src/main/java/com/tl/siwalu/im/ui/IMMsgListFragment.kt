/*
 * Shows the chat conversation list from the TUIKit conversation component and opens a chat screen
 * when a conversation is tapped. initView is empty, so all setup happens in initData. initData
 * registers the presenter's listener, hands the presenter to the ConversationLayout and only then
 * calls initDefault. It then installs the click handler and a large avatar corner radius. A tap
 * copies the conversation's id, title, type, draft, pin state, avatar and group details into a
 * Bundle for IMChatActivity.start.
 */
package com.tl.siwalu.im.ui

import android.os.Bundle
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationLayout
import com.tl.siwalu.R
import com.tl.siwalu.app.AppFragment
import java.io.Serializable

class IMMsgListFragment : AppFragment<IMCenterActivity>(){
    private val mConversationLayout : ConversationLayout? by lazy {
        findViewById<ConversationLayout>(R.id.conversation_layout)
    }
    private val mConversationPresenter : ConversationPresenter? by lazy {
        ConversationPresenter()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_im_message_list
    }

    override fun initView() {

    }

    override fun initData() {

        mConversationPresenter?.setConversationListener()
        mConversationLayout?.setPresenter(mConversationPresenter)
        mConversationLayout?.initDefault()
        mConversationLayout?.conversationList?.setOnItemClickListener { view, position, messageInfo ->
            startChatActivity(messageInfo)
        }
        mConversationLayout?.conversationList?.setItemAvatarRadius(999);
        // Long clicks on a conversation are intentionally ignored
        mConversationLayout?.conversationList?.setOnItemLongClickListener { view, position, messageInfo ->
        }

        restoreConversationItemBackground()
    }

    /**
     * 恢复会话列表item样式为没有点击的样式
     */
    private fun restoreConversationItemBackground() {
        // Does nothing when there is no adapter or its isClick flag is already false. Otherwise it
        // clears the flag and redraws only the item at the adapter's currentPosition.
        if (mConversationLayout?.conversationList?.adapter != null) {
            if (mConversationLayout?.conversationList?.adapter?.isClick == true) {
                mConversationLayout?.conversationList?.adapter?.isClick = false
                mConversationLayout?.conversationList?.adapter?.notifyItemChanged(
                    if (mConversationLayout?.conversationList?.adapter != null) mConversationLayout?.conversationList?.adapter!!.currentPosition else 0
                )
            }
        }
    }

    private fun startChatActivity(conversationInfo: ConversationInfo) {
        val param = Bundle()
        // The receiver gets 2 for a group conversation and 1 for anything else.
        param.putInt("chatType", if (conversationInfo.isGroup) 2 else 1)
        param.putString("chatId", conversationInfo.id)
        param.putString("chatName", conversationInfo.title)
        // The draft keys are written only when a draft exists, so for a conversation without a
        // draft the receiving screen finds them absent.
        if (conversationInfo.draft != null) {
            param.putString("draftText", conversationInfo.draft.draftText)
            param.putLong("draftTime", conversationInfo.draft.draftTime)
        }
        param.putBoolean("isTopChat", conversationInfo.isTop)
        param.putString("faceUrl", conversationInfo.iconPath)
        // The group type and @-mention list are sent only for group conversations.
        if (conversationInfo.isGroup) {
            param.putString("groupType", conversationInfo.groupType)
            val atInfoList = conversationInfo.groupAtInfoList
            param.putSerializable("atInfoList", atInfoList as Serializable)
        }
        IMChatActivity.start(attachActivity!!,param,"")
    }
}
