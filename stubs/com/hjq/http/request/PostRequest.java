// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: a POST request.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Sends the parameters as a JSON object in the body. */
public final class PostRequest extends HttpRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    void fill(Request.Builder builder, HttpUrl url, JsonObject params) {
        builder.url(url).post(RequestBody.create(JSON, PARAMS_GSON.toJson(params)));
    }
}
