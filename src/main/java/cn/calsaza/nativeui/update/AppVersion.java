/*
 * Holds one update description: a version string, update time, size, note, download URL and force
 * flag. UpdateUtils fills it from JSON using the key constants below. It is Parcelable so
 * UpdateDialogFragment can carry it in its argument Bundle and read it back in onCreate.
 */
package cn.calsaza.nativeui.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app版本更新信息
 */

public class AppVersion implements Parcelable {
    /**
     * JSON keys read from the android object by UpdateUtils. Each one maps to one field below.
     */
    public static final String VERSION = "version";
    public static final String UPDATE = "update";
    public static final String SIZE = "size";
    public static final String NOTE = "note";
    public static final String URL = "url";
    public static final String FORCE = "force";

    /**
     * Holds a dotted version string such as 1.2.3. UpdateChecker compares it part by part against
     * the installed versionName.
     */
    private String versionCode;

    private String mUpdateTime;

    private String mSize;

    private String mUpdateNote;

    private String mUpdateUrl;

    private boolean mIsForceUpdate;

    public static final Creator<AppVersion> CREATOR = new Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    /**
     * Package-private, so code outside this package gets instances through UpdateUtils or the
     * Parcel creator.
     */
    AppVersion() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later field.
     */
    private AppVersion(Parcel in) {
        versionCode = in.readString();
        mUpdateTime = in.readString();
        mSize = in.readString();
        mUpdateNote = in.readString();
        mUpdateUrl = in.readString();
        // The force flag travels as a single byte: 1 for true, 0 for false.
        mIsForceUpdate = in.readByte() != 0;
    }

    public String getUpdateNote() {
        return mUpdateNote;
    }

    public void setUpdateNote(String updateNote) {
        mUpdateNote = updateNote;
    }

    public void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        mIsForceUpdate = isForceUpdate;
    }

    public boolean isIsForceUpdate() {
        return mIsForceUpdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionCode);
        dest.writeString(mUpdateTime);
        dest.writeString(mSize);
        dest.writeString(mUpdateNote);
        dest.writeString(mUpdateUrl);
        dest.writeByte((byte) (mIsForceUpdate ? 1 : 0));
    }

}
