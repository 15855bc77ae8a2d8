/*
 * Stand-in for Baidu map (com.baidu.mapapi.model), which can't be had here: a latitude/longitude
 * pair.
 */
package com.baidu.mapapi.model;

/**
 * 经纬度
 */
public class LatLng {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
