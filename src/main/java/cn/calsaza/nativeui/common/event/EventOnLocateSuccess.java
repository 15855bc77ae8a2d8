/*
 * Immutable location result: all six values are set once in the constructor and only read back
 * through the getters.
 */
package cn.calsaza.nativeui.common.event;

/**
 * Carries a location fix: a readable description, the coordinates, and the province, city and
 * district names of the place.
 */
public class EventOnLocateSuccess {
    private String location;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;

    /**
     * Coordinates come latitude first, then longitude, as doubles; KumanMsgKit.sendLocation takes
     * longitude first, as strings, so moving a fix between the two needs both swapping and
     * conversion.
     */
    public EventOnLocateSuccess(String location, double latitude, double longitude,
                                String province, String city, String district) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
