/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the push
 * resolutions the config takes, with their portrait frame size.
 */
package com.alivc.live.pusher;

/**
 * 推流分辨率
 */
public enum AlivcResolutionEnum {
    RESOLUTION_480P(480, 848),
    RESOLUTION_540P(540, 960),
    RESOLUTION_720P(720, 1280);

    /** 竖屏时的宽、高 */
    final int width;

    final int height;

    AlivcResolutionEnum(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
