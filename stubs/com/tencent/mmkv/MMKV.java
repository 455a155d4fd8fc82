// Stand-in for MMKV (com.tencent.mmkv), whose native core cannot load on the JVM: the same calls, kept in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/** One store per id, in the SharedPreferences file "mmkv_" + id. */
public final class MMKV {

    private static Context sContext;

    private final String mId;

    private MMKV(String id) {
        mId = id;
    }

    /** Looked up on each use, so a store stays valid when initialize runs again with a new context. */
    private SharedPreferences preferences() {
        return sContext.getSharedPreferences("mmkv_" + mId, Context.MODE_PRIVATE);
    }

    /** Must run once, in Application.onCreate, before any mmkvWithID. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static MMKV mmkvWithID(String id) {
        if (sContext == null) {
            throw new IllegalStateException("MMKV.initialize(context) has not run");
        }
        return new MMKV(id);
    }

    public boolean encode(String key, String value) {
        return preferences().edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences().edit().putBoolean(key, value).commit();
    }

    /** Null when the key was never written. */
    public String decodeString(String key) {
        return preferences().getString(key, null);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }
}
