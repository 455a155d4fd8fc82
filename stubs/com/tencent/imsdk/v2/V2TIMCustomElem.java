// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the custom part of a message, whose extension holds the
// sender's own bytes.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {

    private final byte[] extension;

    V2TIMCustomElem(byte[] extension) {
        this.extension = extension;
    }

    public byte[] getExtension() {
        return extension;
    }
}
