/*
 * Typed readers over the implementer's argument Bundle, each of which returns a default when there
 * is no bundle.
 */
package com.tl.base.action;

import android.os.Bundle;

import java.io.Serializable;

/**
 * desc   : 参数读取意图
 */
public interface BundleAction {

    Bundle getBundle();

    default int getInt(String key) {
        Bundle bundle = getBundle();
        // Numbers default to 0 and booleans to false or the given default, while getString and
        // getSerializable give null.
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }

    default double getDouble(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? 0 : bundle.getDouble(key, 0);
    }

    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    default boolean getBoolean(String key, boolean defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    default String getString(String key) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getString(key);
    }

    @SuppressWarnings("unchecked")
    default <S extends Serializable> S getSerializable(String key) {
        Bundle bundle = getBundle();
        // The cast to S is unchecked, so a stored value of another type fails only where the
        // caller uses it as S.
        return bundle == null ? null : (S) bundle.getSerializable(key);
    }
}
