/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.geocode), which can't be had here: answers a
 * reverse geocode on the main thread with one point at the passed location, named by its
 * coordinates; there is no place data here.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * 地理编码检索
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * 反地理编码。结果是位于所给位置的一个兴趣点，名称为其经纬度；没有给位置时结果为 RESULT_NOT_FOUND。
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (option.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiInfo poi = new PoiInfo();
            poi.name = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
            poi.address = "";
            poi.location = option.location;
            result.poiList.add(poi);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
