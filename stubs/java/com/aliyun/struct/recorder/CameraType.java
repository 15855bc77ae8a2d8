/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.struct.recorder), which can't be had
 * here: front or back camera.
 */
package com.aliyun.struct.recorder;

/**
 * 摄像头类型
 */
public enum CameraType {
    BACK,
    FRONT
}
