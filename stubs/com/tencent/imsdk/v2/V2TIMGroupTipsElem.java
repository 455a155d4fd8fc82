// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the group-notice part of a message (only its type is used).
package com.tencent.imsdk.v2;

public class V2TIMGroupTipsElem {
}
