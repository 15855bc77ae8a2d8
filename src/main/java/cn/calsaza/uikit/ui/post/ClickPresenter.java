/*
 * Drives a tap-to-toggle MP3 recording control. The first tap on the record image locks page
 * sliding through an EventBus event, shows the duration row with its animated wave, starts the
 * recorder and schedules a one-second tick. The second tap undoes all of that. The tick runs on a
 * pool thread: it raises a static counter and posts a message to the static handler, which runs on
 * the main looper. The handler either refreshes the seconds label or, once the count passes the
 * limit, runs the stop path itself. On stop, recordings under three ticks are deleted with a
 * toast, and longer ones go to the listener with their count and file path. getView must run
 * before any click or onDestroy, because it creates the recorder, the handler and the views.
 */
package cn.calsaza.uikit.ui.post;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.post.record.OnRecordStatusChangedListener;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;

import com.google.gson.Gson;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 功能:点击录音的presenter
 */
public class ClickPresenter extends BasePresenter {

    /**
     * Limit in seconds. The first tick fires at once with count 1, so count 31 arrives about 30
     * seconds after the start; the handler then clamps it to 30 and stops.
     */
    private static final int MAX_RECORD_TIME = 30;

    private static final int MSG_UPDATE_RECORD = 400;
    /**
     * Static, so every ClickPresenter instance shares this counter. It counts ticks, not elapsed
     * time: right after the start it is already 1.
     */
    private static int mRecordCountDown = 0;
    private ImageView mClickRecordIV;
    private TextView mHintTV;
    private FrameLayout mRecordDurationLayout;
    private TextView mRecordDurationTV;
    private GifImageView mRecordWaveGIF;
    private GifDrawable mRecordWaveDrawable;

    /**
     * Static and shared by all instances. Each tick goes to whichever handler was last stored in
     * mHandler, and the UI work moves from the pool thread to the main looper as a message.
     */
    private final static Runnable mUpdateRecordStateTask = new Runnable() {
        @Override
        public void run() {
            mRecordCountDown++;
            mHandler.sendEmptyMessage(MSG_UPDATE_RECORD);
        }
    };

    /**
     * Static; holds the future of the last scheduled tick, which the stop path and onDestroy
     * cancel.
     */
    private static ScheduledFuture mUpdateRecordScheduledFuture;

    /**
     * 是否正在录制
     */
    private boolean mIsRecording = false;

    /**
     * 当前activity对象
     */
    private final Context mActivity;
    /**
     * mp3录制对象
     */
    private RecordMp3Util mRecordInstance;
    /**
     * handler对象，用来刷新录制时长
     */
    private static ClickRecordHandler mHandler;
    /**
     * handler of this presenter
     */
    private ClickRecordHandler mOwnHandler;
    /**
     * 录制状态修改监听
     */
    private OnRecordStatusChangedListener mRecordListener;

    /**
     * 录制时间过短提示
     */
    private String mRecordTimeTooShortModel;

    /**
     * The context must be able to load resources, inflate layouts and show toasts.
     */
    public ClickPresenter(Context context) {
        mActivity = context;
    }

    @Override
    public View getView() {
        // Default too-short text from resources; refreshText may replace it with the site-config
        // text.
        mRecordTimeTooShortModel = mActivity.getString(R.string.toast_record_time_too_short);
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.view_click_record, null);
        mRecordInstance = RecordMp3Util.getInstance(mActivity.getApplicationContext());//获取录制实例
        // Handler of this presenter; the static tick task posts to it once this presenter starts
        // recording.
        mOwnHandler=new ClickRecordHandler(Looper.getMainLooper(),this);
        initView(rootView);
        refreshText();
        return rootView;
    }

    /**
     * Pending tick messages are dropped first, so no queued tick reaches clickRecord after
     * teardown. A running recording is then stopped the way clickRecord stops it, but with no
     * toast, no listener call and no deletion.
     */
    public void onDestroy(){
        if (mOwnHandler != null) {
            mOwnHandler.removeCallbacksAndMessages(null);
        }
        if (mIsRecording) {
            mIsRecording = false;
            EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
            ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
            mRecordInstance.stop();
            // Resets the shared counter so the next recording starts again from the first tick.
            mRecordCountDown = 0;
        }
    }

    private void initView(View rootView) {
        mHintTV =  rootView.findViewById(R.id.tv_hint);
        mRecordDurationLayout =  rootView.findViewById(R.id.layout_record_duration);
        mRecordDurationTV =  rootView.findViewById(R.id.tv_record_duration);
        mRecordWaveGIF =  rootView.findViewById(R.id.gif_record_wave);
        // The cast requires the layout's GIF view to hold a GifDrawable; any other drawable throws
        // ClassCastException here.
        mRecordWaveDrawable = (GifDrawable) mRecordWaveGIF.getDrawable();
        makeRecordDurationGone();
        mClickRecordIV = rootView.findViewById(R.id.iv_record);
        mClickRecordIV.setOnClickListener(v -> clickRecord());

    }

    /**
     * Parses the multi-language JSON with Gson. If the JSON or its site config is missing, the
     * resource string set in getView stays in place.
     */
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
        mRecordTimeTooShortModel = textSiteConfig.getTextRecordTimeTooShort();
    }

    private void makeRecordDurationGone() {
        // Seeking to frame 0 before stopping leaves the wave resting on its first frame.
        mRecordWaveDrawable.seekToFrame(0);
        mRecordWaveDrawable.stop();
        // INVISIBLE rather than GONE keeps the row's space, so the hint and the record button do
        // not shift when the two swap.
        mRecordDurationLayout.setVisibility(View.INVISIBLE);
        mHintTV.setVisibility(View.VISIBLE);
    }

    private void makeRecordDurationShow() {
        mRecordWaveDrawable.start();
        mRecordDurationLayout.setVisibility(View.VISIBLE);
        mHintTV.setVisibility(View.INVISIBLE);
    }

    /**
     * Pads one-digit values before formatting with record_time: 7 becomes "07", while 12 stays
     * "12".
     */
    private void updateRecordDuration(int recordDuration) {
        if (recordDuration < 10) {
            mRecordDurationTV.setText(mActivity.getString(R.string.record_time, "0" + recordDuration));
        } else {
            mRecordDurationTV.setText(mActivity.getString(R.string.record_time, String.valueOf(recordDuration)));
        }
    }

    /**
     * 点击录制事件处理
     *
     */
    private void clickRecord() {
        if (!mIsRecording) {
            // 如果没有在录制，就开始录制
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            // 更新UI
            mClickRecordIV.setImageResource(R.drawable.bitmap_record_stop);//修改图标
            makeRecordDurationShow();//显示时长
            // 开始录制
            mHandler = mOwnHandler;
            mUpdateRecordScheduledFuture = ScheduleThreadPoolManager.getInstance()
                    .scheduleAtFixedRate(mUpdateRecordStateTask, 0, 1, TimeUnit.SECONDS);
            mIsRecording = true;//标志位录制中
            mRecordInstance.startMp3Record();
            mRecordWaveDrawable.start();
            return;
        }
        // Stop path, reached by a second tap or by the handler once the limit is passed.
        EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
        mIsRecording = false;//标志位录制结束
        mRecordInstance.stop();
        makeRecordDurationGone();//下方提示恢复
        // Ticks fall at 0 s, 1 s, 2 s and so on. A stop at 1.5 s has count 2, so the file is
        // deleted; a stop after 2 s has count 3 and is kept.
        if (mRecordCountDown < 3) {
            //记录时间太短
            Toast.makeText(mActivity, mRecordTimeTooShortModel, Toast.LENGTH_SHORT).show();
            mRecordInstance.deleteRecord();//删除录音
        } else if (mRecordListener != null) {
            //传递相关数值(录制时间，录制文件)给监听
            mRecordListener.onRecordStop(mRecordCountDown, mRecordInstance.getRecordFilePath());
        }
        //重置相关标志位
        mRecordCountDown = 0;
        //录制按钮
        mClickRecordIV.setImageResource(R.drawable.bitmap_record_start);
        //时间重置
        mRecordDurationTV.setText(String.valueOf(mRecordCountDown));
    }

    /**
     * Optional. Without a listener, recordings of three ticks or more are stopped and kept, but
     * nobody is told of them.
     */
    public void setOnRecordStatusListener(OnRecordStatusChangedListener onRecordStatusChangedListener) {
        mRecordListener = onRecordStatusChangedListener;
    }


    /**
     * 录音handler
     */
    private static class ClickRecordHandler extends HNWeakHandler<ClickPresenter> {
        ClickRecordHandler(Looper looper, ClickPresenter delegate) {
            super(looper, delegate);
        }
        @Override
        protected void handleMessage(ClickPresenter clickPresenter, Message msg) {
            // 发送的msg判断
            if (msg.what == MSG_UPDATE_RECORD) {
                // 是否超过录制时限
                if (mRecordCountDown > MAX_RECORD_TIME) {
                    // A tick may still be queued after a stop has cleared the flag. Setting the
                    // flag first makes sure clickRecord takes the stop branch and not the start
                    // branch.
                    clickPresenter.mIsRecording = true;//标志位置回录制中
                    //修正录制时长
                    mRecordCountDown = MAX_RECORD_TIME;
                    // The listener therefore receives 30 as the duration.
                    clickPresenter.clickRecord();
                } else {
                    //更新实时录制时长
                    clickPresenter.updateRecordDuration(mRecordCountDown);
                }
            }
        }
    }

}
