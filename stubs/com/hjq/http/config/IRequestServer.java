// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the server every request path is relative to.
package com.hjq.http.config;

import androidx.annotation.NonNull;

public interface IRequestServer {

    /** The base URL, e.g. "https://host/"; a request's api path is appended to it. */
    @NonNull
    String getHost();
}
