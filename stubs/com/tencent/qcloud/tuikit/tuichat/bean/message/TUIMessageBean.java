// Stand-in for Tencent's TUIChat kit (com.tencent.qcloud.tuikit.tuichat), which no registry here serves: base of a
// chat message's display bean. Subclasses read the IM message in onProcessMessage and give its preview text.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

public abstract class TUIMessageBean {

    private V2TIMMessage v2TIMMessage;
    private String extra;

    /** Text shown for this message in previews. */
    public abstract String onGetDisplayString();

    /** Reads what the bean needs from the IM message. */
    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    /** Makes this bean the display of message: keeps it and lets the bean read it. */
    public void setV2TIMMessage(V2TIMMessage message) {
        this.v2TIMMessage = message;
        onProcessMessage(message);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Class of the bean that describes a reply quoting this message; null when such replies are not supported. */
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return null;
    }
}
