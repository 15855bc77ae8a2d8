/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the preview
 * orientations the config takes.
 */
package com.alivc.live.pusher;

/**
 * 预览方向
 */
public enum AlivcPreviewOrientationEnum {
    /** 竖屏 */
    ORIENTATION_PORTRAIT,
    /** 横屏，Home 键在右 */
    ORIENTATION_LANDSCAPE_HOME_RIGHT
}
