/*
 * Holds a saved take-out location as longitude, latitude and address strings. The JSONField names
 * map the short keys lng and lat onto the longer field names, while address is matched by its own
 * name. Renaming the annotated Java fields leaves parsing unchanged, but changing the annotation
 * names stops those keys from being read. Coordinates stay strings, so any numeric use needs its
 * own parse.
 */
package cn.calsaza.uikit.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 外卖页面保存在 localStorage（waimai_local）里的位置，由 fastjson 解析。
 */
public class TakeOutLocalInfo {

    //经度
    @JSONField(name = "lng")
    private String longitude;

    //纬度
    @JSONField(name = "lat")
    private String latitude;

    //地址
    private String address;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
