// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: turns a place into a point of the
// placeholder map view. The view shows a frame holding every point of the map's overlays, north up.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Projection {

    static final int MARKER_RADIUS = 12;
    private static final int MARGIN = 48;

    private final int width;
    private final int height;
    private double north = Double.NaN;
    private double south;
    private double west;
    private double east;

    Projection(List<Overlay> overlays, int width, int height) {
        this.width = width;
        this.height = height;
        List<LatLng> points = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                points.add(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                points.addAll(((Polyline) overlay).getPoints());
            }
        }
        for (LatLng point : points) {
            if (Double.isNaN(north)) {
                north = south = point.latitude;
                west = east = point.longitude;
            }
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
    }

    /** The point of the view where a place is drawn; a frame of one place puts it in the middle. */
    public Point toScreenLocation(LatLng place) {
        double x = east > west ? (place.longitude - west) / (east - west) : 0.5;
        double y = north > south ? (north - place.latitude) / (north - south) : 0.5;
        return new Point((int) Math.round(MARGIN + x * Math.max(0, width - 2 * MARGIN)),
                (int) Math.round(MARGIN + y * Math.max(0, height - 2 * MARGIN)));
    }
}
