// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: how a LocationClient works.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean openGps;

    /** Least time between fixes, in milliseconds; below 1000 means 1000. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether satellite fixes are used besides network ones. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
