/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: an error
 * the pusher reports; this one never raises any.
 */
package com.alivc.live.pusher;

/**
 * 推流错误
 */
public class AlivcLivePushError {
}
