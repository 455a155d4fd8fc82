// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: a place near a fix (never made
// here: BDLocation has no place lookup).
package com.baidu.location;

public class Poi {

    private String addr;

    public String getAddr() {
        return addr;
    }
}
