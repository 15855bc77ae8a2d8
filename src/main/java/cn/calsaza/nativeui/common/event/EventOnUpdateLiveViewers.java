package cn.calsaza.nativeui.common.event;

/**
 * Carries the number of viewers of the live stream.
 */
public class EventOnUpdateLiveViewers {
    private int viewersNum;

    /**
     * The count is stored as given; no lower bound is enforced.
     */
    public EventOnUpdateLiveViewers(int viewersNum) {
        this.viewersNum = viewersNum;
    }

    public int getViewersNum() {
        return viewersNum;
    }
}
