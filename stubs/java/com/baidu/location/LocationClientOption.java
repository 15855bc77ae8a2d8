/*
 * Stand-in for Baidu location (com.baidu.location), which can't be had here: what to fill in with
 * a fix.
 */
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

    boolean isNeedAddress;

    boolean isNeedPoiList;

    /** 是否需要地址（详细地址、省、市、区县） */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** 是否需要附近兴趣点 */
    public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
        this.isNeedPoiList = isNeedPoiList;
    }
}
