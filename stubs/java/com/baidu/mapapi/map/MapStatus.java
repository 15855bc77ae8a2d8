/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: the map's centre and
 * zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图状态
 */
public class MapStatus {

    public final LatLng target;

    public final float zoom;

    private MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {

        private LatLng target;

        private float zoom;

        /** 地图中心点 */
        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /** 缩放级别 */
        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
