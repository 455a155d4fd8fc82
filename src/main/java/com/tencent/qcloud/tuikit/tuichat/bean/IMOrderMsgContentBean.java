/*
 * One key/value row of an order, shown as label and content.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

/**
 * IM 订单自定义列
 */
public class IMOrderMsgContentBean {
    public String fieldKey;
    public String fieldContent;
}
