/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: an overlay kept on the
 * map; nothing is drawn.
 */
package com.baidu.mapapi.map;

/**
 * 地图覆盖物
 */
public class Overlay {

    Overlay() {
    }
}
