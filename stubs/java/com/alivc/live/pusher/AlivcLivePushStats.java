/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the states
 * the pusher moves through.
 */
package com.alivc.live.pusher;

/**
 * 推流器状态
 */
public enum AlivcLivePushStats {
    IDLE,
    INIT,
    PREVIEWED,
    PUSHED,
    PAUSED
}
