/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: a marker overlay at a
 * point; nothing is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注覆盖物
 */
public class Marker extends Overlay {

    final LatLng position;

    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }
}
