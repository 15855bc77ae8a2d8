/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.sug), which can't be had here: the keyword,
 * city and location of a suggestion search.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

/**
 * 建议检索参数
 */
public class SuggestionSearchOption {

    String keyword;

    String city;

    Boolean cityLimit;

    LatLng location;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    /** 是否只返回指定城市内的结果 */
    public SuggestionSearchOption citylimit(Boolean cityLimit) {
        // Baidu keeps results in-city; this stub ignores it.
        this.cityLimit = cityLimit;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
