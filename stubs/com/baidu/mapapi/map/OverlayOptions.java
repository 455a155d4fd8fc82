// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: describes an overlay before it is
// added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    OverlayOptions() {
    }

    /** The overlay these options describe. */
    abstract Overlay toOverlay();
}
