/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: steps
 * through preview, push, pause and stop, answering through the listeners on the main thread; no
 * camera is opened and nothing is streamed.
 */
package com.alivc.live.pusher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;

/**
 * 推流器
 */
public class AlivcLivePusher {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AlivcLivePushStats mStatus = AlivcLivePushStats.IDLE;

    /** 暂停前的状态，恢复时回到此状态 */
    private AlivcLivePushStats mStatusBeforePause;

    private AlivcLivePushConfig mConfig;

    private AlivcLivePushInfoListener mInfoListener;

    /**
     * Stored but never called in this stub, unlike the real pusher, which reports push errors
     * through this listener.
     */
    private AlivcLivePushErrorListener mErrorListener;

    /**
     * Stored but never called in this stub, unlike the real pusher, which reports network events
     * such as a lost or poor connection through this listener.
     */
    private AlivcLivePushNetworkListener mNetworkListener;

    private AlivcLivePushCustomDetect mCustomDetect;

    private AlivcLivePushCustomFilter mCustomFilter;

    /** 自定义滤镜/识别是否已随预览创建 */
    private boolean mCustomCreated;

    private boolean mBeautyOn;

    private int mBeautyWhite, mBeautyBuffing, mBeautyRuddy, mBeautySlimFace;

    /**
     * @throws IllegalArgumentException 配置为空
     * @throws IllegalStateException    已初始化
     */
    public void init(Context context, AlivcLivePushConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        if (mStatus != AlivcLivePushStats.IDLE) {
            throw new IllegalStateException("init in status " + mStatus);
        }
        mConfig = config;
        mBeautyOn = config.beautyOn;
        mBeautySlimFace = config.beautyThinFace;
        mStatus = AlivcLivePushStats.INIT;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        mErrorListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        mInfoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        mNetworkListener = listener;
    }

    public void setCustomDetect(AlivcLivePushCustomDetect detect) {
        mCustomDetect = detect;
    }

    public void setCustomFilter(AlivcLivePushCustomFilter filter) {
        mCustomFilter = filter;
    }

    public AlivcLivePushStats getCurrentStatus() {
        return mStatus;
    }

    /**
     * 开始预览（异步）：创建自定义识别和滤镜，然后回调 onPreviewStarted、onFirstFramePreviewed。
     */
    public void startPreviewAysnc(SurfaceView surfaceView) {
        checkStatus(AlivcLivePushStats.INIT);
        mStatus = AlivcLivePushStats.PREVIEWED;
        mHandler.post(() -> {
            if (mCustomDetect != null) {
                mCustomDetect.customDetectCreate();
            }
            if (mCustomFilter != null) {
                mCustomFilter.customFilterCreate();
            }
            mCustomCreated = true;
            updateFilter();
            if (mInfoListener != null) {
                mInfoListener.onPreviewStarted(this);
                mInfoListener.onFirstFramePreviewed(this);
            }
        });
    }

    /**
     * 开始推流（异步），结果由 onPushStarted 通知。
     *
     * @throws IllegalArgumentException 推流地址为空
     * @throws IllegalStateException    未在预览中
     */
    public void startPushAysnc(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty");
        }
        checkStatus(AlivcLivePushStats.PREVIEWED);
        mStatus = AlivcLivePushStats.PUSHED;
        // onPushStarted is posted at once without any connection to the URL, where the real pusher
        // reports it only after it has connected.
        mHandler.post(() -> {
            if (mInfoListener != null) {
                mInfoListener.onPushStarted(this);
            }
        });
    }

    /**
     * 重启推流（异步），推流中才有效。
     */
    public void restartPushAync() {
        if (!isPushing()) {
            return;
        }
        // Only the onPushRestarted callback is posted here; the real pusher also reconnects the
        // stream.
        mHandler.post(() -> {
            if (mInfoListener != null) {
                mInfoListener.onPushRestarted(this);
            }
        });
    }

    /**
     * 暂停预览和推流；不在预览或推流中时不做任何事。
     */
    public void pause() {
        if (mStatus != AlivcLivePushStats.PREVIEWED && mStatus != AlivcLivePushStats.PUSHED) {
            return;
        }
        mStatusBeforePause = mStatus;
        mStatus = AlivcLivePushStats.PAUSED;
        if (mStatusBeforePause == AlivcLivePushStats.PUSHED) {
            mHandler.post(() -> {
                if (mInfoListener != null) {
                    mInfoListener.onPushPauesed(this);
                }
            });
        }
    }

    /**
     * 恢复到暂停前的状态；未暂停时不做任何事。
     */
    public void resume() {
        if (mStatus != AlivcLivePushStats.PAUSED) {
            return;
        }
        mStatus = mStatusBeforePause;
        if (mStatus == AlivcLivePushStats.PUSHED) {
            mHandler.post(() -> {
                if (mInfoListener != null) {
                    mInfoListener.onPushResumed(this);
                }
            });
        }
    }

    /**
     * 停止推流，回到预览状态。
     */
    public void stopPush() {
        if (!isPushing()) {
            return;
        }
        mStatus = AlivcLivePushStats.PREVIEWED;
        mHandler.post(() -> {
            if (mInfoListener != null) {
                mInfoListener.onPushStoped(this);
            }
        });
    }

    /**
     * 推流中（含推流时暂停）
     */
    public boolean isPushing() {
        return mStatus == AlivcLivePushStats.PUSHED
                || (mStatus == AlivcLivePushStats.PAUSED && mStatusBeforePause == AlivcLivePushStats.PUSHED);
    }

    /**
     * 销毁：释放自定义识别和滤镜，回到 IDLE。
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mCustomCreated) {
            if (mCustomDetect != null) {
                mCustomDetect.customDetectDestroy();
            }
            if (mCustomFilter != null) {
                mCustomFilter.customFilterDestroy();
            }
            mCustomCreated = false;
        }
        mStatus = AlivcLivePushStats.IDLE;
    }

    /**
     * 没有摄像头可切换。
     */
    public void switchCamera() {
    }

    /**
     * 没有闪光灯可开关。
     */
    public void setFlash(boolean on) {
    }

    /**
     * 没有摄像头可对焦。
     */
    public void setAutoFocus(boolean autoFocus) {
    }

    public void setBeautyOn(boolean on) {
        mBeautyOn = on;
        updateFilter();
    }

    /** 美白 0-100 */
    public void setBeautyWhite(int value) {
        mBeautyWhite = value;
        updateFilter();
    }

    /** 磨皮 0-100 */
    public void setBeautyBuffing(int value) {
        mBeautyBuffing = value;
        updateFilter();
    }

    /** 红润 0-100 */
    public void setBeautyRuddy(int value) {
        mBeautyRuddy = value;
        updateFilter();
    }

    /** 瘦脸 0-100 */
    public void setBeautySlimFace(int value) {
        mBeautySlimFace = value;
        updateFilter();
    }

    /**
     * 截图：每隔 interval 毫秒回调一帧，共 count 帧。没有摄像头画面，帧为推流分辨率大小的空白图。
     */
    public void snapshot(int count, int interval, AlivcSnapshotListener listener) {
        AlivcResolutionEnum resolution = mConfig.resolution;
        boolean portrait = mConfig.previewOrientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
        int width = portrait ? resolution.width : resolution.height;
        int height = portrait ? resolution.height : resolution.width;
        for (int i = 0; i < count; i++) {
            mHandler.postDelayed(
                    () -> listener.onSnapshot(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)),
                    (long) i * interval);
        }
    }

    /** 把美颜开关和参数交给已创建的自定义滤镜 */
    private void updateFilter() {
        if (!mCustomCreated || mCustomFilter == null) {
            return;
        }
        mCustomFilter.customFilterSwitch(mBeautyOn);
        mCustomFilter.customFilterUpdateParam(mBeautyWhite / 100f, mBeautyBuffing / 100f, mBeautyRuddy / 100f, 0f,
                mBeautySlimFace / 100f, mConfig.beautyShortenFace / 100f, 0f);
    }

    private void checkStatus(AlivcLivePushStats expected) {
        if (mStatus != expected) {
            throw new IllegalStateException("status is " + mStatus + ", expected " + expected);
        }
    }
}
