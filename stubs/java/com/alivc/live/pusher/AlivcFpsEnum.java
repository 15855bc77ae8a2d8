/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the frame
 * rates the config takes.
 */
package com.alivc.live.pusher;

/**
 * 帧率
 */
public enum AlivcFpsEnum {
    FPS_20
}
