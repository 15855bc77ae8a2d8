/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.recorder), which can't be had here: a
 * recorder with no camera that times the recorded parts, reports progress on the main thread,
 * writes the output file on finish and takes blank photos at the output size.
 */
package com.aliyun.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制器实例的创建与销毁
 */
public class AliyunRecorderCreator {

    private static AliyunIRecorder sRecorder;

    public static AliyunIRecorder getRecorderInstance(Context context) {
        if (sRecorder == null) {
            sRecorder = new Recorder();
        }
        return sRecorder;
    }

    public static void destroyRecorderInstance() {
        sRecorder = null;
    }

    /**
     * 录制器。片段时长 = 按下到停止的时间 / 录制速度；进度每 100 毫秒回调一次。
     */
    private static final class Recorder implements AliyunIRecorder {

        private static final long PROGRESS_INTERVAL = 100;

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        private final ClipManager mClipManager = new ClipManager();

        private RecordCallback mCallback;

        private MediaInfo mMediaInfo;

        private String mOutputPath;

        private float mRate = 1f;

        private boolean mRecording;

        private long mPartStart;

        private final Runnable mProgressTask = new Runnable() {
            @Override
            public void run() {
                if (!mRecording) {
                    return;
                }
                long duration = partDuration();
                if (mClipManager.getDuration() + duration >= mClipManager.maxDuration) {
                    mCallback.onMaxDuration();
                    return;
                }
                mCallback.onProgress(duration);
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        };

        @Override
        public AliyunIClipManager getClipManager() {
            return mClipManager;
        }

        @Override
        public void setRecordCallback(RecordCallback callback) {
            // In this stub onInitReady and onDrawReady are never called, unlike the SDK recorder,
            // which signals through them when it is ready.
            mCallback = callback;
        }

        @Override
        public void setMediaInfo(MediaInfo mediaInfo) {
            mMediaInfo = mediaInfo;
        }

        @Override
        public void setOutputPath(String outputPath) {
            mOutputPath = outputPath;
        }

        @Override
        public void setRate(float rate) {
            mRate = rate;
        }

        @Override
        public int getCameraCount() {
            return Camera.getNumberOfCameras();
        }

        // 没有摄像头和渲染器：以下设置不影响任何结果，帧和纹理回调也不会被调用。

        @Override
        public void setDisplayView(GLSurfaceView view) {
        }

        @Override
        public void setOnFrameCallback(OnFrameCallBack callback) {
        }

        @Override
        public void setOnTextureIdCallback(OnTextureIdCallBack callback) {
        }

        @Override
        public void setCamera(CameraType cameraType) {
        }

        @Override
        public void switchCamera() {
        }

        @Override
        public void setLight(FlashType flashType) {
        }

        @Override
        public void switchLight() {
        }

        @Override
        public void setGop(int gop) {
        }

        @Override
        public void setVideoBitrate(int bitrate) {
        }

        @Override
        public void setVideoQuality(VideoQuality quality) {
        }

        @Override
        public void setFocusMode(int mode) {
        }

        @Override
        public void needFaceTrackInternal(boolean need) {
        }

        @Override
        public void setRotation(int rotation) {
        }

        @Override
        public void setBeautyStatus(boolean on) {
        }

        @Override
        public void setBeautyLevel(int level) {
        }

        @Override
        public void applyFilter(EffectFilter filter) {
        }

        @Override
        public void startPreview() {
        }

        @Override
        public void stopPreview() {
        }

        @Override
        public void startRecording() {
            if (mRecording) {
                return;
            }
            mRecording = true;
            mPartStart = SystemClock.uptimeMillis();
            mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
        }

        /**
         * 结束当前片段：时长大于 0 的片段加入片段管理，回调 onComplete。
         */
        @Override
        public void stopRecording() {
            if (!mRecording) {
                return;
            }
            long duration = Math.min(partDuration(), mClipManager.maxDuration - mClipManager.getDuration());
            stop();
            boolean valid = duration > 0;
            if (valid) {
                mClipManager.mParts.add((int) duration);
            }
            mCallback.onComplete(valid, valid ? duration : 0);
        }

        @Override
        public void cancelRecording() {
            stop();
        }

        /**
         * 合成：在输出路径写出视频文件（没有画面，文件为空），回调 onFinish。
         */
        @Override
        public void finishRecording() {
            stopRecording();
            File file = new File(mOutputPath);
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                mCallback.onError(-1);
                return;
            }
            mCallback.onFinish(mOutputPath);
        }

        /**
         * 拍照：输出尺寸的空白图，needBitmap 为 true 时回调 Bitmap，否则回调 JPEG 数据。
         */
        @Override
        public void takePhoto(boolean needBitmap) {
            mHandler.post(() -> {
                Bitmap bitmap = Bitmap.createBitmap(mMediaInfo.getVideoWidth(), mMediaInfo.getVideoHeight(),
                        Bitmap.Config.ARGB_8888);
                if (needBitmap) {
                    mCallback.onPictureBack(bitmap);
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    mCallback.onPictureDataBack(out.toByteArray());
                }
            });
        }

        @Override
        public void destroy() {
            stop();
            mHandler.removeCallbacksAndMessages(null);
        }

        private long partDuration() {
            return (long) ((SystemClock.uptimeMillis() - mPartStart) / mRate);
        }

        private void stop() {
            mRecording = false;
            mHandler.removeCallbacks(mProgressTask);
        }
    }

    /**
     * 片段管理：按录制顺序记录各片段时长。
     */
    private static final class ClipManager implements AliyunIClipManager {

        private final List<Integer> mParts = new ArrayList<>();

        /** 最短时长由界面把关，这里只记录 */
        private int minDuration;

        private int maxDuration = Integer.MAX_VALUE;

        @Override
        public void setMinDuration(int minDuration) {
            this.minDuration = minDuration;
        }

        @Override
        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        @Override
        public void deletePart() {
            if (!mParts.isEmpty()) {
                mParts.remove(mParts.size() - 1);
            }
        }

        @Override
        public void deleteAllPart() {
            mParts.clear();
        }

        @Override
        public int getPartCount() {
            return mParts.size();
        }

        @Override
        public int getDuration() {
            int total = 0;
            for (int part : mParts) {
                total += part;
            }
            return total;
        }
    }
}
