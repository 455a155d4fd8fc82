// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: describes a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Data the app gets back from Marker.getExtraInfo(). */
    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    /** Throws IllegalStateException without a position. */
    @Override
    Overlay toOverlay() {
        if (position == null) {
            throw new IllegalStateException("a marker needs a position");
        }
        return new Marker(position, icon, title, extraInfo);
    }
}
