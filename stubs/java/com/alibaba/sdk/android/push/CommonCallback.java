/*
 * Stand-in for Aliyun push (com.alibaba.sdk.android.push), which can't be had here: the result
 * callback of push service calls.
 */
package com.alibaba.sdk.android.push;

/**
 * 推送接口通用回调
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
