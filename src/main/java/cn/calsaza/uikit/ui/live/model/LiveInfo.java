/*
 * Carries one live session's settings, all set in the constructor and read through getters, and
 * moves between screens as a Parcelable. writeToParcel and the Parcel constructor must list the
 * fields in the same order and with matching types, since Parcel data has no field names. Android
 * rebuilds instances through CREATOR.
 */
package cn.calsaza.uikit.ui.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播信息
 * 作为 Parcelable 传给直播页面。
 */
public class LiveInfo implements Parcelable {

    //推流地址
    private String livePushUrl;

    //拉流地址
    private String livePullUrl;

    //直播网页地址
    private String liveWebUrl;

    //直播封面
    private String liveCoverUrl;

    //直播标题
    private String liveTitle;

    //是否竖屏直播
    private boolean livePortrait;

    //分辨率 0:480p 1:540p 2:720p
    private int liveResolution;

    //直播id
    private int liveId;

    //已直播时长
    private long lastLiveTime;

    //直播时长上限
    private double liveLimitTime;

    //流名称
    private String liveStreamName;

    /**
     * Arguments follow field order and nothing is checked: null urls or a liveResolution outside 0
     * to 2 are stored as given.
     */
    public LiveInfo(String livePushUrl, String livePullUrl, String liveWebUrl, String liveCoverUrl, String liveTitle, boolean livePortrait, int liveResolution, int liveId, long lastLiveTime, double liveLimitTime, String liveStreamName) {
        this.livePushUrl = livePushUrl;
        this.livePullUrl = livePullUrl;
        this.liveWebUrl = liveWebUrl;
        this.liveCoverUrl = liveCoverUrl;
        this.liveTitle = liveTitle;
        this.livePortrait = livePortrait;
        this.liveResolution = liveResolution;
        this.liveId = liveId;
        this.lastLiveTime = lastLiveTime;
        this.liveLimitTime = liveLimitTime;
        this.liveStreamName = liveStreamName;
    }

    public String getLivePushUrl() {
        return livePushUrl;
    }

    public String getLiveWebUrl() {
        return liveWebUrl;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public boolean isLivePortrait() {
        return livePortrait;
    }

    public int getLiveResolution() {
        return liveResolution;
    }

    public int getLiveId() {
        return liveId;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public double getLiveLimitTime() {
        return liveLimitTime;
    }

    public String getLiveStreamName() {
        return liveStreamName;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one read without its write shifts
     * every later value.
     */
    protected LiveInfo(Parcel in) {
        livePushUrl = in.readString();
        livePullUrl = in.readString();
        liveWebUrl = in.readString();
        liveCoverUrl = in.readString();
        liveTitle = in.readString();
        // The boolean travels as a byte, 1 or 0, and any non-zero byte reads back as true.
        livePortrait = in.readByte() != 0;
        liveResolution = in.readInt();
        liveId = in.readInt();
        lastLiveTime = in.readLong();
        liveLimitTime = in.readDouble();
        liveStreamName = in.readString();
    }

    /**
     * Unparceling goes through this object: createFromParcel rebuilds one instance, and newArray
     * makes a typed array.
     */
    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order of the Parcel constructor; a new field must go at the same
        // place in both.
        dest.writeString(livePushUrl);
        dest.writeString(livePullUrl);
        dest.writeString(liveWebUrl);
        dest.writeString(liveCoverUrl);
        dest.writeString(liveTitle);
        dest.writeByte((byte) (livePortrait ? 1 : 0));
        dest.writeInt(liveResolution);
        dest.writeInt(liveId);
        dest.writeLong(lastLiveTime);
        dest.writeDouble(liveLimitTime);
        dest.writeString(liveStreamName);
    }
}
