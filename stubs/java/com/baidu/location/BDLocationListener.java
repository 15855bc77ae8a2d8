/*
 * Stand-in for Baidu location (com.baidu.location), which can't be had here: receives location
 * fixes.
 */
package com.baidu.location;

/**
 * 定位结果监听
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
