// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: the map view variant drawn on a
// texture; here it is the same placeholder as MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
