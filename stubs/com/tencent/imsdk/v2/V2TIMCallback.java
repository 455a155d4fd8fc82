// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), whose native engine cannot run here: result of a call that returns no data.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {

    void onSuccess();

    void onError(int code, String desc);
}
