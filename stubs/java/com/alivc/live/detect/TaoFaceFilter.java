/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.detect), which can't be had here: a face
 * detector that, with no camera frames here, finds no face.
 */
package com.alivc.live.detect;

import android.content.Context;

/**
 * 人脸识别
 */
public class TaoFaceFilter {

    public TaoFaceFilter(Context context) {
    }

    public void customDetectCreate() {
    }

    /**
     * 没有画面可识别，返回 0（无人脸数据）。
     */
    public long customDetectProcess(long data, int width, int height, int format, int textureId,
                                    long presentationTimeUs) {
        return 0;
    }

    public void customDetectDestroy() {
    }
}
