// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves. There is no place search service
// here: every request answers, on the main thread, with a SuggestionResult that holds no suggestions.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class SuggestionSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Returns false once destroyed; otherwise the (empty) result follows. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed) {
            return false;
        }
        mainHandler.post(() -> {
            OnGetSuggestionResultListener l = listener;
            if (l != null) {
                l.onGetSuggestionResult(new SuggestionResult(Collections.emptyList()));
            }
        });
        return true;
    }

    /** Stops all answers, including ones not yet delivered. */
    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
