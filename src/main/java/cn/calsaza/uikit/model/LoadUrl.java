/*
 * Carries a page address and an ad-page flag through a Parcel: writeToParcel writes the string
 * then one byte, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页加载参数
 * 作为 Parcelable 放进 LoadActivity 的 intent。
 */
public class LoadUrl implements Parcelable {

    //页面地址
    private String url;

    //是否为广告页面
    private boolean advLoad;

    public LoadUrl(String url, boolean advLoad) {
        this.url = url;
        this.advLoad = advLoad;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAdvLoad() {
        return advLoad;
    }

    protected LoadUrl(Parcel in) {
        url = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 for true and 0 for false, so a
        // round trip keeps the flag.
        advLoad = in.readByte() != 0;
    }

    public static final Creator<LoadUrl> CREATOR = new Creator<LoadUrl>() {
        @Override
        public LoadUrl createFromParcel(Parcel in) {
            return new LoadUrl(in);
        }

        @Override
        public LoadUrl[] newArray(int size) {
            return new LoadUrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (advLoad ? 1 : 0));
    }
}
