/*
 * Describes a live room bound through Gson, where @SerializedName maps server keys onto
 * differently named fields. Numeric values that arrive as strings (livetime, liveLimitTime) are
 * parsed only when their getters are called. The int wayname value is exposed only as a portrait
 * test.
 */
package cn.calsaza.business.model;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间信息
 */

public class LiveInfoModel {
    @SerializedName("pushurl")
    private String pushUrl;
    /**
     * Gson matches key names case-sensitively, so this key must be the camel-case "pullUrl",
     * unlike the all-lowercase "pushurl" above.
     */
    @SerializedName("pullUrl")
    private String pullUrl;
    @SerializedName("id")
    private int liveId;
    @SerializedName("livetime")
    private String duration;
    @SerializedName("wayname")
    private int orientation;
    @SerializedName("flowname")
    private int resolution;
    @SerializedName("liveLimitTime")
    private String limitDuration;
    @SerializedName("litpic")
    private String cover;
    @SerializedName("streamname")
    private String streamName;

    /**
     * With no annotation, Gson uses the field names themselves, "title" and "webUrl", as the JSON
     * keys.
     */
    private String title;
    private String webUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isPortrait() {
        // Only the value 1 counts as portrait. Any other value, including the default 0 left when
        // wayname is absent, returns false.
        return 1 == orientation;
    }


    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public long getDuration() {
        // The string is parsed on every call: "3600" gives 3600 and null gives 0. An empty or
        // non-integer string such as "12.5" makes parseLong throw NumberFormatException.
        return duration == null ? 0 : Long.parseLong(duration);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public double getLimitDuration() {
        // Parsed as a double on every call, so "1.5" gives 1.5 and null gives 0.0. A non-numeric
        // or empty string makes parseDouble throw NumberFormatException.
        return limitDuration == null ? 0 : Double.parseDouble(limitDuration);
    }

    public void setLimitDuration(String limitDuration) {
        this.limitDuration = limitDuration;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }
}
