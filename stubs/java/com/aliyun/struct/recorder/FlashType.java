/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.struct.recorder), which can't be had
 * here: flash on or off.
 */
package com.aliyun.struct.recorder;

/**
 * 闪光灯模式
 */
public enum FlashType {
    ON,
    OFF
}
