package cn.calsaza.nativeui.common.event;

/**
 * Carries a finished voice recording: its length in seconds and its file path.
 */
public class EventOnRecordFinish {
    private int recordTime;
    private String recordPath;

    /**
     * Time comes first, in seconds, then the path; e.g. a 5-second clip is (5, path).
     */
    public EventOnRecordFinish(int recordTime, String recordPath) {
        this.recordTime = recordTime;
        this.recordPath = recordPath;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getRecordPath() {
        return recordPath;
    }
}
