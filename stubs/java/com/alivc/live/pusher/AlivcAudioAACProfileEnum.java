/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the audio
 * encoder profiles the config takes.
 */
package com.alivc.live.pusher;

/**
 * 音频编码格式
 */
public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
