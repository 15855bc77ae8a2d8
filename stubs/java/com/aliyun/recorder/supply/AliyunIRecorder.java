/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.recorder.supply), which can't be had
 * here: the recorder interface the app drives.
 */
package com.aliyun.recorder.supply;

import android.opengl.GLSurfaceView;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

/**
 * 短视频录制
 */
public interface AliyunIRecorder {

    void setDisplayView(GLSurfaceView view);

    void setOnFrameCallback(OnFrameCallBack callback);

    void setOnTextureIdCallback(OnTextureIdCallBack callback);

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo mediaInfo);

    int getCameraCount();

    void setCamera(CameraType cameraType);

    void switchCamera();

    void setLight(FlashType flashType);

    void switchLight();

    void setGop(int gop);

    void setVideoBitrate(int bitrate);

    void setVideoQuality(VideoQuality quality);

    void setFocusMode(int mode);

    void needFaceTrackInternal(boolean need);

    void setRecordCallback(RecordCallback callback);

    void setRotation(int rotation);

    void setBeautyStatus(boolean on);

    /** 0-100 */
    void setBeautyLevel(int level);

    /** 录制速度，大于 1 为快录 */
    void setRate(float rate);

    void applyFilter(EffectFilter filter);

    void setOutputPath(String outputPath);

    void startPreview();

    void stopPreview();

    void startRecording();

    /** 结束当前片段 */
    void stopRecording();

    /** 丢弃当前片段 */
    void cancelRecording();

    /** 合成全部片段到输出路径 */
    void finishRecording();

    void takePhoto(boolean needBitmap);

    void destroy();
}
