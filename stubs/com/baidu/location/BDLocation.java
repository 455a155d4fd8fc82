// Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: one location fix. Fixes come
// from the device's own providers (see LocationClient), in their coordinates (WGS84, not converted). Nothing here
// turns a point into an address, so the address fields are always null.
package com.baidu.location;

import android.location.Location;

import java.util.List;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;

    BDLocation(Location fix) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.hasAccuracy() ? fix.getAccuracy() : 0f;
        speed = fix.hasSpeed() ? fix.getSpeed() : 0f;
        direction = fix.hasBearing() ? fix.getBearing() : 0f;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius, in metres; 0 when the provider gave none. */
    public float getRadius() {
        return radius;
    }

    /** In metres per second, as the device reports it; 0 when unknown. */
    public float getSpeed() {
        return speed;
    }

    /** Heading, clockwise from north, in degrees; 0 when unknown. */
    public float getDirection() {
        return direction;
    }

    /** Full address text; always null here (no address lookup). */
    public String getAddrStr() {
        return null;
    }

    /** Always null here (no address lookup). */
    public String getCity() {
        return null;
    }

    /** Code of the administrative area; always null here (no address lookup). */
    public String getAdCode() {
        return null;
    }

    /** Always null here (no address lookup). */
    public Address getAddress() {
        return null;
    }

    /** Places near the fix; always null here (no place lookup). */
    public List<Poi> getPoiList() {
        return null;
    }
}
