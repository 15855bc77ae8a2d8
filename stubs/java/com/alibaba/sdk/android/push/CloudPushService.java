/*
 * Stand-in for Aliyun push (com.alibaba.sdk.android.push), which can't be had here: keeps the push
 * channel switch in this process and answers on the main thread.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * 推送服务。没有推送服务器：通道开关只记在本进程内。
 */
public class CloudPushService {

    private boolean channelOn = true;

    private String deviceId;

    /**
     * 注册设备：本进程内生成设备号
     */
    public void register(Context context, CommonCallback callback) {
        // The id comes from the package name alone, so every install gets the same id, unlike
        // Aliyun push, which gives each device its own.
        deviceId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        succeed(callback);
    }

    /**
     * 设备号，注册前为 null
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 打开推送通道
     */
    public void turnOnPushChannel(CommonCallback callback) {
        channelOn = true;
        succeed(callback);
    }

    /**
     * 关闭推送通道
     */
    public void turnOffPushChannel(CommonCallback callback) {
        channelOn = false;
        succeed(callback);
    }

    /**
     * 绑定账号。没有推送服务器，直接成功。
     */
    public void bindAccount(String account, CommonCallback callback) {
        succeed(callback);
    }

    /**
     * 解绑账号。本进程内没有绑定到服务器的账号，直接成功。
     */
    public void unbindAccount(CommonCallback callback) {
        succeed(callback);
    }

    /** 推送 SDK 的结果在主线程回调 */
    private static void succeed(CommonCallback callback) {
        // Always reports success and never calls onFailed, unlike Aliyun push, which reports
        // failures there.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess("success"));
    }
}
