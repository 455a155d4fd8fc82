package com.tl.siwalu.http.model;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 * A callback whose start and end name the request object instead of the OkHttp call. Unless
 * overridden, each callback goes on to the listener given (which may be null).
 */
public class HttpCallback<T> extends HttpCallbackProxy<T> {

    private Call mCall;

    public HttpCallback(OnHttpListener<?> listener) {
        super(listener);
    }

    @Override
    public void onHttpStart(Call call) {
        mCall = call;
        onStart(call.request().tag(IRequestApi.class));
    }

    @Override
    public void onHttpEnd(Call call) {
        mCall = call;
        onEnd(call.request().tag(IRequestApi.class));
    }

    public void onStart(IRequestApi api) {
        super.onHttpStart(mCall);
    }

    public void onEnd(IRequestApi api) {
        super.onHttpEnd(mCall);
    }
}
