// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: turns answers and failures into what listeners get.
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Turns the server's answer into an object of {@code type} (the listener's type argument).
     * Runs on a background thread; whatever it throws goes through {@link #requestFail}.
     */
    Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception;

    /** Turns a network error or an exception thrown by {@link #requestSucceed} into the one handed to onHttpFail. */
    Exception requestFail(HttpRequest<?> request, Exception e);
}
