/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: how the own-location
 * marker is shown.
 */
package com.baidu.mapapi.map;

/**
 * 定位图层配置
 */
public class MyLocationConfiguration {

    /**
     * 定位图层显示方式
     */
    public enum LocationMode {
        /** 普通态，不跟随 */
        NORMAL
    }

    final LocationMode locationMode;

    final boolean enableDirection;

    final BitmapDescriptor customMarker;

    final int accuracyCircleFillColor;

    final int accuracyCircleStrokeColor;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
        this.accuracyCircleFillColor = accuracyCircleFillColor;
        this.accuracyCircleStrokeColor = accuracyCircleStrokeColor;
    }
}
