// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: loads conversations for a ConversationLayout. With no IM service here there are none to load or watch.
package com.tencent.qcloud.tuikit.tuiconversation.presenter;

public class ConversationPresenter {

    /** Starts listening for conversation changes; no IM service here, so none will come. */
    public void setConversationListener() {
    }
}
