// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the interface every request class implements.
package com.hjq.http.config;

import androidx.annotation.NonNull;

public interface IRequestApi {

    /** The request's path, relative to the server's host. */
    @NonNull
    String getApi();
}
