/*
 * Wraps an Album with two display flags, selected and shadow, and carries them across Android
 * components as a Parcelable. The no-argument constructor leaves both flags false and the album
 * null until the setters run.
 */
package cn.calsaza.nativeui.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectAlbum implements Parcelable {
    private boolean isAlbumSelected;//是否被选中
    private boolean isShowShadow;//是否显示阴影
    private Album album;

    public void setAlbum(Album album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbumSelected(boolean albumSelected) {
        isAlbumSelected = albumSelected;
    }

    public boolean isAlbumSelected() {
        return isAlbumSelected;
    }

    public void setShowShadow(boolean showShadow) {
        isShowShadow = showShadow;
    }

    public boolean isShowShadow() {
        return isShowShadow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is stored as one byte, 1 for true and 0 for false. The reading constructor
        // turns any nonzero byte back into true, and it must read the two bytes before the album,
        // in this same order.
        dest.writeByte(this.isAlbumSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowShadow ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.album, flags);
    }

    public SelectAlbum() {
    }

    protected SelectAlbum(Parcel in) {
        this.isAlbumSelected = in.readByte() != 0;
        this.isShowShadow = in.readByte() != 0;
        // The album is written last, so it is read last; a null album is written as null and read
        // back as null.
        this.album = in.readParcelable(Album.class.getClassLoader());
    }

    public static final Parcelable.Creator<SelectAlbum> CREATOR = new Parcelable.Creator<SelectAlbum>() {
        @Override
        public SelectAlbum createFromParcel(Parcel source) {
            return new SelectAlbum(source);
        }

        @Override
        public SelectAlbum[] newArray(int size) {
            return new SelectAlbum[size];
        }
    };
}
