/*
 * Describes one video on the device: its file path, the path used to decode a thumbnail, and its
 * duration in milliseconds. Instances cannot be changed after construction. Album is Parcelable so
 * lists of videos can be passed between components, and writeToParcel and the Parcel constructor
 * must handle the same three fields in the same order.
 */
package cn.calsaza.uikit.ui.post.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本机的一个视频：文件路径、缩略图来源和时长（毫秒）。
 * 缩略图来源是可以直接解出画面的视频文件路径。
 */
public class Album implements Parcelable {

    private String path;
    private String videoThumbnailPath;
    /**
     * In milliseconds. RequestAlbumService fills it from the media store's DURATION column.
     */
    private long videoDuration;

    public Album(String path, String videoThumbnailPath, long videoDuration) {
        this.path = path;
        this.videoThumbnailPath = videoThumbnailPath;
        this.videoDuration = videoDuration;
    }

    public String getPath() {
        return path;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入顺序须与 Album(Parcel) 的读取顺序一致
        dest.writeString(this.path);
        dest.writeString(this.videoThumbnailPath);
        dest.writeLong(this.videoDuration);
    }

    protected Album(Parcel in) {
        this.path = in.readString();
        this.videoThumbnailPath = in.readString();
        this.videoDuration = in.readLong();
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels an Album or an
     * Album array.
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
