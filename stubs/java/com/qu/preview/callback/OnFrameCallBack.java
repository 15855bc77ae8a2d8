/*
 * Stand-in for the Aliyun short-video recorder (com.qu.preview.callback), which can't be had here:
 * the camera frame hook; with no camera here it is never called.
 */
package com.qu.preview.callback;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机帧回调
 */
public interface OnFrameCallBack {

    void onFrameBack(byte[] data, int width, int height, Camera.CameraInfo info);

    /**
     * @return 选用的预览尺寸，null 表示用推荐尺寸
     */
    Camera.Size onChoosePreviewSize(List<Camera.Size> supportedSizes, Camera.Size recommended);

    void openFailed();
}
