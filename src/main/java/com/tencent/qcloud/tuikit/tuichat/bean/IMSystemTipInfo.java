/*
 * Plain holder for a tip's title, text and status; Gson fills it, and msgText may carry nested
 * JSON.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

public class IMSystemTipInfo {
    public String title;

    public String msgText;

    public String msgStatus;
}
