/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the error
 * callbacks; this pusher raises none.
 */
package com.alivc.live.pusher;

/**
 * 推流错误监听
 */
public interface AlivcLivePushErrorListener {

    void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error);

    void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error);
}
