/*
 * Stand-in for the Aliyun live pusher (com.alivc.component.custom), which can't be had here: the
 * face-detect hook the pusher creates with the preview and destroys with the pusher.
 */
package com.alivc.component.custom;

/**
 * 自定义人脸识别
 */
public interface AlivcLivePushCustomDetect {

    void customDetectCreate();

    /**
     * @return 识别结果数据
     */
    long customDetectProcess(long data, int width, int height, int format, int textureId,
                             long presentationTimeUs);

    void customDetectDestroy();
}
