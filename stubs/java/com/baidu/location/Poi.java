/*
 * Stand-in for Baidu location (com.baidu.location), which can't be had here: a point of interest
 * near a location fix.
 */
package com.baidu.location;

/**
 * 定位点附近的兴趣点
 */
public class Poi {

    private String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
