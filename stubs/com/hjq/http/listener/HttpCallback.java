// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the older callback class (onStart/onSucceed/onFail/onEnd).
package com.hjq.http.listener;

/** Same forwarding as {@link HttpCallbackProxy}; callers override the older names. */
public class HttpCallback<T> extends HttpCallbackProxy<T> {

    /** @param listener receives the callbacks; may be null */
    public HttpCallback(OnHttpListener<?> listener) {
        super(listener);
    }
}
