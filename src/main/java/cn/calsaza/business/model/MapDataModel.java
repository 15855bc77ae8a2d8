/*
 * Bean that fastjson fills with the location the page wants opened in a map. Coordinates stay
 * exactly as the page sent them, with no parsing or range check here, and a missing key leaves its
 * field null.
 */
package cn.calsaza.business.model;

/**
 * 打开地图的参数（网页传来的 json，由 fastjson 解析），经纬度为字符串
 */
public class MapDataModel {

    //纬度
    private String latitude;

    //经度
    private String longitude;

    //位置名称
    private String locationName;

    //详细地址
    private String locationAddress;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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
