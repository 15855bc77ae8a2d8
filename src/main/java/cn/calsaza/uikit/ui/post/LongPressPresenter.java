/*
 * Press-and-hold MP3 recording control with slide-up to cancel. A long press locks page sliding,
 * starts a one-second tick and the recorder, and shows the wave. Moving the finger switches
 * between the slide-to-cancel and release-to-cancel hints and sets a cancel flag. Lifting or
 * cancelling the gesture runs finishRecord, which stops the recorder and then deletes the file
 * (when cancelled, or under three ticks) or reports it to the listener. The tick task raises a
 * per-instance counter on a pool thread and posts to this presenter's handler on the main looper;
 * at the limit the handler finishes early. Whether a recording is running is read from the
 * scheduled future; getView must be called first.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.post.record.OnRecordStatusChangedListener;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import com.google.gson.Gson;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LongPressPresenter extends BasePresenter {

    /**
     * The first tick fires at once, so the count passes 30 about 30 seconds after the long press,
     * and the handler then clamps it to 30.
     */
    private static final int MAX_RECORD_TIME = 30;
    private static final int MSG_UPDATE_RECORD = 300;

    private static final String TAG = "LongPressPresenter";
    /**
     * Per instance; reset on finish and in onDestroy.
     */
    private int mRecordCountDown = 0;
    /**
     * Ticks once per second from the pool thread, first tick at once; the UI work moves to the
     * main looper through this presenter's handler.
     */
    private final Runnable mUpdateRecordStateTask = new Runnable() {
        @Override
        public void run() {
            mRecordCountDown++;
            mHandler.sendEmptyMessage(MSG_UPDATE_RECORD);
        }
    };
    private TextView mHintTV;
    private TextView mRecordDurationTV;
    private GifImageView mRecordWaveGIF;
    private GifDrawable mRecordWaveDrawable;
    private ImageView mLongPressRecordIV;
    /**
     * Null until the first long press; each long press replaces it with a new future, and
     * isRecording reads its state.
     */
    private ScheduledFuture updateRecordScheduledFuture;
    /**
     * Only ACTION_MOVE writes this flag, and only when a hint listener is set; it keeps its last
     * value from one gesture to the next.
     */
    private boolean mIsCancelRecord = false;
    private final Activity mActivity;
    private RecordMp3Util mRecordInstance;
    private LongPressRecordHandler mHandler;
    /**
     * Set when the handler ends a recording at the time limit, and cleared by the next ACTION_UP
     * or ACTION_CANCEL.
     */
    private boolean mIsFinishedByLimit = false;
    private OnRecordStatusChangedListener mRecordListener;
    private RecordHintListener mRecordHintListener;
    private String mRecordTimeTooShortModel;

    public LongPressPresenter(Activity context) {
        mActivity = context;
    }

    @Override
    public View getView() {
        mRecordTimeTooShortModel = mActivity.getString(R.string.toast_record_time_too_short);
        // Each presenter has its own handler, so ticks from its own task go to it.
        mHandler=new LongPressRecordHandler(Looper.getMainLooper(),this);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_long_press_record, null);
        mRecordInstance = RecordMp3Util.getInstance(mActivity.getApplicationContext());
        initView(view);
        refreshText();
        return view;
    }

    public void onDestroy(){
        // mHandler is created in getView, so onDestroy must not run before getView.
        mHandler.removeCallbacksAndMessages(null);
        // A recording still running is stopped and the pager unlocked, as finishRecord would.
        if (isRecording()) {
            EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
            mRecordInstance.stop();
        }
        ScheduleThreadPoolManager.getInstance().cancelTask(updateRecordScheduledFuture);
        mRecordCountDown = 0;
    }

    private void initView(View rootView) {
        mHintTV = rootView.findViewById(R.id.tv_hint);
        mRecordDurationTV = rootView.findViewById(R.id.tv_record_duration);
        mRecordWaveGIF = rootView.findViewById(R.id.gif_record_wave);
        mRecordWaveDrawable = (GifDrawable) mRecordWaveGIF.getDrawable();
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        mLongPressRecordIV = rootView.findViewById(R.id.iv_long_press_record);
        // Recording starts only once the platform's long-press timeout has passed, while
        // ACTION_DOWN has already shown the slide-to-cancel hint.
        mLongPressRecordIV.setOnLongClickListener(v -> {
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            updateRecordScheduledFuture = ScheduleThreadPoolManager.getInstance()
                    .scheduleAtFixedRate(mUpdateRecordStateTask, 0, 1, TimeUnit.SECONDS);
            mRecordInstance.startMp3Record();
            makeRecordDurationShow();
            return false;
        });

        // Returning false lets the view's own touch handling run as well, and that is what detects
        // the long press this recording depends on.
        mLongPressRecordIV.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mRecordHintListener != null) {
                        mRecordHintListener.onShowSlideCancel();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // getY is measured from the view's top edge. At -150 the finger is more than
                    // 100 pixels above it, so the release-to-cancel hint shows and the cancel flag
                    // is set; at -40 the slide hint shows and the flag is cleared.
                    final float distance = event.getY() - 0;
                    if (distance < -100) {
                        if (mRecordHintListener != null) {
                            mRecordHintListener.onShowLoosenCancel();
                            mIsCancelRecord = true;
                        }
                    } else {
                        if (mRecordHintListener != null) {
                            mRecordHintListener.onShowSlideCancel();
                            mIsCancelRecord = false;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Runs on every ACTION_UP, even a short tap with no long press; recording was
                    // then never started, but stop and delete are still called. A recording
                    // already ended at the time limit is not finished again.
                    if (mIsFinishedByLimit) {
                        mIsFinishedByLimit = false;
                        break;
                    }
                    finishRecord();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture ends only a recording that is still running.
                    mIsFinishedByLimit = false;
                    if (isRecording()) {
                        finishRecord();
                    }
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    private void refreshText() {
        if (mActivity == null) {
            return;
        }
        String jsonStr = MultiLanguageUtils.getMultiLanguageJson(mActivity);
        Gson gson = new Gson();
        MultiLanguageTextResp textBean = gson.fromJson(jsonStr, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = textBean == null ? null : textBean.getSiteConfig();
        if (textSiteConfig == null) {
            return;
        }
        // A null site-config value is passed through unchanged, both for the toast text and for
        // the hint label.
        mRecordTimeTooShortModel = textSiteConfig.getTextRecordTimeTooShort();
        mHintTV.setText(textSiteConfig.getTextLongAndRecord());
    }

    /**
     * False before the first long press and after cancelTask has cancelled the future; true only
     * while the tick is scheduled.
     */
    private boolean isRecording() {
        return updateRecordScheduledFuture != null && !updateRecordScheduledFuture.isDone();
    }

    private void makeRecordDurationGone() {
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        // The wave and the duration label are separate views here, so each one is hidden on its
        // own.
        mRecordWaveGIF.setVisibility(View.INVISIBLE);
        mRecordDurationTV.setVisibility(View.INVISIBLE);
        mHintTV.setVisibility(View.VISIBLE);
    }

    private void makeRecordDurationShow() {
        mRecordWaveDrawable.start();
        mRecordWaveGIF.setVisibility(View.VISIBLE);
        mRecordDurationTV.setVisibility(View.VISIBLE);
        mHintTV.setVisibility(View.INVISIBLE);
    }

    /**
     * Pads one-digit values before formatting with record_time: 5 becomes "05", while 23 stays
     * "23".
     */
    private void updateRecordDuration(int recordDuration) {
        if (recordDuration < 10) {
            mRecordDurationTV.setText(mActivity.getString(R.string.record_time, "0" + recordDuration));
        } else {
            mRecordDurationTV.setText(mActivity.getString(R.string.record_time, String.valueOf(recordDuration)));
        }
    }

    /**
     * The tick is cancelled first so the count stops growing, then paging is unlocked, the
     * recorder is stopped and the idle UI is restored.
     */
    private void finishRecord() {
        ScheduleThreadPoolManager.getInstance().cancelTask(updateRecordScheduledFuture);
        EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
        mRecordInstance.stop();
        makeRecordDurationGone();
        // Cancel path: the file is deleted whatever its length, the counter is reset and the hint
        // is hidden.
        if (mIsCancelRecord) {
            mRecordInstance.deleteRecord();
            mRecordCountDown = 0;
            if (mRecordHintListener != null) {
                mRecordHintListener.onHideHint();
            }
            return;
        }
        // Ticks fall at 0 s, 1 s, 2 s and so on. A release at 1.5 s has count 2, so the file is
        // deleted and the too-short hint shows.
        if (mRecordCountDown < 3) {
            mRecordInstance.deleteRecord();
            if (mRecordHintListener != null) {
                mRecordHintListener.onShowRecordTooShort();
            }
        } else {
            if (mRecordListener != null) {
                mRecordListener.onRecordStop(mRecordCountDown, mRecordInstance.getRecordFilePath());
            }
            if (mRecordHintListener != null) {
                mRecordHintListener.onHideHint();
            }
        }
        // Reset after both a kept and a too-short recording, so the next long press counts again
        // from the first tick.
        mRecordCountDown = 0;
    }

    public void setOnRecordStatusListener(OnRecordStatusChangedListener onRecordStatusChangedListener) {
        mRecordListener = onRecordStatusChangedListener;
    }

    /**
     * Without this listener, ACTION_MOVE never sets the cancel flag, so sliding up cannot cancel a
     * recording.
     */
    public void setShowRecordHintListener(RecordHintListener showRecordHintListener) {
        mRecordHintListener = showRecordHintListener;
    }


    private static class LongPressRecordHandler extends HNWeakHandler<LongPressPresenter> {
        LongPressRecordHandler(Looper looper, LongPressPresenter delegate) {
            super(looper, delegate);
        }
        @Override
        protected void handleMessage(LongPressPresenter clickRecordPresenter, Message msg) {
            if (msg.what == MSG_UPDATE_RECORD) {
                // Past 30 the count is clamped to 30 and the recording ends as if the finger were
                // lifted; the later ACTION_UP or ACTION_CANCEL of that gesture skips finishRecord.
                if (clickRecordPresenter.mRecordCountDown > MAX_RECORD_TIME) {
                    clickRecordPresenter.mRecordCountDown = MAX_RECORD_TIME;
                    clickRecordPresenter.mIsFinishedByLimit = true;
                    clickRecordPresenter.finishRecord();
                } else {
                    clickRecordPresenter.updateRecordDuration(clickRecordPresenter.mRecordCountDown);
                }
            }
        }
    }
}
