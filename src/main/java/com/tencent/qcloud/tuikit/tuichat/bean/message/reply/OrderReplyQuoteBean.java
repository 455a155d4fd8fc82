package com.tencent.qcloud.tuikit.tuichat.bean.message.reply;

/**
 * Quote of an order message (OrderMessageBean) inside a reply. It is drawn by OrderTipReplyQuoteView, which reads the
 * order JSON from the quoted message's extra, so it needs nothing beyond the quoted message itself.
 */
public class OrderReplyQuoteBean extends TUIReplyQuoteBean {
}
