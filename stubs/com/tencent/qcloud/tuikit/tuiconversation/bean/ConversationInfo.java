// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: one row of the conversation list (one-to-one chats only here: never a group, pinned or with a draft).
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import java.util.List;

public class ConversationInfo {

    private String id;
    private String title;
    private String iconPath;
    private boolean group;
    private String groupType;
    private boolean top;
    private DraftInfo draft;
    private List<String> groupAtInfoList;
    private String lastMessageText;

    /** A one-to-one conversation with user id, shown as title with iconPath, whose latest message reads lastMessageText. */
    public ConversationInfo(String id, String title, String iconPath, String lastMessageText) {
        this.id = id;
        this.title = title;
        this.iconPath = iconPath;
        this.lastMessageText = lastMessageText;
    }

    /** The chat partner's user id, or the group id. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** Address of the conversation's avatar. */
    public String getIconPath() {
        return iconPath;
    }

    public boolean isGroup() {
        return group;
    }

    public String getGroupType() {
        return groupType;
    }

    /** Pinned to the top of the list. */
    public boolean isTop() {
        return top;
    }

    /** Null when there is no draft. */
    public DraftInfo getDraft() {
        return draft;
    }

    /** What the list shows of the latest message. */
    public String getLastMessageText() {
        return lastMessageText;
    }

    /** Mentions of the current user in the group that are not read yet. */
    public List<String> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
