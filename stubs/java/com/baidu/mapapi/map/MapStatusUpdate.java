/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: a change of the map's
 * status.
 */
package com.baidu.mapapi.map;

/**
 * 地图状态更新
 */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
