// Stand-in for Tencent's TUIContact kit (com.tencent.qcloud.tuikit.tuicontact), which no registry here serves: an
// entry of an alphabet-indexed list, indexed by the text getTarget() gives.
package com.tencent.qcloud.tuikit.tuicontact.component.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {

    /** Text whose pinyin places this entry in the index. */
    public abstract String getTarget();
}
