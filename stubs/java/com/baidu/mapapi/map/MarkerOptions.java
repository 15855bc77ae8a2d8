/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: the position and image a
 * marker is added with.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注选项
 */
public class MarkerOptions extends OverlayOptions {

    private LatLng position;

    private BitmapDescriptor icon;

    /** 标注位置 */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** 标注图标 */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay getOverlay() {
        return new Marker(position, icon);
    }
}
