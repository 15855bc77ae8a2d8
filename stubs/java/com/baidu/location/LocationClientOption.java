/*
 * Stand-in for Baidu location (com.baidu.location), which can't be had here: how often to locate
 * and what to fill in with a fix.
 */
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

    int scanSpan;

    boolean isNeedAddress;

    boolean isNeedPoiList;

    /**
     * 定位间隔，毫秒；小于 1000 时只定位一次
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** 是否需要地址（详细地址、省、市、区县） */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** 是否需要附近兴趣点 */
    public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
        this.isNeedPoiList = isNeedPoiList;
    }
}
