/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: makes map status changes.
 */
package com.baidu.mapapi.map;

/**
 * 地图状态更新工厂
 */
public class MapStatusUpdateFactory {

    /**
     * 变为指定的地图状态
     */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
