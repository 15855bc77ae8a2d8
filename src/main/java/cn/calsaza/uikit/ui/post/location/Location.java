/*
 * Holds a place's name, address and coordinates as plain mutable fields, and makes it Parcelable
 * so it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor are a pair:
 * they must write and read the same four fields in the same order. CREATOR is the entry point
 * Android uses to rebuild instances.
 */
package cn.calsaza.uikit.ui.post.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个位置：名称、地址和经纬度，可经 Intent 传回选择结果。
 */
public class Location implements Parcelable {

    private String locationName;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * Fields start as null strings and 0.0 coordinates until the setters run. A Location parcelled
     * in that state reads back the same way, because Parcel writes and reads null strings.
     */
    public Location() {
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序须与 Location(Parcel) 的读取顺序一致
        dest.writeString(this.locationName);
        dest.writeString(this.address);
        // Coordinates are written as raw doubles, so no precision is lost across the parcel.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected Location(Parcel in) {
        this.locationName = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild a Location or
     * a Location array. Renaming or removing it breaks unparcelling.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
