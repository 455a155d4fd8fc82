// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: the address of a fix (never made
// here: BDLocation has no address lookup).
package com.baidu.location;

public class Address {

    private String address;

    /** The full address text. */
    public String getAddress() {
        return address;
    }
}
