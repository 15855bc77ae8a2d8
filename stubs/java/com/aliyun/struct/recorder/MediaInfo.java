/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.struct.recorder), which can't be had
 * here: the output frame size; photos are taken at this size.
 */
package com.aliyun.struct.recorder;

/**
 * 输出视频参数
 */
public class MediaInfo {

    private int videoWidth;

    private int videoHeight;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
