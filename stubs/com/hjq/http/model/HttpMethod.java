// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the request methods a download can use.
package com.hjq.http.model;

public enum HttpMethod {
    GET, POST
}
