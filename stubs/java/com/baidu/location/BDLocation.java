/*
 * Stand-in for Baidu location (com.baidu.location), which can't be had here: a location fix with
 * its coordinates, address and nearby points.
 */
package com.baidu.location;

import java.util.List;

/**
 * 定位结果
 */
public class BDLocation {

    private double latitude;

    private double longitude;

    private float direction;

    private String addrStr;

    private String province;

    private String city;

    private String district;

    private List<Poi> poiList;

    BDLocation(double latitude, double longitude, float direction, String addrStr, String province,
               String city, String district, List<Poi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
        this.poiList = poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 方向，度 */
    public float getDirection() {
        return direction;
    }

    /** 详细地址 */
    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** 区县 */
    public String getDistrict() {
        return district;
    }

    /** 附近兴趣点 */
    public List<Poi> getPoiList() {
        // Null unless the option asked for points and the system geocoder found an address with a
        // feature name. The names are those feature names, not nearby places from Baidu's own
        // data.
        return poiList;
    }
}
