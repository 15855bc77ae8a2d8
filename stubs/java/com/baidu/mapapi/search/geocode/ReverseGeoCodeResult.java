/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.geocode), which can't be had here: the points
 * found around a location.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 反地理编码结果
 */
public class ReverseGeoCodeResult extends SearchResult {

    final List<PoiInfo> poiList = new ArrayList<>();

    /** 周边兴趣点 */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
