/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the preview
 * and push state callbacks the pusher answers.
 */
package com.alivc.live.pusher;

/**
 * 推流状态监听
 */
public interface AlivcLivePushInfoListener {

    void onPreviewStarted(AlivcLivePusher pusher);

    void onPreviewStoped(AlivcLivePusher pusher);

    void onPushStarted(AlivcLivePusher pusher);

    void onPushPauesed(AlivcLivePusher pusher);

    void onPushResumed(AlivcLivePusher pusher);

    void onPushStoped(AlivcLivePusher pusher);

    void onPushRestarted(AlivcLivePusher pusher);

    void onFirstFramePreviewed(AlivcLivePusher pusher);

    void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter);

    void onAdjustBitRate(AlivcLivePusher pusher, int currentBr, int targetBr);

    void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps);

    void onFirstAVFramePushed(AlivcLivePusher pusher);
}
