package cn.calsaza.uikit.ui.post.record;

/**
 * 录音状态监听
 */
public interface OnRecordStatusChangedListener {

    /**
     * 录音结束
     *
     * @param recordTime 录音时长，秒
     * @param filePath   录音文件路径
     */
    void onRecordStop(int recordTime, String filePath);
}
