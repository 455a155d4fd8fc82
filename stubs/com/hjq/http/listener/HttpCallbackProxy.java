// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: a listener that passes every callback on to another one.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Each callback reaches the wrapped listener's onHttp* method unless a subclass overrides it
 * without calling super. Both name sets may be overridden: onHttpStart calls onStart, which
 * forwards, and so on.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallbackProxy<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    /** @param listener receives the callbacks; may be null */
    public HttpCallbackProxy(OnHttpListener<?> listener) {
        mListener = listener;
    }

    @Override
    public void onHttpStart(Call call) {
        onStart(call);
    }

    @Override
    public void onHttpSuccess(T result) {
        onSucceed(result);
    }

    @Override
    public void onHttpFail(Exception e) {
        onFail(e);
    }

    @Override
    public void onHttpEnd(Call call) {
        onEnd(call);
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onHttpStart(call);
        }
    }

    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onHttpSuccess(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onHttpFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onHttpEnd(call);
        }
    }
}
