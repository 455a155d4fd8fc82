// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: the map shown by a MapView. It keeps
// the overlays, camera status and own-location data it is given. A status change is reported to the status
// listener (as start, change, finish) on the main thread after the call, as a finished camera move would be. The
// placeholder draws the lines and markers in a frame that holds them all, and a tap on a marker is reported to the
// marker listener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, MapStatus.DEFAULT_ZOOM);
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(View view) {
        this.view = view;
    }

    /** Adds the overlay the options describe and returns it (a Marker for MarkerOptions). */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.toOverlay();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Where the placeholder draws a place: all overlays' points framed in the view, north up. */
    public Projection getProjection() {
        return new Projection(overlays, view.getWidth(), view.getHeight());
    }

    List<Overlay> overlays() {
        return overlays;
    }

    /** A tap at a point of the view: the marker drawn there, if any, goes to the marker listener. */
    boolean tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                android.graphics.Point point = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(point.x - x, point.y - y) <= Projection.MARKER_RADIUS * 2 && onMarkerClickListener != null) {
                    return onMarkerClickListener.onMarkerClick(marker);
                }
            }
        }
        return false;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Same as setMapStatus: there is no animation to show. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Room kept free at the map's edges; nothing is drawn, so it changes nothing here. */
    public void setViewPadding(int left, int top, int right, int bottom) {
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Null stops the reports. */
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    private void changeStatus(MapStatusUpdate update) {
        final MapStatus status = update.apply(mapStatus, view.getWidth(), view.getHeight());
        mapStatus = status;
        mainHandler.post(() -> {
            OnMapStatusChangeListener listener = onMapStatusChangeListener;
            if (listener != null) {
                listener.onMapStatusChangeStart(status);
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            }
        });
    }

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        /** reason tells what moved the camera. */
        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {

        /** Returns true when the tap was handled. */
        boolean onMarkerClick(Marker marker);
    }
}
