// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves. There is no place search service
// here: every search answers, on the main thread, with a PoiResult that holds no places.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false once destroyed; otherwise the (empty) result follows. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerEmpty();
    }

    /** Returns false once destroyed; otherwise the (empty) result follows. */
    public boolean searchInCity(PoiCitySearchOption option) {
        return answerEmpty();
    }

    /** Stops all answers, including ones not yet delivered. */
    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private boolean answerEmpty() {
        if (destroyed) {
            return false;
        }
        mainHandler.post(() -> {
            OnGetPoiSearchResultListener l = listener;
            if (l != null) {
                l.onGetPoiResult(new PoiResult(Collections.emptyList()));
            }
        });
        return true;
    }
}
