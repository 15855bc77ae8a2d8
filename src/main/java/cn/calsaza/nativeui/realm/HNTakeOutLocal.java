package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

/**
 * The take-out delivery location the web page stored: coordinates as strings, and the address.
 * The table holds one row.
 */
public class HNTakeOutLocal extends RealmObject {

    /**
     * Coordinates are kept as strings, as the page sent them. Readers must parse them and handle
     * empty or null values.
     */
    private String latitude;
    private String longitude;
    private String address;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
