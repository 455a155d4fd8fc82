// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: receives SuggestionSearch results.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
