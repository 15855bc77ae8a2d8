/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.core), which can't be had here: a point of
 * interest in a search result.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * 兴趣点
 */
public class PoiInfo {

    public String name;

    public String address;

    public LatLng location;
}
