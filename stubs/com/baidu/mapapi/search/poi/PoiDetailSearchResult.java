// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: a result kind the app receives
// but does not use; this stand-in never sends one.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
