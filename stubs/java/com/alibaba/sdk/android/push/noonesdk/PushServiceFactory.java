/*
 * Stand-in for Aliyun push (com.alibaba.sdk.android.push.noonesdk), which can't be had here: hands
 * out the one in-process push service.
 */
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * 推送服务工厂
 */
public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
