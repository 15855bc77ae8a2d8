package cn.calsaza.nativeui.common.event;

/**
 * Carries how long the stream has been live, in milliseconds.
 */
public class EventOnRefreshLiveTime {
    private long inLiveTime;

    /**
     * Milliseconds: 90000 means one and a half minutes live.
     */
    public EventOnRefreshLiveTime(long inLiveTime) {
        this.inLiveTime = inLiveTime;
    }

    public long getInLiveTime() {
        return inLiveTime;
    }
}
