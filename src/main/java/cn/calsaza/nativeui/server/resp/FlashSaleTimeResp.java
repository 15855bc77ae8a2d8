/*
 * Holds the server clock and the next sale start, both in seconds. For example, now 1000 and
 * nextHour 4600 leave 4600 - 1000 = 3600 seconds until the next round.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 限时抢购时间json，时间单位为秒
 */
public class FlashSaleTimeResp {

    //服务器当前时间
    @SerializedName("now")
    private long currentTime;

    //下一场开始时间
    @SerializedName("nextHour")
    private long nextFlashTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public long getNextFlashTime() {
        return nextFlashTime;
    }
}
