/*
 * Gson target for the JSON held in a custom message's extension or extra string. The holders
 * require msgType and menuCode to be non-empty before showing a card. They treat every other field
 * as optional and print each msgContents entry as one key：value row.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.util.List;

public class CustomMessageInfo {

    public String menuCode;//消息码

    public String buttonStr;//按钮文字

    public String topMsg;//顶部提示文字

    public String msgType;//消息类型

    public String objectId;//不做显示

    public String title;//标题

    public String imgUrl;//图片

    /**
     * Null when the JSON omits the list; callers check for null and size before iterating.
     */
    public List<CustomMessageContentBean> msgContents;//消息内容

    public class CustomMessageContentBean {
        public String fieldKey;//字段

        public String fieldContent;//字段值

        @Override
        public String toString() {
            return "CustomMessageContentBean{" +
                    "fieldKey='" + fieldKey + '\'' +
                    ", fieldContent='" + fieldContent + '\'' +
                    '}';
        }
    }

    /**
     * The holders log this string on each supported bind.
     */
    @Override
    public String toString() {
        return "CustomMessageInfo{" +
                "menuCode='" + menuCode + '\'' +
                ", buttonStr='" + buttonStr + '\'' +
                ", topMsg='" + topMsg + '\'' +
                ", msgType='" + msgType + '\'' +
                ", objectId='" + objectId + '\'' +
                ", title='" + title + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", msgContents=" + msgContents +
                '}';
    }
}
