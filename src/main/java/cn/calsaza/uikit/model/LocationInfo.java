/*
 * Holds one location result as seven strings set once by the constructor; only the place name and
 * the two coordinates have getters.
 */
package cn.calsaza.uikit.model;

/**
 * 定位结果，经纬度为字符串
 */
public class LocationInfo {

    //省
    private String province;

    //市
    private String city;

    //区县
    private String street;

    //详细地址
    private String address;

    //位置名称
    private String locationName;

    //经度
    private String longitude;

    //纬度
    private String latitude;

    /**
     * Coordinates are kept as text exactly as passed, so a caller needing numbers must parse them
     * and handle a null or empty value.
     */
    public LocationInfo(String province, String city, String street, String address, String locationName, String longitude, String latitude) {
        this.province = province;
        this.city = city;
        this.street = street;
        this.address = address;
        this.locationName = locationName;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
