/*
 * Maps the content object of a location message to five strings. Every field carries an explicit
 * JSON key, so the Java names can change freely, but the key strings must keep matching the
 * content[...] names used when sending.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 位置分享消息的内容，键与发送时的 content[lng]、content[lat]、content[mapimg]、content[name]、
 * content[address] 一致。坐标都是字符串。
 */
public class LocationContent {

    /**
     * Longitude and latitude stay as text and nothing here parses them, so a caller that turns
     * them into numbers must handle an empty or malformed value.
     */
    @JSONField(name = "lng")
    private String longitude;

    @JSONField(name = "lat")
    private String latitude;

    //位置静态图
    @JSONField(name = "mapimg")
    private String mapImage;

    @JSONField(name = "name")
    private String locationName;

    @JSONField(name = "address")
    private String locationAddress;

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

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }
}
