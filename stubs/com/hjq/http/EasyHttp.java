// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: where request chains start.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;

/** Requests of an owner whose lifecycle is destroyed are cancelled and not called back. */
public final class EasyHttp {

    private EasyHttp() {
    }

    /** The request object's fields go in the query string. */
    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    /** The request object's fields go in a JSON body. */
    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }

    /** Cancels the queued and running requests that were given this tag; their listeners get onHttpFail. */
    public static void cancel(Object tag) {
        if (tag == null || !EasyConfig.isInitialized()) {
            return;
        }
        Dispatcher dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
