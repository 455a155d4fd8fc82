// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: where the map's camera is.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    static final float DEFAULT_ZOOM = 12f;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    /** Centre of the map; null before the camera is first moved. */
    public final LatLng target;
    /** Zoom level: at level z the whole world is 256 * 2^z pixels wide. */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
