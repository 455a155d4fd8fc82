// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: the part of
// a reply that quotes an earlier message.
package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class TUIReplyQuoteBean {

    private TUIMessageBean messageBean;

    /** The quoted message. */
    public TUIMessageBean getMessageBean() {
        return messageBean;
    }
}
