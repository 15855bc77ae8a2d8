/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.struct.common), which can't be had here:
 * the video qualities the recorder takes.
 */
package com.aliyun.struct.common;

/**
 * 视频质量
 */
public enum VideoQuality {
    /** 超清 */
    SSD
}
