/*
 * A value holder for one album entry, with Parcelable support so it can be carried in intents and
 * bundles. AlbumHelper fills it through the no-argument constructor and setters. The parcel
 * constructor and CREATOR rebuild it from the three fields, in the same order writeToParcel writes
 * them.
 */
package cn.calsaza.nativeui.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一项：图片、视频或拍摄入口。
 * type 为 1 表示视频，2 表示图片，3 表示拍摄入口；视频另带时长（毫秒）。
 */
public class Album implements Parcelable {

    private String path;          // 文件路径
    private int type;             // 1 视频 2 图片 3 拍摄
    private long videoDuration;   // 视频时长，毫秒

    public Album() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * AlbumActivity reads this to decide between photo and video, and PublishAlbumActivity sends
     * it as the post type.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序须与 Album(Parcel) 的读取顺序一致
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeLong(this.videoDuration);
    }

    /**
     * Only CREATOR uses this constructor, and it must read path, type and duration in that order.
     */
    protected Album(Parcel in) {
        this.path = in.readString();
        this.type = in.readInt();
        this.videoDuration = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild Album instances from a Parcel.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
