// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: one API request, sent with OkHttp.
package com.hjq.http.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IHttpLogStrategy;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends {@code server host + api.getApi()} with the headers of {@link EasyConfig}. The request
 * object's fields (those of its superclasses too; not static, transient or @HttpIgnore, not null)
 * are the parameters. The answer goes through the configured handler, typed by the listener's type
 * argument; all callbacks run on the main thread, and none once the owner is destroyed.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class HttpRequest<T extends HttpRequest<?>> {

    static final String LOG_TAG = "EasyHttp";

    /** Serializes request objects: leaves out @HttpIgnore fields, in nested objects too. */
    static final Gson PARAMS_GSON = new GsonBuilder().disableHtmlEscaping()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(HttpIgnore.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;
    private Object mTag;

    HttpRequest(LifecycleOwner owner) {
        mLifecycleOwner = owner;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /** A tag for {@link com.hjq.http.EasyHttp#cancel(Object)}. */
    public T tag(Object tag) {
        mTag = tag;
        return (T) this;
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    /** Puts the parameters into the request (query string or body) and sets its URL and method. */
    abstract void fill(Request.Builder builder, HttpUrl url, JsonObject params);

    public void request(OnHttpListener<?> listener) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        EasyUtils.runOnUiThread(() -> start((OnHttpListener<Object>) listener, stack));
    }

    private void start(OnHttpListener<Object> listener, StackTraceElement[] stack) {
        Lifecycle lifecycle = mLifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        EasyConfig config = EasyConfig.getInstance();
        IHttpLogStrategy log = config.getLogStrategy();
        IRequestHandler handler = config.getHandler();
        Type type = listenerType(listener.getClass());

        JsonObject params = PARAMS_GSON.toJsonTree(mRequestApi).getAsJsonObject();
        Request.Builder builder = new Request.Builder().tag(mTag).tag(IRequestApi.class, mRequestApi);
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        fill(builder, HttpUrl.get(config.getServer().getHost() + mRequestApi.getApi()), params);
        Request request = builder.build();
        if (log != null) {
            log.printStackTrace(LOG_TAG, stack);
            log.printLog(LOG_TAG, request.method() + " " + request.url());
            log.printJson(LOG_TAG, params.toString());
        }

        Call call = config.getClient().newCall(request);
        LifecycleEventObserver observer = cancelOnDestroy(lifecycle, call);
        listener.onHttpStart(call);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    if (log != null) {
                        log.printJson(LOG_TAG, response.peekBody(1024 * 1024).string());
                    }
                    result = handler.requestSucceed(HttpRequest.this, response, type);
                } catch (Exception e) {
                    fail(call, e);
                    return;
                } finally {
                    response.close();
                }
                post(lifecycle, observer, () -> {
                    listener.onHttpSuccess(result);
                    listener.onHttpEnd(call);
                });
            }

            private void fail(Call call, Exception e) {
                Exception error = handler.requestFail(HttpRequest.this, e);
                if (log != null) {
                    log.printThrowable(LOG_TAG, error);
                }
                post(lifecycle, observer, () -> {
                    listener.onHttpFail(error);
                    listener.onHttpEnd(call);
                });
            }
        });
    }

    /** Cancels the call when the lifecycle is destroyed. */
    static LifecycleEventObserver cancelOnDestroy(Lifecycle lifecycle, Call call) {
        LifecycleEventObserver observer = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                call.cancel();
            }
        };
        lifecycle.addObserver(observer);
        return observer;
    }

    /** Runs {@code callback} on the main thread unless the lifecycle is destroyed by then; stops watching it when {@code observer} is given. */
    static void post(Lifecycle lifecycle, LifecycleEventObserver observer, Runnable callback) {
        EasyUtils.post(() -> {
            if (observer != null) {
                lifecycle.removeObserver(observer);
            }
            if (lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
                callback.run();
            }
        });
    }

    /**
     * The type argument given to OnHttpListener by the listener's class or its nearest superclass
     * that names one, e.g. {@code HttpData<List<Bean>>} for {@code object : HttpCallbackProxy<HttpData<List<Bean>>>(..)}.
     */
    private static Type listenerType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> supertypes = new ArrayList<>();
            supertypes.add(c.getGenericSuperclass());
            supertypes.addAll(List.of(c.getGenericInterfaces()));
            for (Type supertype : supertypes) {
                if (supertype instanceof ParameterizedType p && p.getRawType() instanceof Class<?> raw
                        && OnHttpListener.class.isAssignableFrom(raw) && p.getActualTypeArguments().length == 1
                        && !(p.getActualTypeArguments()[0] instanceof TypeVariable)) {
                    return p.getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
