/*
 * Runs a full-screen capture screen on the Aliyun recorder: a tap on the record button takes a
 * photo, and each long press records one more segment of a short video into a GL surface. The
 * static openers put three mode flags in the intent, and onCreate reads them, then builds the
 * orientation detector, views, localized labels and recorder in that order. Recorder callbacks
 * drive the UI: onProgress pauses a segment after the finger lifts, and onPictureBack posts
 * MSG_PHOTO_CAPTURE to the handler, which freezes the preview. The OK button sends the result to
 * PublishAlbumActivity or uploads an auth video. Filter and beauty dialogs report back through
 * EventBus events handled on the main thread.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectBeauty;
import cn.calsaza.nativeui.common.event.EventOnSelectFilter;
import cn.calsaza.nativeui.common.event.EventOnShortVideoDialogCancel;
import cn.calsaza.nativeui.common.event.EventOnTurnOffBeauty;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.dynamic.dialog.AlbumInProcessDialogFragment;
import cn.calsaza.nativeui.dynamic.dialog.BeautyDialogFragment;
import cn.calsaza.nativeui.dynamic.dialog.FilterDialogFragment;
import cn.calsaza.nativeui.dynamic.helper.AlbumUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.dynamic.widget.OrientationDetector;
import cn.calsaza.nativeui.dynamic.widget.RecordTimelineView;
import cn.calsaza.nativeui.dynamic.widget.ShortVideoGLSurfaceView;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.task.CopyAliAssetsTask;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.google.gson.Gson;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State is held in four flags: mIsInRecord marks a video session, mIsInPhotoCapture marks a
 * pending photo, mIsVideoPause marks a pause between segments, and mIsPhotoCapturePause marks a
 * frozen photo preview. The delete, OK and filter buttons branch on these flags rather than on the
 * recorder itself.
 */
public class ShortVideoRecordActivity extends HNBaseActivity {
    final String TAG = ShortVideoRecordActivity.class.getSimpleName();

    /**
     * Intent extra keys written by open and openWithAuthVideo and read back in initData, with
     * defaults true, true and false.
     */
    private static final String EXTRA_IS_PHOTO_CAPTURE = "cn.calsaza.nativeui.video.ShortVideoRecordActivity.isPhotoCapture";
    private static final String EXTRA_IS_VIDEO_CAPTURE = "cn.calsaza.nativeui.video.ShortVideoRecordActivity.isVideoCapture";
    private static final String EXTRA_IS_AUTH_VIDEO_CAPTURE = "cn.calsaza.nativeui.video.ShortVideoRecordActivity.isAuthVideoCapture";

    /**
     * Static, and reassigned by every onCreate, so the most recently created instance receives the
     * messages; onDestroy clears its queue.
     */
    private static ShortVideoRecordHandler mHandler;
    /**
     * Posted by onPictureBack once the photo file is saved.
     */
    private static final int MSG_PHOTO_CAPTURE = 201;

    private Activity mActivity;
    private TextView mFilterTextTV; // 滤镜选择点击区域的文字说明
    private RadioButton mQuiteSlowCheck, mSlowCheck, mNormalCheck, mFastCheck, mQuiteFastCheck; // 视频录制倍速选择
    private ImageView mFlashIV; // 闪光灯
    private ImageView mRecordIV; // 拍照主控件，点击拍照，长按录像
    private ImageView mSwitchCameraIV;
    private RecordTimelineView mRecordTimelineView; // 视频时间范围进度条
    private ShortVideoGLSurfaceView mShortVideoSurface; // 阿里短视频渲染View
    private ImageView mVideoOKIV; // 视频录制完成按钮
    private RelativeLayout mTopToolLayout; // 顶部工具栏
    private LinearLayout mFilterLayout; // 滤镜区域

    /**
     * Becomes true on the first long press and stays true across pauses between segments, so
     * delete-back and OK act on the video until OK is pressed or the last clip is deleted.
     */
    private boolean mIsInRecord = false;
    /**
     * Both limits are in milliseconds, 15000 and 3000, and are given to the timeline view and to
     * the clip manager so the two agree.
     */
    public static final int VIDEO_MAX_DURATION = 15 * 1000;
    private final int VIDEO_MIN_DURATION = 3 * 1000;

    private AliyunIRecorder mRecorder;

    private AliyunIClipManager mClipManager;


    private boolean mIsInPhotoCapture = false;// 用于判断是不是在拍照时候执行的删除按钮，一旦进入拍照模式，则便删除按钮代表删除并返回从拍照到最开始状态
    private ImageView mDeleteBackIV; // 回删按钮

    /**
     * Delete-back takes two taps: the first only marks the last segment, the second removes it;
     * this flag records which tap comes next.
     */
    private boolean mIsConfirmDeleteBack = false;

    private LinearLayout mRecordRateLayout;
    private TextView mRecordDurationTV;

    /**
     * Level on a small scale that setBeautyLevel multiplies by 25, so the default 3 is sent to the
     * recorder as 75.
     */
    private int mBeautyLevel = 3;
    private ImageView mBeautyIV;


    private final VideoQuality mQualityMode = VideoQuality.SSD;
    private FlashType mFlashType = FlashType.OFF;
    /**
     * Set in initAliVideoSDK from the camera count, then flipped by switchCamera; read by
     * getPictureRotation and operateFlash.
     */
    private CameraType mCameraType;

    private OrientationDetector mOrientationDetector;
    private MediaScannerConnection msc;

    /**
     * Last rotation pushed to the recorder by the orientation listener.
     */
    private int rotation;
    private String mPhotoCapturePath;// 拍摄的照片路径
    private String mVideoPath; // 录制的视频路径
    private String mVideoAssetsPath; // 拷贝出来的视频相关资源路径，包含滤镜资源
    /**
     * Set by onMaxDuration and cleared by the next onComplete.
     */
    private boolean mIsOnMaxDuration = false;
    /**
     * mIsPhotoCapturePause keeps the preview stopped in onResume while a taken photo is on screen;
     * mIsVideoPause is set when the finger lifts or the maximum duration is reached, and is read
     * by onProgress, onStop and the filter button.
     */
    private boolean mIsPhotoCapturePause = false, mIsVideoPause = false;

    /**
     * Default to true so a launch without an intent allows both photo and video.
     */
    private boolean mIsPhotoCapture = true, mIsVideoCapture = true;
    private boolean mIsInAuthVideoCapture = false;// 是否是 约会认证视频


    /**
     * A null activity is ignored. REORDER_TO_FRONT brings an existing instance forward instead of
     * creating one; in that case onCreate does not run again, so the flags in this intent are not
     * read by initData.
     */
    public static void open(Activity activity, boolean isVideoCapture, boolean isPhotoCapture) {
        if (activity == null) {
            return;
        }
        Intent in = new Intent(activity, ShortVideoRecordActivity.class);
        in.putExtra(EXTRA_IS_PHOTO_CAPTURE, isPhotoCapture);
        in.putExtra(EXTRA_IS_VIDEO_CAPTURE, isVideoCapture);
        in.putExtra(EXTRA_IS_AUTH_VIDEO_CAPTURE, false);
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(in);
    }

    /**
     * Video only: photo capture is off, and the auth flag makes the OK button upload the video
     * instead of opening the publish screen.
     */
    public static void openWithAuthVideo(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent in = new Intent(activity, ShortVideoRecordActivity.class);
        in.putExtra(EXTRA_IS_PHOTO_CAPTURE, false);
        in.putExtra(EXTRA_IS_VIDEO_CAPTURE, true);
        in.putExtra(EXTRA_IS_AUTH_VIDEO_CAPTURE, true);
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(in);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = ShortVideoRecordActivity.this;
        EventBus.getDefault().register(ShortVideoRecordActivity.this);
        setContentView(R.layout.activity_short_video_record);
        mHandler = new ShortVideoRecordHandler(Looper.getMainLooper(), ShortVideoRecordActivity.this);
        initData();
        initOrientationDetector();
        initView();
        refreshText();
        initAliVideoSDK();
        mShortVideoSurface.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsPhotoCapturePause) {
            mRecorder.stopPreview();
        } else {
            mRecorder.startPreview();
        }
        if (mOrientationDetector != null && mOrientationDetector.canDetectOrientation()) {
            mOrientationDetector.enable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mRecorder.stopRecording();
        mRecorder.stopPreview();
        if (mOrientationDetector != null) {
            mOrientationDetector.disable();
        }
        if (!mIsPhotoCapturePause && !mIsVideoPause) {
            hideAllWidget(false);
            mVideoOKIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(ShortVideoRecordActivity.this);
        mHandler.removeCallbacksAndMessages(null);
        if (mIsInRecord) {
            mRecorder.cancelRecording();
            mIsInRecord = false;
        }
        mShortVideoSurface.setVisibility(View.INVISIBLE);
        if (mOrientationDetector != null) {
            mOrientationDetector.setOrientationChangedListener(null);
            mOrientationDetector.disable();
        }

        // The clip parts are deleted and stopRecording and stopPreview run before the recorder is
        // destroyed and destroyRecorderInstance is called.
        if (mRecorder != null) {
            mRecorder.getClipManager().deleteAllPart();
        }
        mRecorder.stopRecording();
        mRecorder.stopPreview();
        mRecorder.destroy();
        // Closes the scanner connection opened at the end of initAliVideoSDK.
        msc.disconnect();
        // Releases the recorder instance that initAliVideoSDK obtained from AliyunRecorderCreator.
        AliyunRecorderCreator.destroyRecorderInstance();

        if (!TextUtils.isEmpty(mPhotoCapturePath)) {
            mPhotoCapturePath = null;
        }
    }

    private void initData() {
        // With no intent, the three mode fields keep their field defaults.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mIsPhotoCapture = intent.getBooleanExtra(EXTRA_IS_PHOTO_CAPTURE, true);
        mIsVideoCapture = intent.getBooleanExtra(EXTRA_IS_VIDEO_CAPTURE, true);
        mIsInAuthVideoCapture = intent.getBooleanExtra(EXTRA_IS_AUTH_VIDEO_CAPTURE, false);
    }

    private void initView() {
        initRateCheck();

        mFilterTextTV = findViewById(R.id.tv_text_filter);

        ImageView closeIV = findViewById(R.id.iv_video_off);
        closeIV.setOnClickListener(l -> ShortVideoRecordActivity.this.mActivity.finish());

        mBeautyIV = findViewById(R.id.iv_beauty);
        mBeautyIV.setOnClickListener(v -> {
            turnOnBeauty(true);
            BeautyDialogFragment.newInstance(mBeautyLevel).show(mActivity);
        });

        mFlashIV = findViewById(R.id.iv_flash);
        mFlashIV.setOnClickListener(l -> operateFlash());

        mSwitchCameraIV = findViewById(R.id.iv_switch_camera);
        mSwitchCameraIV.setOnClickListener(l -> switchCamera());

        mRecordIV = findViewById(R.id.iv_record);
        // Long press is wired only when video is allowed, so a photo-only launch cannot start a
        // session.
        if (mIsVideoCapture) {
            mRecordIV.setOnLongClickListener(l -> {

                // Ignored while a photo is waiting for confirmation.
                if (mIsInPhotoCapture) {
                    return false;
                }
                // Marks the session and hides every tool so only the record button and timeline
                // remain while the finger is down.
                mIsInRecord = true;
                mIsVideoPause = false;
                mTopToolLayout.setVisibility(View.GONE);
                mRecordRateLayout.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.GONE);
                mDeleteBackIV.setVisibility(View.GONE);
                mVideoOKIV.setVisibility(View.GONE);
                startRecordVideo();

                return true;
            });
            // Returns false so long-press and click detection still receive every event. Lifting
            // the finger only sets the pause flag; the recorder is stopped later, on its next
            // onProgress callback.
            mRecordIV.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && mIsInRecord) {
                    // 松开时候，暂停录制
                    mIsVideoPause = true;
                }
                return false;
            });
        }

        if (mIsPhotoCapture) {
            // A tap is ignored during a video session or while a photo is pending. The photo
            // arrives in onPictureBack, and the controls disabled here stay off until the handler
            // re-enables them, which blocks repeat taps.
            mRecordIV.setOnClickListener(l -> {
                if (mIsInRecord || mIsInPhotoCapture) {
                    return;
                }
                mIsInPhotoCapture = true;
                mRecorder.takePhoto(true);
                // 拍照期间不能点击控件
                mFlashIV.setEnabled(false);
                mSwitchCameraIV.setEnabled(false);
                mBeautyIV.setEnabled(false);
                mFilterLayout.setEnabled(false);
                mRecordRateLayout.setEnabled(false);
                mRecordIV.setEnabled(false);
            });
        }
        mDeleteBackIV = findViewById(R.id.iv_delete_back);
        // In a video session it steps through the two-tap delete; for a pending photo it deletes
        // the saved file, restores the tools and restarts the preview that the handler stopped.
        mDeleteBackIV.setOnClickListener(l -> {
            if (mIsInRecord) {
                if (!mIsConfirmDeleteBack) {
                    mRecordTimelineView.selectLast();
                    mIsConfirmDeleteBack = true;
                } else {
                    mRecordTimelineView.deleteLast();
                    mRecorder.getClipManager().deletePart();
                    mIsConfirmDeleteBack = false;
                }
                // Runs after either tap. Once no clips remain the session ends, so the next long
                // press starts over and taps take photos again.
                if (mRecorder.getClipManager().getPartCount() <= 0) {
                    mVideoOKIV.setVisibility(View.GONE);
                    mDeleteBackIV.setVisibility(View.GONE);
                    mIsInRecord = false;
                }
            } else if (mIsInPhotoCapture) {
                AlbumUtils.deleteAlbum(mActivity, mPhotoCapturePath);
                mTopToolLayout.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.VISIBLE);
                mRecordRateLayout.setVisibility(View.VISIBLE);
                mVideoOKIV.setVisibility(View.GONE);
                mDeleteBackIV.setVisibility(View.GONE);
                mIsInPhotoCapture = false;
                mIsPhotoCapturePause = false;
                mRecorder.startPreview();
            }
        });

        mVideoOKIV = findViewById(R.id.iv_ok);
        // Video branch: finishRecording hands the merged output path to onFinish, which stores it
        // in mVideoPath. Photo branch: the flags are cleared first, and the screen closes only
        // when a saved path exists.
        mVideoOKIV.setOnClickListener(l -> {
            if (mIsInRecord) {
                mIsInRecord = false;
                mRecorder.finishRecording();
                mRecorder.getClipManager().deleteAllPart();
                // When no output path has been stored yet, the in-process dialog is shown; the
                // steps after this if-else still run and finish the activity.
                if (TextUtils.isEmpty(mVideoPath)) {
                    AlbumInProcessDialogFragment.newInstance().show(ShortVideoRecordActivity.this);
                } else {
                    Album album = new Album();
                    album.setPath(mVideoPath);
                    // Type 1 marks a video album here; the photo branch uses 2.
                    album.setType(1);
                    List<PublishAlbum> albums = new ArrayList<>();
                    albums.add(new PublishAlbum(PublishAlbum.PUBLISH_VIDEO, album));
                    // An auth video is uploaded directly instead of opening the publish screen.
                    // The activity still finishes whether or not the upload has run; a failed
                    // upload is shown as a toast. A missing user or an unreadable file returns early, and
                    // then the activity does not finish.
                    if (mIsInAuthVideoCapture) {
                        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
                        if (userInfo == null) {
                            return;
                        }
                        int userId = Integer.parseInt(userInfo.getUserId());
                        // The whole video file is read into memory as one byte array for the
                        // upload call.
                        byte[] videoBytes = FileKit.fileToStream(mVideoPath);
                        if (videoBytes == null) {
                            return;
                        }
                        HNClientFactory factory = new HNClientFactory();
                        factory.uploadDatingAuthVideo(userId, videoBytes, new HNCallback<Void, HNError>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Logger.i(TAG + " upload auth video success");
                            }

                            @Override
                            public void onFail(HNError e) {
                                Logger.i(TAG + ", uploadAuthVideo failed, errCode:" + e.code() + "  errMsg:" + e.msg());
                                // The toast is posted through runOnUiThread so it is shown on the
                                // main thread whichever thread delivers the failure.
                                mActivity.runOnUiThread(() -> Toast.makeText(getApplicationContext(), e.msg(), Toast.LENGTH_SHORT).show());
                            }
                        });
                    } else {
                        PublishAlbumActivity.openWithVideo(ShortVideoRecordActivity.this, albums);
                    }
                }

                mVideoOKIV.setVisibility(View.GONE);
                mDeleteBackIV.setVisibility(View.GONE);
                mActivity.finish();
            } else if (mIsInPhotoCapture) {
                mIsInPhotoCapture = false;
                mIsPhotoCapturePause = false;

                if (TextUtils.isEmpty(mPhotoCapturePath)) {
                    AlbumInProcessDialogFragment.newInstance().show(ShortVideoRecordActivity.this);
                } else {
                    Album album = new Album();
                    album.setPath(mPhotoCapturePath);
                    album.setType(2);
                    List<PublishAlbum> albums = new ArrayList<>();
                    albums.add(new PublishAlbum(PublishAlbum.PUBLISH_PHOTO, album));
                    PublishAlbumActivity.openWithPhoto(ShortVideoRecordActivity.this, albums);
                    mActivity.finish();
                }
            }
        });

        mTopToolLayout = findViewById(R.id.layout_top_tool);

        // The timeline shows each recorded segment; the delete-back button selects and removes its
        // last one.
        mRecordTimelineView = findViewById(R.id.record_timeline);

        mRecordTimelineView.setColor(R.color.color_red_ff1f72, // 视频进度条的颜色
                R.color.color_red_59ff1f72, // 音频进度条的颜色
                R.color.color_black_0d0d0d, // 进度条小片段之间的间隙颜色
                R.color.color_grey_800d0d0d); // 确认删除状态，红色进度条的颜色

        // Same limits as the clip manager, so the bar fills at the point where onMaxDuration
        // fires.
        mRecordTimelineView.setMaxDuration(VIDEO_MAX_DURATION);
        mRecordTimelineView.setMinDuration(VIDEO_MIN_DURATION);

        mShortVideoSurface = findViewById(R.id.surface_short_video);

        mRecordDurationTV = findViewById(R.id.tv_record_duration);
        // The duration label stays hidden until the first progress callback.
        hideRecordDuration(true, 0);

        mFilterLayout = findViewById(R.id.layout_filter);
        // Every control is hidden while the filter dialog is open. Between segments OK and delete
        // stay visible so the user can still finish or trim; the dismiss event restores the rest.
        mFilterLayout.setOnClickListener(l -> {
            if (mIsVideoPause) {
                hideAllWidget(true);
                mVideoOKIV.setVisibility(View.VISIBLE);
                mDeleteBackIV.setVisibility(View.VISIBLE);
            } else {
                hideAllWidget(true);
            }

            FilterDialogFragment.newInstance().show(mActivity);
        });
    }

    public void refreshText() {
        // Gson returns null for an empty string, so a missing cache leaves bean null. With no bean
        // or site config the layout's own labels stay, and each missing text becomes an empty
        // label.
        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp bean = gson.fromJson(multiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = null;
        if (bean != null) {
            siteConfig = bean.getSiteConfig();
        }
        if (siteConfig == null) return;
        mFilterTextTV.setText(siteConfig.getTextFilter() == null ? "" : siteConfig.getTextFilter());

        mFastCheck.setText(siteConfig.getTextFast() == null ? "" : siteConfig.getTextFast());

        mQuiteFastCheck.setText(siteConfig.getTextQuiteFast() == null ? "" : siteConfig.getTextQuiteFast());

        mNormalCheck.setText(siteConfig.getTextNormal() == null ? "" : siteConfig.getTextNormal());

        mSlowCheck.setText(siteConfig.getTextSlow() == null ? "" : siteConfig.getTextSlow());

        mQuiteSlowCheck.setText(siteConfig.getTextQuiteSlow() == null ? "" : siteConfig.getTextQuiteSlow());
    }

    private void initAliVideoSDK() {
        // The recorder draws into mShortVideoSurface, which initView must already have found.
        mRecorder = AliyunRecorderCreator.getRecorderInstance(mActivity);

        mRecorder.setDisplayView(mShortVideoSurface);

        mRecorder.setOnFrameCallback(new OnFrameCallBack() {

            @Override
            public void openFailed() {

            }

            @Override
            public void onFrameBack(byte[] bytes, int i, int i1, Camera.CameraInfo cameraInfo) {

            }

            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> list, Camera.Size size) {
                return null;
            }
        });
        // Both callbacks return the texture id they receive, so frames pass through without extra
        // processing.
        mRecorder.setOnTextureIdCallback(new OnTextureIdCallBack() {
            @Override
            public int onTextureIdBack(int textureId, int width, int height, float[] floats) {
                return textureId;
            }

            @Override
            public int onScaledIdBack(int textureId, int width, int height, float[] floats) {
                return textureId;
            }
        });
        // Starts the asset copy in the background; mVideoAssetsPath stays null until the copy
        // succeeds.
        initAssetPath();
        mClipManager = mRecorder.getClipManager();
        // These limits make the recorder call onMaxDuration at 15 seconds of total recording.
        mClipManager.setMinDuration(VIDEO_MIN_DURATION);
        mClipManager.setMaxDuration(VIDEO_MAX_DURATION);

        // Output size is 720 wide by 1280 high, a portrait frame.
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setVideoWidth(720);
        mediaInfo.setVideoHeight(1280);

        mRecorder.setMediaInfo(mediaInfo);

        // A device with a single camera uses the back one; otherwise recording starts on the front
        // camera.
        mCameraType = mRecorder.getCameraCount() == 1 ? CameraType.BACK : CameraType.FRONT;
        mRecorder.setCamera(mCameraType);

        mRecorder.setLight(mFlashType);
        mRecorder.setGop(5);
        mRecorder.setVideoBitrate(0);
        mRecorder.setVideoQuality(mQualityMode);
        mRecorder.setFocusMode(0);
        mRecorder.needFaceTrackInternal(true);

        mRecorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onComplete(boolean validClip, long clipDuration) {
                if (mIsOnMaxDuration) {
                    mIsOnMaxDuration = false;
                }
                if (validClip) {
                    mRecordTimelineView.setDuration((int) clipDuration);
                    mRecordTimelineView.clipComplete();
                } else {
                    mRecordTimelineView.setDuration(0);
                }
            }

            @Override
            public void onFinish(String outputPath) {
                mVideoPath = outputPath;
                msc.scanFile(outputPath, "video/mp4");
                mClipManager.deleteAllPart();
            }

            @Override
            public void onProgress(long duration) {
                if (mIsVideoPause) {
                    hideRecordDuration(true, 0);
                    mTopToolLayout.setVisibility(View.VISIBLE);
                    mRecordRateLayout.setVisibility(View.VISIBLE);
                    mFilterLayout.setVisibility(View.VISIBLE);
                    mDeleteBackIV.setVisibility(View.VISIBLE);
                    mVideoOKIV.setVisibility(View.VISIBLE);
                    pauseRecordVideo();


                } else {
                    mRecordTimelineView.setDuration((int) duration);
                    long totalDuration = mClipManager.getDuration() + duration;
                    hideRecordDuration(false, totalDuration);
                }
            }

            @Override
            public void onMaxDuration() {
                mIsOnMaxDuration = true;
                mIsVideoPause = true;
                hideRecordDuration(true, 0);
                mTopToolLayout.setVisibility(View.VISIBLE);
                mRecordRateLayout.setVisibility(View.VISIBLE);
                mFilterLayout.setVisibility(View.VISIBLE);
                mDeleteBackIV.setVisibility(View.VISIBLE);
                mVideoOKIV.setVisibility(View.VISIBLE);
                pauseRecordVideo();

            }

            @Override
            public void onPictureBack(Bitmap bitmap) {
                mPhotoCapturePath = AlbumUtils.getSavedPhotoPath(mActivity, bitmap);
                mIsPhotoCapturePause = true;
                mHandler.sendEmptyMessage(MSG_PHOTO_CAPTURE);
            }

            @Override
            public void onPictureDataBack(byte[] data) {

            }

            @Override
            public void onInitReady() {

            }

            @Override
            public void onDrawReady() {

            }

            @Override
            public void onError(int errorCode) {

            }
        });

        // Opened here for onFinish's scans and closed in onDestroy; there is no connection client.
        msc = new MediaScannerConnection(mActivity, null);
        msc.connect();
    }

    // 初始化监听屏幕方向,获取合适的角度，保证照片和 拍摄短视频的方向正常，如拍会出现颠倒
    private void initOrientationDetector() {
        mOrientationDetector = new OrientationDetector(mActivity);
        // Each orientation change recomputes the rotation and pushes it to the recorder, so photos
        // and the next segment use the current hold angle.
        mOrientationDetector.setOrientationChangedListener(() -> {
            rotation = getPictureRotation();
            mRecorder.setRotation(rotation);
        });
    }

    /**
     * Maps the device angle to a recorder rotation. Angles in 45–134 give 180, 135–224 give 270,
     * 225–314 give 0, and any other value keeps 90. The front camera mirrors nonzero values: 90
     * becomes 270, and 270 becomes 90.
     */
    private int getPictureRotation() {
        int orientation = mOrientationDetector.getOrientation();
        int rotation = 90;
        if (orientation >= 45 && orientation < 135) {
            rotation = 180;
        }
        if (orientation >= 135 && orientation < 225) {
            rotation = 270;
        }
        if (orientation >= 225 && orientation < 315) {
            rotation = 0;
        }
        if (mCameraType == CameraType.FRONT && rotation != 0) {
            rotation = 360 - rotation;
        }
        return rotation;
    }

    private void copyAssets() {
        CopyAliAssetsTask task = new CopyAliAssetsTask(getApplicationContext(), new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Built with a trailing separator so onSelectFilter can append "filter/" and a
                // name directly.
                mVideoAssetsPath = StorageUtils.getCacheDirectory(mActivity).getAbsolutePath() + File.separator + "HNVideo" + File.separator;
            }

            // On failure the path stays null.
            @Override
            public void onFail(HNError e) {

            }

        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initAssetPath() {
        copyAssets();
    }

    /**
     * True hides all six controls. False shows all six, including OK and delete, so callers hide
     * those two again when no clip exists.
     */
    private void hideAllWidget(boolean hideAll) {
        if (hideAll) {
            mRecordRateLayout.setVisibility(View.GONE);
            mFilterLayout.setVisibility(View.GONE);
            mTopToolLayout.setVisibility(View.GONE);
            mRecordIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
            mVideoOKIV.setVisibility(View.GONE);
        } else {
            mRecordRateLayout.setVisibility(View.VISIBLE);
            mFilterLayout.setVisibility(View.VISIBLE);
            mTopToolLayout.setVisibility(View.VISIBLE);
            mRecordIV.setVisibility(View.VISIBLE);
            mDeleteBackIV.setVisibility(View.VISIBLE);
            mVideoOKIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When shown, the label gets val in milliseconds as seconds: 5500 becomes 5.5 through the
     * record_duration string.
     */
    private void hideRecordDuration(boolean h, long val) {
        if (h) {
            mRecordDurationTV.setVisibility(View.GONE);
        } else {
            mRecordDurationTV.setVisibility(View.VISIBLE);
            mRecordDurationTV.setText(ResourceUtils.getString(mActivity, R.string.record_duration, (float) ((val) / 1000.0f)));
        }
    }

    /**
     * Every radio button shares one listener keyed by view id. The five speeds run from 0.5 to 2.0,
     * with "normal" at 1.0, the recorder's own rate. Only the button that becomes checked applies
     * its rate; a button that becomes unchecked is ignored.
     */
    private void initRateCheck() {
        mRecordRateLayout = findViewById(R.id.layout_record_rate);
        mQuiteSlowCheck = findViewById(R.id.check_quite_slow);
        mSlowCheck = findViewById(R.id.check_slow);
        mNormalCheck = findViewById(R.id.check_normal);
        mFastCheck = findViewById(R.id.check_fast);
        mQuiteFastCheck = findViewById(R.id.check_quite_fast);

        List<RadioButton> rateCheckList = new ArrayList<>();
        rateCheckList.add(mQuiteSlowCheck);
        rateCheckList.add(mSlowCheck);
        rateCheckList.add(mNormalCheck);
        rateCheckList.add(mFastCheck);
        rateCheckList.add(mQuiteFastCheck);

        for (RadioButton radioButton : rateCheckList) {
            radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!isChecked) {
                    return;
                }

                int id = buttonView.getId();
                if (id == R.id.check_quite_slow) {
                    setRecordRate(0.5f);
                } else if (id == R.id.check_slow) {
                    setRecordRate(0.875f);
                } else if (id == R.id.check_normal) {
                    setRecordRate(1f);
                } else if (id == R.id.check_fast) {
                    setRecordRate(1.625f);
                } else if (id == R.id.check_quite_fast) {
                    setRecordRate(2.0f);
                }
            });
        }
    }

    /**
     * Turning on applies level 3, sent as 75, without changing mBeautyLevel; the beauty button
     * then opens the dialog at mBeautyLevel. Turning off sends 0.
     */
    private void turnOnBeauty(boolean turnOn) {
        if (turnOn) {
            mBeautyIV.setImageDrawable(ResourceUtils.getDrawable(mActivity, R.drawable.img_beauty_on));
            mRecorder.setBeautyStatus(true);
            setBeautyLevel(3);
        } else {
            mBeautyIV.setImageDrawable(ResourceUtils.getDrawable(mActivity, R.drawable.img_beauty_off));
            mRecorder.setBeautyStatus(false);
            setBeautyLevel(0);
        }
    }

    private void switchCamera() {
        // The flash is turned off before mCameraType becomes FRONT, because operateFlash refuses
        // to act once the front camera is set.
        if (CameraType.BACK == mCameraType) { // 开启前置摄像头，需要处理闪光灯操作
            if (FlashType.ON == mFlashType) {
                operateFlash();
            }
            mCameraType = CameraType.FRONT;
            mRecorder.switchCamera();
        } else if (CameraType.FRONT == mCameraType) { // 开启后置摄像头
            mCameraType = CameraType.BACK;
            mRecorder.switchCamera();
        }
    }

    private void operateFlash() {
        // The icon, the stored type and the recorder light are changed together, so the icon
        // always shows the current mode.
        if (CameraType.FRONT == mCameraType) { // 前置摄像头无法打开闪光灯
            return;
        }
        if (FlashType.OFF == mFlashType) { // 打开闪光灯
            mFlashIV.setImageResource(R.drawable.img_flash_on);
            mFlashType = FlashType.ON;
            mRecorder.setLight(mFlashType);
            mRecorder.switchLight();
        } else if (FlashType.ON == mFlashType) { // 关闪光灯
            mFlashIV.setImageResource(R.drawable.img_flash_off);
            mFlashType = FlashType.OFF;
            mRecorder.setLight(mFlashType);
            mRecorder.switchLight();
        }
    }

    private void setBeautyLevel(int beautyLevel) {
        // Scales the level by 25: 3 becomes 75 and 0 becomes 0.
        mRecorder.setBeautyLevel(beautyLevel * 25);
    }

    private void setRecordRate(float rate) {
        mRecorder.setRate(rate);
    }

    private void startRecordVideo() {
        // Each long press gives its segment a new path under DCIM, named by the current epoch
        // milliseconds. The rotation is taken again at start in case the listener has not fired.
        String outputPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + System.currentTimeMillis() + ".mp4";
        mRecorder.setOutputPath(outputPath);
        mRecorder.setRotation(getPictureRotation());
        mRecorder.startRecording();
    }


    private void pauseRecordVideo() {
        // Ends the current segment; its part stays in the clip manager until OK, delete-back or
        // destroy.
        mRecorder.stopRecording();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterAndFaceStickerDialogDismiss(EventOnShortVideoDialogCancel event) {
        hideAllWidget(false);
        if (mRecorder.getClipManager().getPartCount() <= 0) {
            mVideoOKIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectFilter(EventOnSelectFilter event) {
        String selectFilter = event.getFilterName();

        // An empty name clears the filter by passing a null path; any other name is looked up
        // under the copied assets' filter folder.
        if (selectFilter.equals("")) {
            mRecorder.applyFilter(new EffectFilter(null));
        } else {
            EffectFilter effectFilter = new EffectFilter(mVideoAssetsPath + "filter/" + selectFilter);
            mRecorder.applyFilter(effectFilter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectBeauty(EventOnSelectBeauty event) {
        // Stores the dialog's level so the next open starts there, then applies it scaled by 25.
        mBeautyLevel = event.getBeautyLevel();
        setBeautyLevel(mBeautyLevel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTurnOffBeauty(EventOnTurnOffBeauty event) {
        // Resets the stored level to 3, so the dialog reopens at the default after beauty is
        // switched off.
        mBeautyLevel = 3;
        turnOnBeauty(false);
    }


    /**
     * 拍摄图片回调，需要停止摄像机
     */
    private static class ShortVideoRecordHandler extends HNWeakHandler<ShortVideoRecordActivity> {

        ShortVideoRecordHandler(Looper mainLooper, ShortVideoRecordActivity activity) {
            super(mainLooper, activity);
        }

        @Override
        protected void handleMessage(ShortVideoRecordActivity activity, Message msg) {
            switch (msg.what) {
                case MSG_PHOTO_CAPTURE:
                    activity.mRecorder.stopPreview();
                    activity.mRecordIV.setEnabled(true);
                    activity.mFlashIV.setEnabled(true);
                    activity.mSwitchCameraIV.setEnabled(true);
                    activity.mBeautyIV.setEnabled(true);
                    activity.mFilterLayout.setEnabled(true);
                    activity.mRecordRateLayout.setEnabled(true);
                    activity.mTopToolLayout.setVisibility(View.GONE);
                    activity.mFilterLayout.setVisibility(View.GONE);
                    activity.mRecordRateLayout.setVisibility(View.GONE);
                    activity.mDeleteBackIV.setVisibility(View.VISIBLE);
                    activity.mVideoOKIV.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }
}
