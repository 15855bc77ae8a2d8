/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: the push
 * settings the pusher reads.
 */
package com.alivc.live.pusher;

/**
 * 推流配置
 */
public class AlivcLivePushConfig {

    AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;

    AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;

    AlivcFpsEnum fps;

    boolean enableBitrateControl;

    AlivcAudioAACProfileEnum audioProfile;

    AlivcQualityModeEnum qualityMode;

    AlivcPreviewDisplayMode previewDisplayMode;

    boolean beautyOn;

    AlivcBeautyLevelEnum beautyLevel;

    int beautyShortenFace;

    int beautyThinFace;

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setFps(AlivcFpsEnum fps) {
        this.fps = fps;
    }

    public void setEnableBitrateControl(boolean enable) {
        this.enableBitrateControl = enable;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        this.previewOrientation = orientation;
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum profile) {
        this.audioProfile = profile;
    }

    public void setQualityMode(AlivcQualityModeEnum mode) {
        this.qualityMode = mode;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode mode) {
        this.previewDisplayMode = mode;
    }

    public void setBeautyOn(boolean beautyOn) {
        this.beautyOn = beautyOn;
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum level) {
        this.beautyLevel = level;
    }

    /** 短脸 0-100 */
    public void setBeautyShortenFace(int value) {
        this.beautyShortenFace = value;
    }

    /** 瘦脸 0-100 */
    public void setBeautyThinFace(int value) {
        this.beautyThinFace = value;
    }
}
