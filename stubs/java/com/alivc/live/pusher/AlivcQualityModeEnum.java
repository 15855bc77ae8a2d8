/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the bitrate
 * strategies the config takes.
 */
package com.alivc.live.pusher;

/**
 * 码率控制模式
 */
public enum AlivcQualityModeEnum {
    /** 分辨率优先 */
    QM_RESOLUTION_FIRST
}
