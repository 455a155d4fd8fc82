// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: one row of the conversation list.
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

    /** Mentions of the current user in the group that are not read yet. */
    public List<String> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
