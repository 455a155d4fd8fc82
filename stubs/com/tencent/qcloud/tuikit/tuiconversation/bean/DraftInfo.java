// Stand-in for Tencent's TUIConversation kit (com.tencent.qcloud.tuikit.tuiconversation), which no registry here
// serves: an unsent draft kept with a conversation.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

public class DraftInfo {

    private String draftText;
    private long draftTime;

    public String getDraftText() {
        return draftText;
    }

    /** When the draft was saved. */
    public long getDraftTime() {
        return draftTime;
    }
}
