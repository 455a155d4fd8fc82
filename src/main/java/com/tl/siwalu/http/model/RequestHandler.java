package com.tl.siwalu.http.model;

import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.hjq.http.request.HttpRequest;
import com.tl.siwalu.http.exception.ResultException;
import com.tl.siwalu.http.exception.TokenException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads an answer with Gson into the listener's type (a String listener gets the body as it is).
 * An {@link HttpData} that did not succeed becomes a {@link TokenException} (token no longer
 * valid) or a {@link ResultException} carrying it; every failure reaches the listener as an
 * {@link HttpException}.
 */
public final class RequestHandler implements IRequestHandler {

    @Override
    public Object requestSucceed(HttpRequest<?> request, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new HttpException("The server answered HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        if (type == String.class) {
            return text;
        }
        Object result;
        try {
            result = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (JsonParseException e) {
            throw new HttpException("The server's answer could not be read", e);
        }
        if (result instanceof HttpData<?> data && !data.isRequestSucceed()) {
            String message = data.getMessage() != null ? data.getMessage() : "";
            if (data.isTokenFailure()) {
                throw new TokenException(message);
            }
            throw new ResultException(message, data);
        }
        return result;
    }

    @Override
    public Exception requestFail(HttpRequest<?> request, Exception e) {
        if (e instanceof HttpException) {
            return e;
        }
        if (e instanceof SocketTimeoutException) {
            return new HttpException("The server did not answer in time", e);
        }
        if (e instanceof IOException) {
            return new HttpException("The network request failed: " + e.getMessage(), e);
        }
        return new HttpException(e.getMessage(), e);
    }
}
