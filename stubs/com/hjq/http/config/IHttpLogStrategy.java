// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: where the library's request log goes.
package com.hjq.http.config;

public interface IHttpLogStrategy {

    void printLog(String tag, String log);

    void printJson(String tag, String json);

    void printKeyValue(String tag, String key, String value);

    void printThrowable(String tag, Throwable throwable);

    /** Receives the stack of the thread that started a request, so the caller's line can be logged. */
    void printStackTrace(String tag, StackTraceElement[] stackTrace);
}
