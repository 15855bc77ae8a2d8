/*
 * Parcelable holder of a chat user's id, name and avatar; the id is fixed at construction, while
 * name and avatar can be changed afterwards.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 私聊双方的用户信息，作为 Intent 的 Parcelable 参数传给聊天页。
 */
public class KMUserInfo implements Parcelable {

    private String userId;
    private String name;
    private String avatar;

    public KMUserInfo(String userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other swaps or shifts the fields on arrival.
     */
    protected KMUserInfo(Parcel in) {
        userId = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, for example when the
     * Intent carrying one is delivered.
     */
    public static final Creator<KMUserInfo> CREATOR = new Creator<KMUserInfo>() {
        @Override
        public KMUserInfo createFromParcel(Parcel in) {
            return new KMUserInfo(in);
        }

        @Override
        public KMUserInfo[] newArray(int size) {
            return new KMUserInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(avatar);
    }
}
