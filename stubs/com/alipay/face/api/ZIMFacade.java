// Stand-in for the face verification SDK (com.alipay.face), which no registry here serves. There is no camera liveness check
// or verification service here, so nothing is ever verified: verify always calls back, on the main thread, a
// failure (CODE_NOT_AVAILABLE) whose reason says so. getMetaInfos describes the device from its real properties.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ZIMFacade {

    /** Result code of every verification here: the service is not available. */
    private static final int CODE_NOT_AVAILABLE = -1;

    ZIMFacade() {
    }

    /** Nothing to install: there is no verification engine here. */
    public static void install(Context context) {
    }

    /** JSON describing this app and device (package, device model, Android version), for the server. */
    public static String getMetaInfos(Context context) {
        try {
            return new JSONObject()
                    .put("appName", context.getPackageName())
                    .put("deviceModel", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Never verifies: calls back CODE_NOT_AVAILABLE. Returns false (no verification started). */
    public boolean verify(String certifyId, boolean useMsgBox, HashMap<String, String> extParams, ZIMCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.response(
                    new ZIMResponse(CODE_NOT_AVAILABLE, "face verification is not available here")));
        }
        return false;
    }
}
