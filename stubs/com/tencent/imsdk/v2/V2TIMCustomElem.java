// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the custom part of a message: its type, and the extension
// that holds the sender's own bytes.
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {

    private final String type;
    private final byte[] extension;

    V2TIMCustomElem(String type, byte[] extension) {
        this.type = type;
        this.extension = extension;
    }

    /** The message's type, which picks the card that shows it. */
    public String getType() {
        return type;
    }

    public byte[] getExtension() {
        return extension;
    }
}
