/*
 * Holds chat privacy switches and a hint string, and can be passed between components inside an
 * Android Parcel. writeToParcel and the Parcel constructor walk the five fields in one fixed
 * order: int, string, int, int, int. CREATOR calls that constructor to rebuild an instance on the
 * receiving side.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天设置信息json
 * 作为参数传给聊天更多设置弹框，所以实现 Parcelable。服务端的开关都是整数，1 为开启。
 */
public class ChatInfoResp implements Parcelable {

    //是否可以操作隐身 1为可以
    private int isOperateHide;

    //不能隐身时的提示
    private String hideHint;

    //是否隐身 1为隐身
    private int isStealth;

    //是否隐藏动态 1为隐藏
    private int isHideDynamic;

    //是否隐藏相册 1为隐藏
    private int isHideAlbum;

    public String getHideHint() {
        return hideHint;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so swapping any two reads would silently put, say, the stealth flag into the dynamic flag.
     */
    protected ChatInfoResp(Parcel in) {
        isOperateHide = in.readInt();
        hideHint = in.readString();
        isStealth = in.readInt();
        isHideDynamic = in.readInt();
        isHideAlbum = in.readInt();
    }

    public static final Creator<ChatInfoResp> CREATOR = new Creator<ChatInfoResp>() {
        @Override
        public ChatInfoResp createFromParcel(Parcel in) {
            return new ChatInfoResp(in);
        }

        @Override
        public ChatInfoResp[] newArray(int size) {
            return new ChatInfoResp[size];
        }
    };

    public int getIsOperateHide() {
        return isOperateHide;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public int getIsHideDynamic() {
        return isHideDynamic;
    }

    public int getIsHideAlbum() {
        return isHideAlbum;
    }

    /**
     * Returns 0 because only ints and a string are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOperateHide);
        dest.writeString(hideHint);
        dest.writeInt(isStealth);
        dest.writeInt(isHideDynamic);
        dest.writeInt(isHideAlbum);
    }
}
