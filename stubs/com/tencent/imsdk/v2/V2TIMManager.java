// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose native engine cannot run here. There is no IM
// session to end, so logout always succeeds (called back on the main thread) and unInitSDK has nothing to release.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

public class V2TIMManager {

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /** Nobody is ever logged in here, so there is nothing to end: reports success. */
    public void logout(V2TIMCallback callback) {
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    public void unInitSDK() {
    }
}
