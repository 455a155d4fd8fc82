// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the exception type handed to onHttpFail.
package com.hjq.http.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
