// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a camera move, made by
// MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int paddingLeft, paddingTop, paddingRight, paddingBottom;

    MapStatusUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0, 0, 0, 0);
    }

    MapStatusUpdate(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this(bounds.getCenter(), Float.NaN, bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds, int paddingLeft, int paddingTop,
                            int paddingRight, int paddingBottom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * The status after this move, for a map view of width x height pixels. A bounds move takes the largest zoom
     * at which the box fits inside the padding (Web Mercator, 256-pixel tiles); before the view is laid out
     * (no room) the zoom stays as it was.
     */
    MapStatus apply(MapStatus current, int width, int height) {
        if (bounds == null) {
            return new MapStatus(target, clamp(zoom));
        }
        int roomX = width - paddingLeft - paddingRight;
        int roomY = height - paddingTop - paddingBottom;
        if (roomX <= 0 || roomY <= 0) {
            return new MapStatus(target, current.zoom);
        }
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double spanY = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double fit = Math.min(log2(roomX / (256 * spanX)), log2(roomY / (256 * spanY)));
        return new MapStatus(target, clamp((float) fit));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MapStatus.MIN_ZOOM, Math.min(MapStatus.MAX_ZOOM, zoom));
    }
}
