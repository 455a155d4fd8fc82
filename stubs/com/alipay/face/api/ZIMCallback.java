// Stand-in for the face verification SDK (com.alipay.face), which no registry here serves: receives a verification's result.
package com.alipay.face.api;

public interface ZIMCallback {

    /** Returns whether the result was handled. */
    boolean response(ZIMResponse response);
}
