/*
 * A location message of type LOCATION, holding coordinates, place name, detailed address and a map
 * snapshot. All of these are strings fixed at construction and read only through getters.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 位置消息，经纬度为字符串
 */
public class LocationChatContent extends ChatContent {

    //纬度
    private String latitude;

    //经度
    private String longitude;

    //位置名称
    private String locationName;

    //详细地址
    private String locationAddress;

    //地图截图
    private String mapImage;

    /**
     * The avatar comes first, then latitude before longitude. Because every argument is a string,
     * swapping the two coordinates compiles and only shows up as a wrong position.
     */
    public LocationChatContent(String avatar, String latitude, String longitude, String locationName, String locationAddress, String mapImage) {
        super(ContentType.LOCATION, avatar);
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.mapImage = mapImage;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public String getMapImage() {
        return mapImage;
    }
}
