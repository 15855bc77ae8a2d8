/*
 * Plays back a recorded audio clip inside a widget that has a play/pause button, a seconds
 * counter, a ring progress bar and an animated wave GIF, then lets the user cancel, which deletes
 * the recording, or confirm, which posts an EventOnRecordFinish and can upload the file.
 * setRecordInfo must be called before the first tap on play so that the duration and data source
 * are set. While playing, a once-per-second task on the shared scheduler advances a static counter
 * and sends messages to a main-looper handler, which updates the text and the progress, or stops
 * playback once the counter passes the duration. The click handlers and the handler share
 * mIsPlaying, mIsPause and one MediaPlayer, which dismiss releases for good.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RecordPlayView extends LinearLayout {
    private static final String TAG = RecordPlayView.class.getSimpleName();

    private TextView mCancelTV;
    private TextView mConfirmTV;
    private ImageView mRecordPlayIV;

    private TextView mHintTV;
    private FrameLayout mRecordDurationLayout;
    private TextView mRecordDurationTV;
    private GifImageView mRecordWaveGIF;
    private GifDrawable mRecordWaveDrawable;

    /**
     * Static, so every instance reads the same values, and so does the static countdown task. The
     * duration is in the same units as the one-second tick.
     */
    private static int mRecordDuration;
    /**
     * Seconds played so far. It is kept across a pause and set back to 0 on stop, cancel, confirm
     * or destroy.
     */
    private static int mRecordCountDown;
    private String mRecordPath;

    private Context mContext;
    private MediaPlayer mRecordPlayer;
    private boolean mIsPlaying = false;
    private boolean mIsPause = false;//是否处于暂停的状态
    private boolean mIsDatingVoiceIntro = false;
    /**
     * Future of the tick task, cancelled wherever playback stops or the view is hidden.
     */
    private ScheduledFuture countDownFuture;

    private RingProgressView mProgressView;

    private static final int MSG_UPDATE_COUNTDOWN = 110;
    private static final int MSG_STOP_PLAY = 111;
    /**
     * Static, and each constructor replaces it with a handler bound to the newest view, so tick
     * messages reach that view.
     */
    private static RecordPlayHandler handler;

    private RecordMp3Util mRecordInstance;

    /**
     * Runs on a scheduler thread, so it only posts messages and never touches views. With a
     * duration of 3, the ticks send 1, 2 and 3 as updates, and the fourth tick sees 4 > 3, resets
     * the counter and sends MSG_STOP_PLAY.
     */
    private static final Runnable mUpdateRecordCountDownTask = new Runnable() {
        @Override
        public void run() {

            Logger.i(TAG + ", recordDuration=" + mRecordDuration + "   countdown=" + mRecordCountDown);
            mRecordCountDown++;
            if (mRecordCountDown > mRecordDuration) {
                mRecordCountDown = 0;
                handler.sendEmptyMessage(MSG_STOP_PLAY);
            } else {
                Message msg = new Message();
                msg.what = MSG_UPDATE_COUNTDOWN;
                msg.obj = mRecordCountDown;
                handler.sendMessage(msg);
            }

        }
    };

    public RecordPlayView(Context context) {
        this(context, null);
    }

    public RecordPlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mRecordInstance = RecordMp3Util.getInstance(context);
        mRecordPlayer = new MediaPlayer();
        handler = new RecordPlayHandler(Looper.getMainLooper(), this);
        initView();
        refreshText();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_play_record, this);

        mProgressView = findViewById(R.id.view_progress);
        // mRecordDuration may still be 0 here; setRecordInfo sets the real maximum later.
        mProgressView.setMaxProgress(mRecordDuration);

        mHintTV = findViewById(R.id.tv_hint);

        mRecordDurationLayout = findViewById(R.id.layout_record_duration);
        mRecordDurationTV = findViewById(R.id.tv_record_duration);
        mRecordWaveGIF = findViewById(R.id.gif_record_wave);
        mRecordWaveDrawable = ((GifDrawable) mRecordWaveGIF.getDrawable());
        makeRecordDurationGone();

        mCancelTV = findViewById(R.id.tv_cancel);
        // Cancel resets the UI to its idle state, stops the player and then deletes the recording
        // through RecordMp3Util before hiding the view.
        mCancelTV.setOnClickListener(v -> {

            if (this.mIsPlaying) {
                this.mIsPlaying = false;
            }
            mRecordCountDown = 0;
            makeRecordDurationGone();

            stopPlay();

            mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
            setRecordTime(mRecordDuration);

            ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);

            mRecordInstance.deleteRecord();
            dismiss();
        });

        mConfirmTV = findViewById(R.id.tv_confirm);
        // Confirm resets the same way, but it reports the recording's duration and the path from
        // RecordMp3Util, not mRecordPath.
        mConfirmTV.setOnClickListener(v -> {
            if (this.mIsPlaying) {
                this.mIsPlaying = false;
            }
            mRecordCountDown = 0;
            makeRecordDurationGone();

            stopPlay();

            mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
            setRecordTime(mRecordDuration);

            ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);

            EventBus.getDefault().post(new EventOnRecordFinish(mRecordDuration, mRecordInstance.getRecordFilePath()));
            if (mIsDatingVoiceIntro) {
                uploadDatingVoiceIntro(mRecordInstance.getRecordFilePath());
            }
            dismiss();
        });

        mRecordPlayIV = findViewById(R.id.iv_record_play);
        mRecordPlayIV.setOnClickListener(v -> {

            // mIsPlaying is set before play() because play() clears it when the source cannot be
            // prepared. The check below then leaves the UI untouched in that case.
            if (!mIsPlaying) {
                this.mIsPlaying = true;
                // A paused player only needs start(); a stopped or fresh one needs a data source
                // and prepare first.
                if (mIsPause) {//暂停状态
                    resume();
                } else {//开始状态
                    play();
                }
                if (!mIsPlaying) {
                    return;
                }
                mRecordPlayIV.setImageResource(R.drawable.bitmap_record_pause);

                mRecordWaveGIF.setVisibility(View.VISIBLE);
                makeRecordDurationShow();
                mRecordWaveDrawable.start();

                // Starts at delay 0, so the counter shows 01 right away. After a pause it carries
                // on from the saved count.
                countDownFuture = ScheduleThreadPoolManager.getInstance()
                        .scheduleAtFixedRate(mUpdateRecordCountDownTask, 0, 1, TimeUnit.SECONDS);
            } else {
                this.mIsPlaying = false;

                ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
                // Reached when the tap comes after the last tick but before MSG_STOP_PLAY is
                // handled. The player is reset instead of paused, so the next tap plays from the
                // start.
                if (mRecordCountDown >= mRecordDuration) {//已经播放完，恢复初始状态
                    stopPlay();
                    setRecordTime(mRecordDuration);
                } else {//暂停
                    mIsPause = true;
                    pause();
                    setRecordTime(mRecordCountDown);
                    mRecordWaveGIF.setVisibility(View.INVISIBLE);
                }
                mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);

            }
        });
    }

    /**
     * Stops the ticks and pending UI messages but leaves the player alone; dismiss is what
     * releases it.
     */
    public void onDestroy() {
        ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);
        handler.removeCallbacksAndMessages(null);
        mRecordCountDown = 0;
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(countDownFuture);

        if (mRecordPlayer == null) {
            setVisibility(GONE);
            return;
        }

        // stop() is only called while the player is started or paused. In any other state the
        // player is only reset and released.
        if (mIsPause || mIsPlaying) {
            mRecordPlayer.stop();
        }
        mRecordPlayer.reset();
        mRecordPlayer.release();
        // Nulling the player turns the later play, pause, resume and stop calls into no-ops. The
        // view cannot play again after dismiss.
        mRecordPlayer = null;
        setVisibility(GONE);
    }

    /**
     * Replaces the button labels with site-config text parsed by Gson. If the JSON yields no
     * object or no site config, the layout's own labels stay. A null label becomes an empty one.
     */
    private void refreshText() {
        String jsonMultiLanguage = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp multiLanguageResp = new Gson().fromJson(jsonMultiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = multiLanguageResp == null ? null : multiLanguageResp.getSiteConfig();
        if (siteConfigResp == null) return;

        mCancelTV.setText(siteConfigResp.getTextCancel() == null ? "" : siteConfigResp.getTextCancel());
        mConfirmTV.setText(siteConfigResp.getTextConfirm() == null ? "" : siteConfigResp.getTextConfirm());
    }

    public void setRecordInfo(int recordDuration, String recordPath) {
        mRecordDuration = recordDuration;

        // An empty path is only logged. It fails later, when play() gets an IOException from
        // setDataSource.
        if (TextUtils.isEmpty(recordPath)) {
            Logger.i(TAG + ", recordPath cannot be null");
        }
        mRecordPath = recordPath;

        mProgressView.setMaxProgress(mRecordDuration);
    }

    /**
     * setDataSource needs a player in the idle state, which holds for a new player or one reset by
     * stopPlay or the stop message.
     */
    private void play() {
        if (mRecordPlayer == null) {
            return;
        }
        // After an IOException the player is reset and playback is not started.
        try {
            mRecordPlayer.setDataSource(mRecordPath);
            mRecordPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecordPlayer.reset();
            mIsPlaying = false;
            return;
        }
        mRecordPlayer.start();
    }

    private void stopPlay() {
        // the player is reset here, so it can no longer be resumed
        mIsPause = false;
        // Reset returns the player to idle, so the next play() can set the data source again.
        if (mRecordPlayer != null) {
            mRecordPlayer.stop();
            mRecordPlayer.reset();
        }
    }

    private void pause() {
        if (mRecordPlayer != null) {
            mRecordPlayer.pause();
        }
    }

    private void resume() {
        if (mRecordPlayer != null) {
            mRecordPlayer.start();
        }
    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12"; the result fills the record_time format
     * string.
     */
    private void setRecordTime(int countdown) {
        if (countdown < 10) {
            mRecordDurationTV.setText(mContext.getString(R.string.record_time, "0" + countdown));
        } else {
            mRecordDurationTV.setText(mContext.getString(R.string.record_time, String.valueOf(countdown)));
        }
    }

    /**
     * Rewinds the GIF to frame 0 so it starts from the beginning next time, and sets the ring back
     * to 0.
     */
    private void makeRecordDurationGone() {
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        mRecordDurationLayout.setVisibility(View.INVISIBLE);
        mHintTV.setVisibility(VISIBLE);
        mProgressView.updateProgress(0);
    }

    private void makeRecordDurationShow() {
        mRecordWaveDrawable.start();
        mRecordDurationLayout.setVisibility(View.VISIBLE);
        mHintTV.setVisibility(View.INVISIBLE);
    }

    private static class RecordPlayHandler extends HNWeakHandler<RecordPlayView> {

        RecordPlayHandler(Looper looper, RecordPlayView ref) {
            super(looper, ref);
        }

        @Override
        protected void handleMessage(RecordPlayView ref, Message msg) {
            // Runs on the main looper, so it can touch views that the tick task may not.
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    Integer countdown = (Integer) msg.obj;
                    Logger.i(TAG + ", countdown=" + countdown);
                    // Uses the same two-digit padding as setRecordTime.
                    if (countdown < 10) {
                        ref.mRecordDurationTV.setText(ref.mContext.getString(R.string.record_time, "0" + countdown));
                    } else {
                        ref.mRecordDurationTV.setText(ref.mContext.getString(R.string.record_time, String.valueOf(countdown)));
                    }
                    ref.mProgressView.updateProgress(countdown);
                    break;
                // This is the end-of-clip path. Clearing both flags and resetting the player means
                // the next tap calls play() again from the start.
                case MSG_STOP_PLAY:
                    ref.mIsPlaying = false;
                    ref.mIsPause = false;
                    ScheduleThreadPoolManager.getInstance().cancelTask(ref.countDownFuture);
                    if (ref.mRecordPlayer != null) {
                        ref.mRecordPlayer.stop();
                        ref.mRecordPlayer.reset();
                    }
                    ref.mRecordPlayIV.setImageResource(R.drawable.bitmap_record_play);
                    ref.makeRecordDurationGone();
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadDatingVoiceIntro(final String path) {
        // Returns without a word if the file cannot be read or no user is signed in.
        byte[] voiceBytes = FileKit.fileToStream(path);
        if (voiceBytes == null)
            return;
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null)
            return;
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer.
        int  userId = Integer.parseInt(userInfo.getUserId());

        HNClientFactory mClient = new HNClientFactory();
        // The callbacks only log. Neither outcome changes this view, which dismiss has already
        // hidden by then.
        mClient.uploadDatingRecord(userId, voiceBytes, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError err) {
                Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + err.code() + "  errMsg:" + err.msg());
            }

            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "post voice recommend  success");
            }
        });
    }
}
