// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: places suggested for typed text.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {

    private final List<SuggestionInfo> allSuggestions;

    SuggestionResult(List<SuggestionInfo> allSuggestions) {
        this.allSuggestions = allSuggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    @Override
    public String toString() {
        return "SuggestionResult{" + allSuggestions.size() + " suggestions (no place search service here)}";
    }

    /** One suggested place. */
    public static class SuggestionInfo {

        private String key;
        private String address;
        private int adCode;
        private LatLng pt;

        /** The place's name. */
        public String getKey() {
            return key;
        }

        public String getAddress() {
            return address;
        }

        /** Code of the administrative area the place is in. */
        public int getAdCode() {
            return adCode;
        }

        /** Where the place is. */
        public LatLng getPt() {
            return pt;
        }
    }
}
