// Stand-in for the face verification SDK (com.alipay.face), which no registry here serves: a verification's result.
package com.alipay.face.api;

public class ZIMResponse {

    /** Result code: 1000 means the face was verified. */
    public final int code;
    /** Why the verification ended as it did. */
    public final String reason;

    ZIMResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
