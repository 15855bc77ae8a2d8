/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: a marker image, by its
 * drawable resource.
 */
package com.baidu.mapapi.map;

/**
 * 地图图标
 */
public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
