// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose native engine cannot run here: a message. No
// message ever arrives here, so every element is absent.
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    public V2TIMTextElem getTextElem() {
        return null;
    }

    public V2TIMCustomElem getCustomElem() {
        return null;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return null;
    }
}
