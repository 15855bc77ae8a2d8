/*
 * Stand-in for Baidu map (com.baidu.mapapi.map), which can't be had here: keeps the map's
 * own-location layer, overlays and status; nothing is rendered.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器，由 TextureMapView.getMap() 取得
 */
public class BaiduMap {

    private boolean myLocationEnabled;

    private MyLocationConfiguration myLocationConfiguration;

    private MyLocationData myLocationData;

    private MapStatus mapStatus;

    private final List<Overlay> overlays = new ArrayList<>();

    BaiduMap() {
    }

    /** 开启定位图层 */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    /**
     * 以动画方式改变地图状态。没有渲染，直接变为新状态。
     */
    public void animateMapStatus(MapStatusUpdate update) {
        this.mapStatus = update.status;
    }

    /**
     * 添加覆盖物（如标注）。没有渲染，只记下它。
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        overlays.add(overlay);
        return overlay;
    }
}
