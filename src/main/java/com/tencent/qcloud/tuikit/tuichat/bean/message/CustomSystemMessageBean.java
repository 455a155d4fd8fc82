/*
 * Message bean whose preview text comes from its extra string. When parsed as CustomMessageInfo
 * JSON, it yields the title in square brackets, e.g. extra {"title":"Notice"} gives "[Notice]". A
 * null or empty extra falls back to a fixed custom-message label, and malformed JSON makes Gson
 * throw.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

public class CustomSystemMessageBean extends TUIMessageBean {

    @Override
    public String onGetDisplayString() {
        if (getExtra() == null || getExtra().isEmpty()) {
            return "自定义消息";
        }

        Gson gson = new Gson();
        CustomMessageInfo customMessageInfo = gson.fromJson(getExtra(), CustomMessageInfo.class);
        if (customMessageInfo != null) {
            return String.format("[%s]", customMessageInfo.title);
        } else {
            return "自定义消息";
        }
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        v2TIMMessage.getGroupTipsElem();
    }
}
