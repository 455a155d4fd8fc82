// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the callbacks of one request, all on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * The library calls the onHttp* methods. Their defaults forward to the older names
 * (onStart/onSucceed/onFail/onEnd), so a listener may override either set.
 */
public interface OnHttpListener<T> {

    /** Before the request goes out. */
    default void onHttpStart(Call call) {
        onStart(call);
    }

    /** With the handler's result, typed by this listener's type argument. */
    default void onHttpSuccess(T result) {
        onSucceed(result);
    }

    /** With the handler's exception (network error, error answer, unreadable answer). */
    default void onHttpFail(Exception e) {
        onFail(e);
    }

    /** After onHttpSuccess or onHttpFail. */
    default void onHttpEnd(Call call) {
        onEnd(call);
    }

    default void onStart(Call call) {
    }

    default void onSucceed(T result) {
    }

    default void onFail(Exception e) {
    }

    default void onEnd(Call call) {
    }
}
