// Stand-in for Tencent's TUICore kit (com.tencent.qcloud.tuicore), which no registry here serves. There is no IM
// service here, so login never succeeds: it calls back onError on the main thread with ERR_NOT_AVAILABLE.
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {

    private static final int ERR_NOT_AVAILABLE = -1;
    private static final String MSG_NOT_AVAILABLE = "IM is not available here (no IM service in this build)";

    private TUILogin() {
    }

    public static void login(Context context, int sdkAppId, String userId, String userSig, TUICallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(ERR_NOT_AVAILABLE, MSG_NOT_AVAILABLE));
        }
    }
}
