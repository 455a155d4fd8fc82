// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a line through points on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    private final List<LatLng> points;
    private final int width;
    private final int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = points;
        this.width = width;
        this.color = color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
