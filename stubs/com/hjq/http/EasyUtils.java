// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: helpers of the library.
package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public final class EasyUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private EasyUtils() {
    }

    /** Pretty-prints a JSON object or array; any other text comes back as it was. */
    public static String formatJson(String json) {
        if (json == null) {
            return null;
        }
        String text = json.trim();
        if (!text.startsWith("{") && !text.startsWith("[")) {
            return json;
        }
        try {
            return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    .toJson(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            return json;
        }
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /** Always posts to the main thread. */
    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
