// Stand-in for Tencent's TUICore kit (com.tencent.qcloud.tuicore), which no registry here serves: result of a call.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
