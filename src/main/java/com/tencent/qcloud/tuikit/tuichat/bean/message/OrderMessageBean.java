/*
 * Message bean whose text element carries the order content. That text is returned as the display
 * string and is also stored as the extra, which OrderInfoMessageHolder and OrderTipReplyQuoteView
 * parse as order JSON.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.OrderReplyQuoteBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

public class OrderMessageBean extends TUIMessageBean {
    private String data;


    @Override
    public String onGetDisplayString() {
        return data;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getTextElem() != null) {
            data = v2TIMMessage.getTextElem().getText();
        }
        // This runs even without a text element, so the extra then gets whatever data already
        // held.
        setExtra(data);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return OrderReplyQuoteBean.class;
    }
}
