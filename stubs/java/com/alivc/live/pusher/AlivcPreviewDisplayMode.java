/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the preview
 * fill modes the config takes.
 */
package com.alivc.live.pusher;

/**
 * 预览填充模式
 */
public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL
}
