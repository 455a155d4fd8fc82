// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves. The stand-in has no map engine,
// licence or network, so there is nothing to set up; the calls are accepted and change nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }

    /** Coordinate system of the LatLngs the app passes; the stand-in draws no map, so any is accepted. */
    public static void setCoordType(CoordType coordType) {
    }
}
