// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves. No map engine runs here:
// the view is a plain area of one placeholder colour on which the lines and markers of its BaiduMap are drawn (see
// Projection); a tap on a marker goes to the map's marker listener. Status and own-location data are kept, not drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Overlay overlay : map.overlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.getColor());
                paint.setStrokeWidth(Math.max(1, line.getWidth()));
                for (int i = 1; i < line.getPoints().size(); i++) {
                    Point from = projection.toScreenLocation(line.getPoints().get(i - 1));
                    Point to = projection.toScreenLocation(line.getPoints().get(i));
                    canvas.drawLine(from.x, from.y, to.x, to.y, paint);
                }
            }
        }
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        for (Overlay overlay : map.overlays()) {
            if (overlay instanceof Marker) {
                Point point = projection.toScreenLocation(((Marker) overlay).getPosition());
                canvas.drawCircle(point.x, point.y, Projection.MARKER_RADIUS, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            return map.tap(event.getX(), event.getY());
        }
        return true;
    }

    /** Drops everything on the map. */
    public void onDestroy() {
        map.clear();
    }
}
