/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the network
 * callbacks; with no network here the pusher raises none.
 */
package com.alivc.live.pusher;

/**
 * 网络状态监听
 */
public interface AlivcLivePushNetworkListener {

    void onNetworkPoor(AlivcLivePusher pusher);

    void onNetworkRecovery(AlivcLivePusher pusher);

    void onReconnectStart(AlivcLivePusher pusher);

    void onReconnectFail(AlivcLivePusher pusher);

    void onReconnectSucceed(AlivcLivePusher pusher);

    void onSendDataTimeout(AlivcLivePusher pusher);

    void onConnectFail(AlivcLivePusher pusher);

    /**
     * 推流地址鉴权过期，返回新的推流地址
     */
    String onPushURLAuthenticationOverdue(AlivcLivePusher pusher);

    void onConnectionLost(AlivcLivePusher pusher);

    void onPacketsLost(AlivcLivePusher pusher);

    void onSendMessage(AlivcLivePusher pusher);
}
