/*
 * Hosts a press-and-hold video recorder over a camera preview, with a second path that picks an
 * existing video instead. Holding the record button starts a repeating 10 ms task that advances a
 * shared millisecond counter and posts messages to a main-looper handler. That handler redraws the
 * progress bar or, past 30 s, ends the hold. A long press is what actually starts MediaUtils
 * recording, and releasing the button pauses it. The finish button saves the file and posts its
 * path and thumbnail on EventBus. Picking a local video goes through a storage permission check,
 * SelectVideoActivity and onActivityResult, which posts a different event.
 */
package cn.calsaza.uikit.ui.post.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.dynamic.widget.RecordTimelineView;
import cn.calsaza.nativeui.common.event.EventOnChooseNativeVideoOK;
import cn.calsaza.nativeui.common.event.EventOnFinishVideo;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.uikit.R;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class VideoActivity extends HNBaseActivity {

    private final String TAG = VideoActivity.class.getSimpleName();

    /**
     * Result code handed back to the caller when the close button dismisses the recorder.
     */
    private static final int CODE_STOP_RECORD_VIDEO = 996;
    /**
     * what values the countdown task posts to VideoHandler: stop once the time limit is passed,
     * otherwise redraw the progress.
     */
    private static final int MSG_STOP_VIDEO = 100;
    private static final int MSG_UPDATE_VIDEO = 101;
    private RecordTimelineView mVideoProgress;
    private ImageView mSwitchCameraIV;
    private ImageView mOperateFlashLightIV;
    private ImageView mChooseNativeVideoIV;
    private ImageView mFinishRecordVideoIV;
    private ImageView mRecordVideoIV;

    private String mStoragePermissionModel;
    private boolean mIsFlashLightOpen = false;
    private boolean mIsCameraFrontFacing = false;
    /**
     * Set only by the long-click listener and cleared on every ACTION_DOWN, so a short tap that
     * never became a long press does not pause recording on release.
     */
    private boolean isRecording = false;
    private MediaUtils mediaUtils;
    /**
     * Static so the static countdown task can reach it; replaced in each onCreate.
     */
    private static VideoHandler mHandler;

    /**
     * Milliseconds shown on the progress bar, advanced by 10 per tick. It is not reset on release,
     * so separate holds add up toward the 30 000 ms limit; only the stop message and onDestroy set
     * it back to 0.
     */
    private static int mVideoRecordTotalTime;

    private ScheduledFuture<?> mUpdateVideoScheduledFuture;
    /**
     * Example: after 3000 ticks the counter reads 30 000, which is not above 30 * 1000, so an
     * update is posted; the next tick makes 30 010 and posts the stop message instead.
     */
    private static final Runnable mVideoCountdownTask = new Runnable() {
        @Override
        public void run() {
            mVideoRecordTotalTime += 10;
            if (mVideoRecordTotalTime > 30 * 1000) {
                mHandler.sendEmptyMessage(MSG_STOP_VIDEO);
            } else {
                mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO);
            }
        }
    };

    /**
     * Runs once both storage permissions are held, either straight from the check or after the
     * user grants them, and opens the local video picker.
     */
    @NeedsPermission({ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })
    void requestVideoPermission() {
        SelectVideoActivity.open(this);
    }

    /**
     * The denied and never-ask-again outcomes show the same dialog, built from the hint text
     * loaded in onCreate.
     */
    @OnPermissionDenied({ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })
    void showVideoPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionModel);
    }

    @OnNeverAskAgain({ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })
    void showVideoPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, a grant from the system dialog would never reach
        // requestVideoPermission.
        VideoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, VideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // Loaded here, before any permission callback can run, because the denial dialogs read it.
        mStoragePermissionModel = getString(R.string.permission_hint_write_storage);

        mediaUtils = new MediaUtils();
        // Bound to the main looper so the progress and stop messages from the countdown task are
        // handled on the UI thread.
        mHandler = new VideoHandler(Looper.getMainLooper(), this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages and cancels the countdown before clearing the static
        // counter, so a new instance starts from zero.
        mediaUtils.release();
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateVideoScheduledFuture);
        mVideoRecordTotalTime = 0;
    }

    private void initView() {
        ImageView closeVideoIV = findViewById(R.id.iv_close_record_video);
        closeVideoIV.setOnClickListener(view -> {
            setResult(CODE_STOP_RECORD_VIDEO);
            finish();
        });

        mSwitchCameraIV = findViewById(R.id.iv_switch_camera);
        // Visibility of the switch and flash buttons is decided once from device features and is
        // not checked again.
        checkCameraStatus();
        mSwitchCameraIV.setOnClickListener(view -> switchCamera());

        mOperateFlashLightIV = findViewById(R.id.iv_operate_flash_light);
        checkFlashLightStatus();
        mOperateFlashLightIV.setOnClickListener(view -> operateFlashLight());

        mVideoProgress = findViewById(R.id.video_progress_bar);
        mVideoProgress.setColor(R.color.video_progress_main_color, R.color.video_progress_main_color,
                R.color.video_progress_main_color, R.color.color_grey_800d0d0d);
        // Same 30 000 ms cap that the countdown task checks, so the bar fills when the stop
        // message fires.
        mVideoProgress.setMaxDuration(30 * 1000);
        mVideoProgress.setMinDuration(0);

        mRecordVideoIV = findViewById(R.id.iv_record_video);

        // 长按 - 开始录像
        mRecordVideoIV.setOnLongClickListener(view -> {
            Log.e(TAG, "开始录制");
            startRecordVideo();
            isRecording = true;
            return false;
        });

        // 按下和抬起的处理
        mRecordVideoIV.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG, "按下");
                    // Cleared first, so a press shorter than the long-press timeout leaves it
                    // false and the release skips the pause.
                    isRecording = false;

                    // 切换为录制中图标
                    setRecordVideoStatus(true);
                    // 开启进度条
                    mUpdateVideoScheduledFuture = ScheduleThreadPoolManager.getInstance()
                            .scheduleWithFixedDelay(mVideoCountdownTask, 0, 10, TimeUnit.MILLISECONDS);
                    break;
                case MotionEvent.ACTION_UP:
                    // 暂停录制
                    Log.e(TAG, "暂停录制");
                    // The ticker is cancelled before the icon and pause, so no further progress
                    // update is posted after release.
                    ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateVideoScheduledFuture);
                    setRecordVideoStatus(false);
                    if (isRecording) {
                        pauseRecordVideo();
                    }
                    break;
            }
            return false;
        });

        mChooseNativeVideoIV = findViewById(R.id.iv_choose_native_video);
        mChooseNativeVideoIV.setOnClickListener(view -> chooseNativeVideo());

        mFinishRecordVideoIV = findViewById(R.id.iv_finish_record_video);
        mFinishRecordVideoIV.setOnClickListener(view -> finishRecordVideo());

        TextureView videoSurface = findViewById(R.id.surface_video);
        // Output goes to the public DCIM directory. The name is fixed once here from the current
        // time in ms, so one activity instance always uses one target name.
        File videoDcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        mediaUtils.setTargetDir(videoDcim);
        mediaUtils.setTargetName("HN_" + System.currentTimeMillis() + ".mp4");
        mediaUtils.setPreview(videoSurface);
    }

    private void checkCameraStatus() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            mSwitchCameraIV.setVisibility(View.VISIBLE);
        } else {
            mSwitchCameraIV.setVisibility(View.GONE);
        }
    }

    private void checkFlashLightStatus() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            mOperateFlashLightIV.setVisibility(View.VISIBLE);
        } else {
            mOperateFlashLightIV.setVisibility(View.GONE);
        }
    }

    /**
     * 切换前、后置摄像头
     */
    private void switchCamera() {
        // Switching to the front camera also shows the flash-off icon, because operateFlashLight
        // ignores taps while the front camera is in use.
        if (!mIsCameraFrontFacing) {
            mIsCameraFrontFacing = true;
            mediaUtils.switchCamera(true);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flash_light_off);
            return;
        }

        mIsCameraFrontFacing = false;
        mediaUtils.switchCamera(false);
    }

    /**
     * 打开、关闭闪光灯
     */
    private void operateFlashLight() {
        // No flash on the front camera, so taps are ignored there.
        if (mIsCameraFrontFacing) {
            return;
        }

        if (!mIsFlashLightOpen) {
            mIsFlashLightOpen = true;
            mediaUtils.operateFlashLight(true);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flashlight_on);
            return;
        }

        mIsFlashLightOpen = false;
        mediaUtils.operateFlashLight(false);
        mOperateFlashLightIV.setImageResource(R.drawable.img_flash_light_off);
    }

    /**
     * 开始录制
     */
    private void startRecordVideo() {
        mediaUtils.record();
        // Once recording starts, the finish button takes the place of the local-video picker until
        // finishing swaps them back.
        setFinishRecordStatus(false);
    }

    /**
     * 暂停录制
     */
    private void pauseRecordVideo() {
        // Reached on release and on the 30 s stop, but only when a long press actually started
        // recording.
        mediaUtils.stopCacheRecordSave();
    }

    /**
     * 完成录制
     */
    private void finishRecordVideo() {
        setFinishRecordStatus(true);
        // The file and thumbnail are read only after the save call. finish() only queues the
        // close, so the EventBus post below still runs.
        mediaUtils.stopRecordSave();
        File video = mediaUtils.getVideoFile();
        Bitmap image = mediaUtils.getVideoImage();
        finish();
        // 将视频信息回调给上一层
        EventBus.getDefault().post(new EventOnFinishVideo(video.getPath(), image));
    }

    private void setRecordVideoStatus(boolean start) {
        if (start) {
            mRecordVideoIV.setImageResource(R.drawable.img_being_record_video);
        } else {
            mRecordVideoIV.setImageResource(R.drawable.img_start_record_video);
        }
    }

    /**
     * 处理录制结束状态的 UI
     * @param finish 是否结束录制
     */
    private void setFinishRecordStatus(boolean finish) {
        if (!finish) {
            mFinishRecordVideoIV.setVisibility(View.VISIBLE);
            mChooseNativeVideoIV.setVisibility(View.GONE);
        } else {
            mFinishRecordVideoIV.setVisibility(View.GONE);
            mChooseNativeVideoIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从客户端选取视频
     */
    private void chooseNativeVideo() {
        // The dispatcher calls requestVideoPermission at once if both storage permissions are
        // held; otherwise it asks the system first.
        VideoActivityPermissionsDispatcher.requestVideoPermissionWithPermissionCheck(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 109 is handled. The activity closes even when
        // handleVideo finds nothing to post.
        if (resultCode == Activity.RESULT_OK && requestCode == 109) {
            handleVideo(data);
            finish();
        }
    }

    private void handleVideo(Intent data) {
        // Missing extras or a missing Album return silently, and no event is posted.
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        // 获取选中的视频
        Album chooseVideo = bundle.getParcelable("cn.calsaza.nativeui.post.video.selectVideo");
        if (chooseVideo == null) {
            return;
        }

        // createVideoThumbnail can return null for an unreadable file, and that null is posted
        // with the path as is.
        Bitmap chooseVideoBitmap = ThumbnailUtils.createVideoThumbnail(chooseVideo.getVideoThumbnailPath(),
                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        // 将选择的视频信息回调给上一层
        EventBus.getDefault().post(new EventOnChooseNativeVideoOK(chooseVideo.getPath(), chooseVideoBitmap));
    }

    /**
     * 从 Intent 的 Uri 读取视频路径并生成缩略图，回调给上一层
     */
    private void handleIntentVideo(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // All columns are queried, but only the first row's DATA column is used, as the file path.
        // An empty result posts nothing and still closes the cursor. getColumnIndexOrThrow throws
        // IllegalArgumentException if the provider has no DATA column.
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return;
        }

        String path;
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
            final Bitmap chooseVideoBitmap = ThumbnailUtils.createVideoThumbnail(
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)),
                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            EventBus.getDefault().post(new EventOnChooseNativeVideoOK(path, chooseVideoBitmap));
        }
        cursor.close();
    }

    /**
     * HNWeakHandler passes the activity into each handleMessage call, so this class keeps no field
     * of its own.
     */
    private static class VideoHandler extends HNWeakHandler<VideoActivity> {

        VideoHandler(Looper looper, VideoActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(VideoActivity activity, Message msg) {
            switch (msg.what) {
                // Stop mirrors a finger release: cancel the ticker, restore the idle icon and
                // pause only if recording began. It then resets the counter so the next hold
                // starts from zero.
                case MSG_STOP_VIDEO:
                    ScheduleThreadPoolManager.getInstance().cancelTask(activity.mUpdateVideoScheduledFuture);
                    activity.setRecordVideoStatus(false);
                    if (activity.isRecording) {
                        activity.pauseRecordVideo();
                    }
                    mVideoRecordTotalTime = 0;
                    break;
                case MSG_UPDATE_VIDEO:
                    // Pushes the shared counter to the bar; the 30 000 ms max set in initView caps
                    // the fill.
                    activity.mVideoProgress.setDuration(mVideoRecordTotalTime);
                    break;
                default:
                    break;
            }
        }
    }
}
