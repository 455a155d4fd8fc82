// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves. No map engine runs here:
// the view is a plain area of one placeholder colour, and its BaiduMap keeps the overlays, status and own-location
// data it is given without drawing them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private static final int PLACEHOLDER_COLOR = Color.rgb(0xD6, 0xE6, 0xD0);

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is drawn or animated, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is drawn or animated, so there is nothing to pause. */
    public void onPause() {
    }

    /** Drops everything on the map. */
    public void onDestroy() {
        map.clear();
    }
}
