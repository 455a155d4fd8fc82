// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: receives fixes from a LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /** Called on the main thread with each new fix. */
    public abstract void onReceiveLocation(BDLocation location);
}
