// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose native engine cannot run here: a message, made by
// V2TIMManager, with its text part and (for a custom message) its custom part.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    String sender;
    String userID;
    long timestamp;

    V2TIMMessage(V2TIMTextElem textElem, V2TIMCustomElem customElem) {
        this.textElem = textElem;
        this.customElem = customElem;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** Null for a text message. */
    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    /** Group notices don't occur in one-to-one chats: always null. */
    public V2TIMGroupTipsElem getGroupTipsElem() {
        return null;
    }

    /** The sending user's id. */
    public String getSender() {
        return sender;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }
}
