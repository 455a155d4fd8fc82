// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a pin on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, String title, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The data given with MarkerOptions.extraInfo, or null. */
    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
