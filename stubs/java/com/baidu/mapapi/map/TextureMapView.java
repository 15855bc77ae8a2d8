/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: the map view is a plain
 * View holding its BaiduMap; no map is drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图控件
 */
public class TextureMapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** 没有缩放控件可显示 */
    public void showZoomControls(boolean show) {
    }

    // 地图生命周期：没有渲染线程需要暂停、恢复或释放。

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
