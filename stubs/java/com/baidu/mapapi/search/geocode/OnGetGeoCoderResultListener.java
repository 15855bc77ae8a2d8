/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.geocode), which can't be had here: receives
 * geocode results.
 */
package com.baidu.mapapi.search.geocode;

/**
 * 地理编码结果监听
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
