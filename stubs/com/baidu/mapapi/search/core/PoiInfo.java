// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: one place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    private String name;
    private String address;
    private int adCode;
    private LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** Code of the administrative area the place is in. */
    public int getAdCode() {
        return adCode;
    }

    public LatLng getLocation() {
        return location;
    }
}
