// Stand-in for Tencent's TUICore kit (com.tencent.qcloud.tuicore), which no registry here serves: logs the user in
// to the IM stand-in (V2TIMManager) with the user id and signature the app's server gives; a missing user id or
// signature is refused. The result comes back on the main thread.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {

    private static final int ERR_INVALID_PARAMETERS = 6017;

    private TUILogin() {
    }

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (userId == null || userId.isEmpty() || userSig == null) {
            if (callback != null) {
                main.post(() -> callback.onError(ERR_INVALID_PARAMETERS, "user id or signature missing"));
            }
            return;
        }
        V2TIMManager.getInstance().login(userId);
        if (callback != null) {
            main.post(callback::onSuccess);
        }
    }
}
