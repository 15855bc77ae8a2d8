/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.geocode), which can't be had here: a geocode
 * (address to point) result; this GeoCoder only reverse-geocodes.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 地理编码结果
 */
public class GeoCodeResult extends SearchResult {
}
