// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry here serves: what to look for in a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String city;
    boolean cityLimit;
    String keyword;
    int pageCapacity;
    int pageNum;
    int scope;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    /** Whether results must lie in the city. */
    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** Results per page. */
    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    /** Page asked for, from 0. */
    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /** How much detail each result carries. */
    public PoiCitySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
