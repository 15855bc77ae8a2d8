/*
 * Carries a chat friend's id, nickname and avatar as three strings and makes them Parcelable, so
 * an instance can be written into a Parcel and rebuilt on the other side. The public constructor
 * builds it from values; the protected one, reached through CREATOR, rebuilds it from what
 * writeToParcel wrote.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天好友
 * 作为参数传给发送名片弹框，所以实现 Parcelable。
 */
public class ChatFriendInfo implements Parcelable {

    //用户id
    private String userId;

    //昵称
    private String name;

    //头像
    private String avatar;

    public ChatFriendInfo(String userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other silently swaps the fields.
     */
    protected ChatFriendInfo(Parcel in) {
        userId = in.readString();
        name = in.readString();
        avatar = in.readString();
    }

    public static final Creator<ChatFriendInfo> CREATOR = new Creator<ChatFriendInfo>() {
        @Override
        public ChatFriendInfo createFromParcel(Parcel in) {
            return new ChatFriendInfo(in);
        }

        @Override
        public ChatFriendInfo[] newArray(int size) {
            return new ChatFriendInfo[size];
        }
    };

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
