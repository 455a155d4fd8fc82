package com.tl.siwalu.http.model;

/**
 * The envelope of every answer: {@code {"code":200,"message":"...","data":...}}.
 * 200 means success; 401 means the sign-in token is no longer valid.
 */
public class HttpData<T> {

    private static final int CODE_SUCCESS = 200;
    private static final int CODE_TOKEN_FAILURE = 401;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSucceed() {
        return code == CODE_SUCCESS;
    }

    public boolean isTokenFailure() {
        return code == CODE_TOKEN_FAILURE;
    }
}
