/*
 * Holds one entry of a publish list: a view type, an optional Album and an optional online URL,
 * and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order (album, URL, view type), because a Parcel is read
 * back strictly in the order it was written.
 */
package cn.calsaza.nativeui.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishAlbum implements Parcelable {

    /**
     * The three constants are the values viewType is meant to hold, but neither the constructor
     * nor setViewType checks them, so any int is stored.
     */
    public static final int PUBLISH_PHOTO = 100;//添加图片
    public static final int PUBLISH_VIDEO = 101;//添加视频
    public static final int ADD_ALBUM = 102;//相册图标

    private int viewType;
    private Album album;
    /**
     * The constructor does not set this, so it stays null until setOnlineUrl runs; a null is
     * written and read back as null.
     */
    private String onlineUrl;

    public PublishAlbum(int viewType, Album album) {
        this.album = album;
        this.viewType = viewType;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.album, flags);
        dest.writeString(this.onlineUrl);
        dest.writeInt(this.viewType);
    }

    protected PublishAlbum(Parcel in) {
        // Album's class loader is passed so readParcelable can find Album's CREATOR when it
        // rebuilds the nested object.
        this.album = in.readParcelable(Album.class.getClassLoader());
        this.onlineUrl = in.readString();
        this.viewType = in.readInt();
    }

    public static final Parcelable.Creator<PublishAlbum> CREATOR = new Parcelable.Creator<PublishAlbum>() {
        @Override
        public PublishAlbum createFromParcel(Parcel source) {
            return new PublishAlbum(source);
        }

        @Override
        public PublishAlbum[] newArray(int size) {
            return new PublishAlbum[size];
        }
    };
}
