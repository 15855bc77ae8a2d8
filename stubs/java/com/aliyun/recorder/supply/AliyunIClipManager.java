/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.recorder.supply), which can't be had
 * here: the recorded parts and their total length.
 */
package com.aliyun.recorder.supply;

/**
 * 片段管理
 */
public interface AliyunIClipManager {

    /** 毫秒 */
    void setMinDuration(int minDuration);

    /** 毫秒，录满时回调 onMaxDuration */
    void setMaxDuration(int maxDuration);

    /** 删除最后一段 */
    void deletePart();

    void deleteAllPart();

    int getPartCount();

    /** 已录片段总时长，毫秒 */
    int getDuration();
}
