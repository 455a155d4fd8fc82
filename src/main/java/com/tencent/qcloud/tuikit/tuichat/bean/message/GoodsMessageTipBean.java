/*
 * Message bean whose preview text comes from its extra string. When parsed as IMSystemTipInfo
 * JSON, it yields that tip's title in square brackets, e.g. extra {"title":"Shipped"} gives
 * "[Shipped]". A null or empty extra falls back to a fixed custom-message label, and malformed
 * JSON makes Gson throw.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.IMSystemTipInfo;

public class GoodsMessageTipBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        if (getExtra() == null || getExtra().isEmpty()) {
            return "自定义消息";
        }

        Gson gson = new Gson();
        IMSystemTipInfo imSystemTipInfo = gson.fromJson(getExtra(), IMSystemTipInfo.class);
        if (imSystemTipInfo != null) {
            return String.format("[%s]", imSystemTipInfo.title);
        } else {
            return "自定义消息";
        }
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        v2TIMMessage.getGroupTipsElem();
    }
}
