// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: an image for a marker, from a
// bitmap or from a drawable resource (kept as its id: the placeholder map never draws it).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
