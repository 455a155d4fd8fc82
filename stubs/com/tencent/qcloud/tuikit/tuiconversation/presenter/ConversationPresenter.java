// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: loads the user's conversations from the IM stand-in (V2TIMManager: the chats that have messages, latest
// first) into a ConversationLayout's list, and reloads them when a message comes.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.ui.view.ConversationListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConversationPresenter {

    private ConversationListAdapter adapter;
    /** What a custom message shows in the list. */
    private String customMessageText = "";

    /** Reloads the list whenever a message is sent or comes. */
    public void setConversationListener() {
        V2TIMManager.getInstance().addMessageListener(this::loadConversations);
    }

    /** The list this presenter fills (set by ConversationLayout). */
    public void setAdapter(ConversationListAdapter adapter, String customMessageText) {
        this.adapter = adapter;
        this.customMessageText = customMessageText;
        loadConversations();
    }

    private void loadConversations() {
        if (adapter == null) {
            return;
        }
        V2TIMManager manager = V2TIMManager.getInstance();
        List<ConversationInfo> conversations = new ArrayList<>();
        for (String userID : manager.getChatUsers()) {
            String[] profile = manager.getProfile(userID);
            List<V2TIMMessage> messages = manager.getMessages(userID);
            V2TIMMessage last = messages.get(messages.size() - 1);
            conversations.add(new ConversationInfo(userID, profile == null ? userID : profile[0],
                    profile == null ? null : profile[1],
                    last.getCustomElem() == null ? last.getTextElem().getText() : customMessageText));
        }
        adapter.setData(conversations);
    }
}
