/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.geocode), which can't be had here: the
 * location to reverse-geocode.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * 反地理编码参数
 */
public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
