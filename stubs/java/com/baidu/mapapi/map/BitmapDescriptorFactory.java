/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: makes marker images from
 * drawable resources.
 */
package com.baidu.mapapi.map;

/**
 * 地图图标工厂
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
