// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: a GET request.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** Sends the parameters as a query string; a value that is an object or a list goes as its JSON text. */
public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    void fill(Request.Builder builder, HttpUrl url, JsonObject params) {
        HttpUrl.Builder query = url.newBuilder();
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            JsonElement value = param.getValue();
            query.addQueryParameter(param.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        builder.url(query.build()).get();
    }
}
