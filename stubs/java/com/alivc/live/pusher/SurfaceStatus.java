/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the states
 * of the preview surface, as the app tracks them.
 */
package com.alivc.live.pusher;

/**
 * 预览 Surface 状态
 */
public enum SurfaceStatus {
    UNINITED,
    CHANGED,
    DESTROYED
}
