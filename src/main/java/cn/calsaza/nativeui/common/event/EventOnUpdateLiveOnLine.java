package cn.calsaza.nativeui.common.event;

/**
 * Carries the number of users online in the live room.
 */
public class EventOnUpdateLiveOnLine {
    private int onLineNum;

    /**
     * The count is stored as given; no lower bound is enforced.
     */
    public EventOnUpdateLiveOnLine(int onLineNum) {
        this.onLineNum = onLineNum;
    }

    public int getOnLineNum() {
        return onLineNum;
    }
}
