/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.recorder.supply), which can't be had
 * here: the recording, photo and error callbacks the recorder answers.
 */
package com.aliyun.recorder.supply;

import android.graphics.Bitmap;

/**
 * 录制回调
 */
public interface RecordCallback {

    /**
     * 一段录制结束
     *
     * @param validClip    是否有效片段
     * @param clipDuration 片段时长，毫秒
     */
    void onComplete(boolean validClip, long clipDuration);

    /**
     * 合成完成
     */
    void onFinish(String outputPath);

    /**
     * 当前片段已录时长，毫秒
     */
    void onProgress(long duration);

    /**
     * 达到最大时长
     */
    void onMaxDuration();

    void onPictureBack(Bitmap bitmap);

    void onPictureDataBack(byte[] data);

    void onInitReady();

    void onDrawReady();

    void onError(int errorCode);
}
