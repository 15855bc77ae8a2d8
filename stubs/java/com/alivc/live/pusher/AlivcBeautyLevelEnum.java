/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the beauty
 * levels the config takes.
 */
package com.alivc.live.pusher;

/**
 * 美颜档位
 */
public enum AlivcBeautyLevelEnum {
    BEAUTY_Professional
}
