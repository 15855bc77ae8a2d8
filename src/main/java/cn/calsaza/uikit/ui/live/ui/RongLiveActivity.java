/*
 * Runs the host's live broadcast screen. It reads the stream setup from the launching intent,
 * previews and pushes camera video through an Alivc pusher, and joins a chat room so viewers'
 * comments appear in a list. Once the preview starts the push begins, and once the push starts,
 * four repeating tasks post messages to a shared LiveHandler. That handler ticks the elapsed time,
 * reports it to the server and polls the online and viewer counts. Results come back as EventBus
 * events handled on the main thread, which update the labels. When the elapsed time passes the
 * limit, the tasks are cancelled and the push stops behind a dialog.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.command.UMengShareCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnLiveTimeTop;
import cn.calsaza.nativeui.common.event.EventOnRefreshLiveTime;
import cn.calsaza.nativeui.common.event.EventOnUpdateLiveOnLine;
import cn.calsaza.nativeui.common.event.EventOnUpdateLiveViewers;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.live.model.LiveComment;
import cn.calsaza.uikit.ui.live.model.LiveInfo;

import com.alivc.component.custom.AlivcLivePushCustomDetect;
import com.alivc.component.custom.AlivcLivePushCustomFilter;
import com.alivc.live.detect.TaoFaceFilter;
import com.alivc.live.filter.TaoBeautyFilter;
import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePushStats;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The scheduled Runnables touch no instance field, only the static mHandler, so all field work
 * they trigger happens inside LiveHandler on the main looper.
 */
public class RongLiveActivity extends HNBaseActivity {

    private static final String TAG = RongLiveActivity.class.getSimpleName();

    /**
     * Key for the LiveInfo parcelable that initData reads. Without it the screen keeps its
     * defaults: portrait, resolution code 0, a limit of 0 hours and 0 ms elapsed, so the very
     * first one-second tick already passes the limit.
     */
    public static final String EXTRA_LIVE_INFO = "EXTRA_LIVE_INFO";

    /**
     * Format templates for the three labels. inLiveDurationModel takes hours, minutes and seconds
     * as strings, and the other two take one count each. They start from string resources and
     * refreshText may replace them.
     */
    private String inLiveDurationModel;

    private String onLineNumModel;


    private String viewNumModel;


    private String mLivePushUrl;

    private String mLiveWebUrl;

    private String mLiveCoverUrl;


    private String mLiveTitle;

    /**
     * Broadcast limit in hours. LiveHandler compares it with milliseconds by multiplying by
     * 3,600,000, so 1.5 becomes 5,400,000 ms.
     */
    private double mLiveLimitTime;

    /**
     * Elapsed broadcast time in milliseconds, carried in from LiveInfo. Each one-second tick adds
     * 1000 to it, so the counter continues from the earlier total instead of starting at zero.
     */
    private long mLastLiveTime;

    /**
     * Sent with every time report and used to look up the chat room.
     */
    private int mLiveId;

    /**
     * 聊天室
     */
    private String mLiveChatRoom;

    /**
     * 直播流名称 用于获取实时在线数
     */
    private String mLiveStreamName;

    /**
     * Logged-in user read in onPostCreate. When it is null, the chat room lookup, the IM login and
     * comment sending are all skipped.
     */
    private HNUserInfo mUserInfo;

    /**
     * IM identity built from mUserInfo; it is handed to HNMsgKit.setSendUser only after the
     * connection succeeds.
     */
    private UserInfo mSendUserInfo;

    /**
     * 在直播时间
     */
    private TextView mInLiveTimeTV;

    /**
     * These what codes share LiveHandler's switch with HNMsgKit's message codes, so none may equal
     * another; duplicate case values would not compile.
     */
    private static final int MSG_SEND_LIVE_TIME = 301;

    private static final int MSG_UPDATE_LIVE_TIME = 302;

    /**
     * 在线
     */
    private TextView mOnLineNumTV;

    private static final int MSG_UPDATE_ONLINE_NUM = 303;

    /**
     * 观看
     */
    private TextView mViewNumTV;

    private static final int MSG_UPDATE_VIEW_NUM = 304;

    private CheckBox mLivePauseIV;

    private CheckBox mLiveSwitchCameraIV;

    private CheckBox mLiveBeautyIV;

    private CheckBox mLiveFlashIV;

    private RecyclerView mLiveCommentRecycler;

    private LiveCommentAdapter mLiveCommentAdapter;

    /**
     * Static so the static Runnables can reach it. onCreate overwrites it, so once a second
     * instance is created, every task posts to the newest handler.
     */
    private static LiveHandler mHandler;

    /**
     * This instance's own handler, kept so onDestroy can clear and unregister it even after
     * mHandler has moved on to another instance.
     */
    private LiveHandler mLiveHandler;

    /**
     * Backing list handed to the adapter in initView; it starts empty, and comments are added
     * through the adapter rather than here.
     */
    private final List<LiveComment> mLiveCommentList = new ArrayList<>();

    private Context mContext;

    /**
     * 评论输入
     */
    private CommentLayout mCommentInputLayout;

    /**
     * 公屏评论
     */
    private FrameLayout mCommentLayout;

    private RelativeLayout mLiveFuncLayout;

    private EditText mLiveCommentET;

    private String mUsername;

    /**
     * 预览 SurfaceView
     */
    private SurfaceView mLivePreView;

    /**
     * SurfaceView status
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

    private AlivcLivePusher mAlivcLivePusher;

    /**
     * 暂停/恢复
     */
    private boolean isPause = false;

    /**
     * Copy of mLastLiveTime set on each tick and reported by MSG_SEND_LIVE_TIME. A report that
     * runs before the first tick sends 0.
     */
    private long mInLiveTime = 0;

    /**
     * 是否是竖屏
     */
    private boolean mIsLivePortrait = true;

    /**
     * 直播清晰度  默认480P
     */
    private int mLiveResolution = 0;

    private HNClientFactory clientFactory = new HNClientFactory();

    private AlivcLivePushConfig mAlivcLivePushConfig;

    /**
     * 推流期间的定时任务，销毁或直播超时时取消
     */
    private final List<ScheduledFuture> mScheduledFutureList = new LinkedList<>();

    /**
     * Each task only posts an empty message to mHandler. Being static, the tasks hold no activity
     * reference, and the handler does the actual work on the main looper.
     */
    private final static Runnable mSendLiveTimeTask = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_SEND_LIVE_TIME);
        }

    };

    /**
     * Scheduled every second. Each run adds exactly one second to the elapsed time, regardless of
     * how much time actually passed.
     */
    private final static Runnable mUpdateLiveTimeTask = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_UPDATE_LIVE_TIME);
        }

    };

    /**
     * Scheduled every five seconds, like the time report and the viewer poll.
     */
    private final static Runnable mUpdateOnlineNumTask = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_UPDATE_ONLINE_NUM);
        }

    };

    private final static Runnable mUpdateViewNumTask = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_UPDATE_VIEW_NUM);
        }

    };

    /**
     * @param activity
     * @param extras   param EXTRA_LIVE_INFO must
     */
    public static void open(Activity activity, Bundle extras) {
        // A null activity is ignored. The extras go straight into the intent, so the caller must
        // put the LiveInfo under EXTRA_LIVE_INFO.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RongLiveActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // onPostCreate runs after onCreate, so mLiveId from initData and the views are ready
        // before the requests below start.
        mUserInfo = AccountUtils.getHNUserInfo();
        // Without a logged-in user nothing below runs: there is no chat room and no IM connection,
        // and mUsername stays null.
        if (mUserInfo == null) {
            return;
        }
        // The room lookup and the IM connect start together, and neither waits for the other.
        requestLiveChatRoom();
        // The nickname wins; an empty nickname falls back to the user name.
        mUsername = TextUtils.isEmpty(mUserInfo.getNickName()) ? mUserInfo.getUserName() : mUserInfo.getNickName();
        String avatarUrl = mUserInfo.getAvatarUrl();
        // An empty avatar URL gives a null portrait Uri instead of being parsed.
        mSendUserInfo = new UserInfo(mUserInfo.getUserId(), mUsername, TextUtils.isEmpty(avatarUrl) ? null : Uri.parse(avatarUrl));
        /**
         * 登录
         */
        requestTokenAndConnect(mSendUserInfo.getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any task can post an event, and unregistered first thing in onDestroy.
        EventBus.getDefault().register(this);
        // Bound to the main looper, so messages posted from pool threads by the scheduled tasks
        // are handled on the UI thread.
        mHandler = mLiveHandler = new LiveHandler(Looper.getMainLooper(), this);
        inLiveDurationModel = getString(R.string.in_live_time);
        onLineNumModel = getString(R.string.online_num);
        viewNumModel = getString(R.string.view_num);
        // Must run before setContentView: it sets mIsLivePortrait, which picks the layout, and it
        // requests the screen orientation.
        initData();

        // Lets HNMsgKit deliver the messages matched by the MSG_ROOM_* and MSG_SEND_ERROR cases to
        // the same handler as the timer messages.
        HNMsgKit.addEventHandler(mHandler);
        mContext = this;
        // The pusher and its config must exist before initView, because initView ends in
        // initAliLivePush, which configures and initialises them.
        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePushConfig = new AlivcLivePushConfig();


        // Both layouts go through the same initView and therefore the same view ids. refreshText
        // must follow initView because it sets the hint on the comment field that initView looks
        // up. Labels already filled in initView keep the resource templates until their next
        // update.
        if (mIsLivePortrait) {
            setContentView(R.layout.activity_live_portrait);
            initView();
            refreshText();
        } else {
            setContentView(R.layout.activity_live_land);
            initView();
            refreshText();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAlivcLivePusher == null) {
            return;
        }

        // INIT status means no preview has started yet, so there is nothing to resume.
        if (mAlivcLivePusher.getCurrentStatus() == AlivcLivePushStats.INIT) {
            return;
        }

        /**
         * 退出暂停直播也恢复
         */
        if (isPause) {
            // Unchecking the box fires its listener, which resumes the pusher and clears isPause;
            // the resume call below then runs on top of that.
            mLivePauseIV.setChecked(false);
        }

        // If resume throws, one pause followed by a resume is tried. A throw from that retry is
        // not caught here.
        try {
            mAlivcLivePusher.resume();
        } catch (Exception exception) {
            Log.e(TAG, "onResume pushResume, error=" + exception.toString());
            mAlivcLivePusher.pause();
            mAlivcLivePusher.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mAlivcLivePusher == null) {
            return;
        }

        // The pusher is paused whenever the screen leaves the foreground, whether or not the user
        // had paused it; a failure is only logged.
        try {
            mAlivcLivePusher.pause();
        } catch (Exception exception) {
            Log.e(TAG, "onPause，暂停失败， error=" + exception.toString());
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels every future added in onPushStarted. The list is never cleared, so futures that
        // LiveHandler already cancelled at the time limit are cancelled again here.
        for (ScheduledFuture future : mScheduledFutureList) {
            ScheduleThreadPoolManager.getInstance().cancelTask(future);
        }
        // Drops queued ticks and messages before the chat room is left. This screen's handler is
        // unregistered whether quitting succeeds or fails, and logout runs only when no newer
        // screen has replaced the shared handler.
        final LiveHandler handler = mLiveHandler;
        handler.removeCallbacksAndMessages(null);
        HNMsgKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                HNMsgKit.removeEventHandler(handler);
                if (mHandler == handler) {
                    HNMsgKit.logout();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                HNMsgKit.removeEventHandler(handler);
                if (mHandler == handler) {
                    HNMsgKit.logout();
                }
            }
        });

        // The field is set to null only when destroy returns normally; after a failure it keeps
        // the old pusher.
        if (mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher.destroy();
                mAlivcLivePusher = null;
            } catch (Exception exception) {
                Log.e(TAG, "destroy, error=" + exception.toString());
            }
        }

        super.onDestroy();
    }

    public void refreshText() {
        // Reads the stored multi-language JSON. A null parse result or a missing site config
        // leaves the resource templates in place.
        String newText = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp textobj = new Gson().fromJson(newText, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = textobj == null ? null : textobj.getSiteConfig();

        if (siteConfig == null) {
            return;
        }
        // A missing text becomes an empty template, and formatting an empty template yields an
        // empty label.
        inLiveDurationModel
                = siteConfig.getTextInLiveDuration() == null ? "" : siteConfig.getTextInLiveDuration();
        onLineNumModel
                = siteConfig.getTextOnLineNum() == null ? "" : siteConfig.getTextOnLineNum();
        viewNumModel
                = siteConfig.getTextViewNum() == null ? "" : siteConfig.getTextViewNum();
        String textSaySomething = siteConfig.getTextSaySomething();
        mLiveCommentET.setHint(textSaySomething == null ? "" : textSaySomething);
    }


    private void initData() {
        // Each missing step (intent, extras, LiveInfo) returns early with the defaults kept and no
        // orientation requested.
        Intent intent = getIntent();
        if (intent == null)  return;
        Bundle extras = intent.getExtras();
        if (extras == null)  return;
        LiveInfo liveInfo = extras.getParcelable(EXTRA_LIVE_INFO);
        if (liveInfo == null) return;

        mLivePushUrl = liveInfo.getLivePushUrl();
        mLiveWebUrl = liveInfo.getLiveWebUrl();
        mLiveCoverUrl = liveInfo.getLiveCoverUrl();
        mLiveId = liveInfo.getLiveId();
        mLiveLimitTime = liveInfo.getLiveLimitTime();
        mLastLiveTime = liveInfo.getLastLiveTime();
        mLiveTitle = liveInfo.getLiveTitle();
        mLiveResolution = liveInfo.getLiveResolution();
        mIsLivePortrait = liveInfo.isLivePortrait();

        mLiveStreamName = liveInfo.getLiveStreamName();
        // The orientation is passed as an enum ordinal, the form setOrientation compares against.
        if (mIsLivePortrait) {
            setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal());
        } else {
            setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
        }

    }

    private void initView() {
        RelativeLayout layoutRoot = findViewById(R.id.layout_root);
        // Top padding equals the status bar height, so the content starts below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mLiveCommentRecycler = findViewById(R.id.recycler_live_comment);
        // A vertical list in normal order: new comments go to the end, and the handler scrolls
        // down to them.
        mLiveCommentRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mLiveCommentAdapter = new LiveCommentAdapter(mContext);
        mLiveCommentRecycler.setAdapter(mLiveCommentAdapter);
        mLiveCommentAdapter.refresh(mLiveCommentList);
        mInLiveTimeTV = findViewById(R.id.tv_inLive_time);

        // Splits the carried-over milliseconds into hours, minutes and seconds for the first
        // label. For example, 3,725,000 ms gives 1, 2 and 5.
        String tempHour = String.valueOf(mLastLiveTime / 1000 / 3600);
        String tempMinute = String.valueOf(mLastLiveTime / 1000 / 60 % 60);
        String tempSecond = String.valueOf(mLastLiveTime / 1000 % 60);
        // Any part that is not exactly two characters long gets one leading zero, so 1, 2 and 5
        // become 01, 02 and 05.
        tempHour = tempHour.length() != 2 ? "0" + tempHour : tempHour;
        tempMinute = tempMinute.length() != 2 ? "0" + tempMinute : tempMinute;
        tempSecond = tempSecond.length() != 2 ? "0" + tempSecond : tempSecond;
        String timeText = String.format(inLiveDurationModel, tempHour, tempMinute, tempSecond);

        mInLiveTimeTV.setText(timeText);
        mOnLineNumTV = findViewById(R.id.tv_online_num);
        // Both counts show 0 until the first poll answers.
        String onLineNumText = String.format(onLineNumModel, "0");
        mOnLineNumTV.setText(onLineNumText);

        mViewNumTV = findViewById(R.id.tv_view_num);
        String viewNum = String.format(viewNumModel, "0");
        mViewNumTV.setText(viewNum);

        ImageView liveOffIV = findViewById(R.id.iv_live_off);
        // The close button does not finish the screen directly; it opens the same exit dialog as
        // the back key.
        liveOffIV.setOnClickListener(view -> ExitLiveDialogFragment.newInstance().show(RongLiveActivity.this));

        mLivePauseIV = findViewById(R.id.rb_live_pause);
        // isPause mirrors this box, and the camera, beauty and flash boxes read it to refuse
        // changes while the stream is paused.
        mLivePauseIV.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                try {
                    mAlivcLivePusher.pause();
                    isPause = true;
                } catch (Exception exception) {
                    Log.e(TAG, "pause, error=" + exception.getMessage());
                }
            } else {
                // On a failed resume, it retries with a pause then a resume and marks the stream
                // running regardless. A throw from the retry is not caught.
                try {
                    mAlivcLivePusher.resume();
                    isPause = false;
                } catch (Exception exception) {
                    Log.e(TAG, "resume, error=" + exception.getMessage());
                    mAlivcLivePusher.pause();
                    mAlivcLivePusher.resume();
                    isPause = false;
                }
            }
        });

        mLiveSwitchCameraIV = findViewById(R.id.rb_live_convert_camera);
        mLiveSwitchCameraIV.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // While paused, the toggle is flipped back, so the box never shows a change that was
            // not sent to the pusher.
            if (isPause) {
                mLiveSwitchCameraIV.setChecked(!isChecked);
                return;
            }
            try {
                mAlivcLivePusher.switchCamera();
            } catch (Exception exception) {
                Log.e(TAG, "摄像头转换失败，error=" + exception.getMessage());
            }
        });

        mLiveBeautyIV = findViewById(R.id.rb_live_beauty);
        mLiveBeautyIV.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Same paused guard as the camera box.
            if (isPause) {
                mLiveBeautyIV.setChecked(!isChecked);
                return;
            }
            try {
                /**
                 * SDK内置的美颜
                 */
                if (isChecked) {
                    // Fixed levels: whiteness 70, and buffing, ruddiness and face slimming at 40
                    // each. Unchecking only turns beauty off and leaves these levels as they were.
                    mAlivcLivePusher.setBeautyOn(true);
                    mAlivcLivePusher.setBeautyWhite(70);
                    mAlivcLivePusher.setBeautyBuffing(40);
                    mAlivcLivePusher.setBeautyRuddy(40);
                    mAlivcLivePusher.setBeautySlimFace(40);
                } else {
                    mAlivcLivePusher.setBeautyOn(false);
                }

            } catch (Exception exception) {
                Log.e(TAG, "美颜失败，error=" + exception.getMessage());
            }
        });

        mLiveFlashIV = findViewById(R.id.rb_live_flash);
        mLiveFlashIV.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Same paused guard; otherwise the box state is passed straight through as the flash
            // on/off flag.
            if (isPause) {
                mLiveFlashIV.setChecked(!isChecked);
                return;
            }
            try {
                mAlivcLivePusher.setFlash(isChecked);
            } catch (Exception exception) {
                Log.e(TAG, "闪光灯调整失败，error=" + exception.getMessage());
            }
        });

        CheckBox liveShareRb = findViewById(R.id.rb_live_share);
        // Runs on every change of the box, so both checking and unchecking start a share.
        liveShareRb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener only logs the outcome; it changes nothing on this screen.
            UMShareListener umShareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Logger.i("umeng share result end");
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Logger.i("umeng share result error");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Logger.i("umeng share result cancel");
                }

                @Override
                public void onStart(SHARE_MEDIA platform) {

                }
            };

            // Inside the lambda, this is the activity itself. The title doubles as the summary,
            // and the web and cover URLs come from LiveInfo, so they are null when it was missing.
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("cn.calsaza.business.Constant.activity", this);
            hashMap.put("cn.calsaza.business.Constant.umShareListener", umShareListener);
            hashMap.put("cn.calsaza.business.Constant.umShareTitle", mLiveTitle);
            hashMap.put("cn.calsaza.business.Constant.umShareSummary", mLiveTitle);
            hashMap.put("cn.calsaza.business.Constant.umShareUrl", mLiveWebUrl);
            hashMap.put("cn.calsaza.business.Constant.umShareImageUrl", mLiveCoverUrl);
            hashMap.put("cn.calsaza.business.Constant.umShareDefaultImage", R.mipmap.icon);
            Control.INSTANCE.doCommand(new UMengShareCommand(new UMengShareReceiver()), hashMap, null);

        });

        mLiveCommentET = findViewById(R.id.et_live_comment);
        // Keeps the keyboard from taking over the screen with its fullscreen edit box and labels
        // its action key as send.
        mLiveCommentET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_FLAG_NO_FULLSCREEN
                | EditorInfo.IME_ACTION_SEND);
        mLiveCommentET.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Any other editor action is consumed as well, because the listener returns true after
            // the if.
            if (i == EditorInfo.IME_ACTION_SEND) {
                String comment = mLiveCommentET.getText().toString();
                // Empty text, or no logged-in user, is ignored. Returning true consumes the action
                // either way, so the keyboard's default handling never runs.
                if (TextUtils.isEmpty(comment) || mUserInfo == null) {
                    return true;
                }
                LiveComment liveComment = new LiveComment();
                liveComment.setComment(comment);
                liveComment.setUsername(mUsername);
                liveComment.setAvatarUrl(mUserInfo.getAvatarUrl());
                // The comment is not added to the list here. LiveHandler adds comments when
                // MSG_ROOM_SENT or MSG_ROOM_ARRIVED messages come in.
                HNMsgKit.sendRoomMessage(liveComment);
                // The field is cleared right after the comment is handed off, whether or not the
                // send later succeeds.
                mLiveCommentET.setText("");
            }
            return true;
        });

        // The surface callback fires only once the window shows the view, after initAliLivePush at
        // the end of this method has run init.
        mLivePreView = findViewById(R.id.live_preview);
        /**
         * 预览画面
         */
        mLivePreView.getHolder().addCallback(mPreViewCallback);
        mCommentInputLayout = findViewById(R.id.layout_comment_input);
        mCommentInputLayout.setFitsSystemWindows(true);
        mCommentLayout = findViewById(R.id.layout_comment);
        ImageView checkLiveFuncIV = findViewById(R.id.check_live_func);
        // Opening the function panel sets the bottom margins to 58 dp for the comment input and 92
        // dp for the comment list so the panel does not cover them. Closing it restores 18 dp and
        // 52 dp.
        checkLiveFuncIV.setOnClickListener(view -> {
            ViewGroup.MarginLayoutParams commentMarginLayoutParams = (ViewGroup.MarginLayoutParams) mCommentInputLayout.getLayoutParams();
            commentMarginLayoutParams.setMargins(DensityUtil.dip2px(mContext, 12), DensityUtil.dip2px(mContext, 12), 0, DensityUtil.dip2px(mContext, 58));
            ViewGroup.MarginLayoutParams commentLayoutLP = (ViewGroup.MarginLayoutParams) mCommentLayout.getLayoutParams();
            commentLayoutLP.setMargins(DensityUtil.dip2px(mContext, 12), DensityUtil.dip2px(mContext, 12), 0, DensityUtil.dip2px(mContext, 92));
            mLiveFuncLayout.setVisibility(View.VISIBLE);
        });


        // Assigned after the open-panel listener above is set, which works because that listener
        // reads the field only when clicked.
        mLiveFuncLayout = findViewById(R.id.layout_live_func);
        ImageView liveFuncOffIV = findViewById(R.id.iv_live_func_off);
        liveFuncOffIV.setOnClickListener(view -> {
            ViewGroup.MarginLayoutParams commentMarginLayoutParams = (ViewGroup.MarginLayoutParams) mCommentInputLayout.getLayoutParams();
            commentMarginLayoutParams.setMargins(DensityUtil.dip2px(mContext, 12), DensityUtil.dip2px(mContext, 12), 0, DensityUtil.dip2px(mContext, 18));

            ViewGroup.MarginLayoutParams commentLayoutLP = (ViewGroup.MarginLayoutParams) mCommentLayout.getLayoutParams();
            commentLayoutLP.setMargins(DensityUtil.dip2px(mContext, 12), DensityUtil.dip2px(mContext, 12), 0, DensityUtil.dip2px(mContext, 52));
            mLiveFuncLayout.setVisibility(View.GONE);
        });

        // Runs last, after the preview surface callback has been registered.
        initAliLivePush();
    }

    /**
     * 初始化阿里推流
     */
    private void initAliLivePush() {
        /**
         * 直播清晰度  默认480P
         */
        switch (mLiveResolution) {
            // Codes 0, 1 and 2 map to 480P, 540P and 720P; any other code leaves the config's own
            // default resolution.
            case 0:
                mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_480P);
                break;
            case 1:
                mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
                break;
            case 2:
                mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
                break;
            default:
                break;
        }
        /**
         * 设置fps为20帧
         */
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);

        /**
         * 设置动态码率
         */
        mAlivcLivePushConfig.setEnableBitrateControl(true);

        /**
         * 画面朝向
         */
        if (mIsLivePortrait) {
            // The preview orientation comes from the same flag that chose the layout and the
            // requested screen orientation, so they stay in step.
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        } else {
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        }

        /**
         * 设置音频编码方式
         */
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);

        /**
         * 设置网络状态恢复后码率恢复
         */
        mAlivcLivePushConfig.setEnableBitrateControl(true);

        /**
         * 分辨率优先
         * 若想最低码率优先或其他方式，参考AlivcQualityModeEnum定义
         */
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);

        /**
         *填充模式
         */
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);

        /**
         * sdk内置美颜
         */
        mAlivcLivePushConfig.setBeautyOn(true);
        // Beauty is on at the config level, but surfaceCreated turns it off on the pusher right
        // after starting the preview, so it stays off until the beauty box is checked.
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);

        /**
         * 设置短脸效果
         */
        mAlivcLivePushConfig.setBeautyShortenFace(40);
        /**
         * 设置瘦脸效果
         */
        mAlivcLivePushConfig.setBeautyThinFace(40);


        try {
            // A failed init is only logged; the listeners and custom hooks below are still
            // attached.
            mAlivcLivePusher.init(this, mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "livePusher init IllegalArgumentException=" + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e(TAG, "livePusher init IllegalStateException=" + e.toString());
            e.printStackTrace();
        }

        /**
         * 设置推流过程中的错误监听
         */
        mAlivcLivePusher.setLivePushErrorListener(mLivePushErrorListener);

        /**
         * 设置直播推流信息监听
         */
        mAlivcLivePusher.setLivePushInfoListener(mLivePushInfoListener);

        /**
         * 设置网络状态监听
         */
        mAlivcLivePusher.setLivePushNetworkListener(mLivePushNetworkListener);

        /**
         * 淘宝美颜实现
         */
        mAlivcLivePusher.setCustomDetect(mLivePushCustomDetect);

        /**
         * 美颜实现
         */
        mAlivcLivePusher.setCustomFilter(mLivePushCustomFilter);
    }

    /**
     * Takes an enum ordinal. Any value other than the portrait and landscape-home-right ordinals
     * requests nothing.
     */
    private void setOrientation(int orientation) {
        if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            /**
             * 竖屏
             */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            /**
             * 横屏
             */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    private final SurfaceHolder.Callback mPreViewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Logger.i(TAG + ",surfaceCreated");
            // Only the first surface starts the preview. surfaceChanged and surfaceDestroyed move
            // mSurfaceStatus off UNINITED, and nothing here sets it back.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                try {
                    // Asynchronous start; this screen begins pushing from onPreviewStarted.
                    mAlivcLivePusher.startPreviewAysnc(mLivePreView);
                    mAlivcLivePusher.setBeautyOn(false);
                    /**
                     * 自动对焦
                     */
                    mAlivcLivePusher.setAutoFocus(true);
                } catch (Exception exception) {
                    Log.e(TAG, "surfaceCreated， error=" + exception.getMessage());
                }
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            Log.e(TAG, ",surfaceChanged");
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.e(TAG, ",surfaceDestroyed");
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };


    private final AlivcLivePushErrorListener mLivePushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
            // A null error is ignored. Any other system error closes the screen, and the
            // null-pusher branch differs only in not logging.
            if (error != null) {
                if (mAlivcLivePusher == null) {
                    finish();
                    return;
                }

                finish();
                Log.e(TAG, "systemError=" + error.toString());
            }
        }

        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            if (error != null) {
                Log.e(TAG, "sdkError=" + error.toString());
                try {
                    // An SDK error first tries an asynchronous restart; only a throw from that
                    // call closes the screen.
                    pusher.restartPushAync();
                } catch (Exception e) {
                    finish();
                }
            }
        }
    };

    private final AlivcLivePushInfoListener mLivePushInfoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            Log.i(TAG, "开始预览");
            // The push URL is the one taken from LiveInfo in initData.
            try {
                //异步接口，执行结果由onPushStarted通知
                mAlivcLivePusher.startPushAysnc(mLivePushUrl);
            } catch (Exception exception) {
                Log.i(TAG, "开启推流, error=" + exception.getMessage());
            }
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {
            Log.e(TAG, "预览结束");
        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
            Log.i(TAG, "开始推流");
            // Each call schedules four fixed-delay tasks that start immediately: the elapsed-time
            // tick every second, and the time report, viewer poll and online poll every five
            // seconds. Their futures go into mScheduledFutureList so the limit check and onDestroy
            // can cancel them, and a second call would add four more.
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateLiveTimeTask, 0, 1, TimeUnit.SECONDS));
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mSendLiveTimeTask, 0, 5, TimeUnit.SECONDS));
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateViewNumTask, 0, 5, TimeUnit.SECONDS));
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateOnlineNumTask, 0, 5, TimeUnit.SECONDS));

        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {
            Log.i(TAG, "暂停推流");
        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
            Log.i(TAG, "推流恢复");
        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
            Log.i(TAG, "推流停止");
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {
            Log.i(TAG, "推流重启");
        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {
            Log.e(TAG, "开始首帧渲染, status=" + pusher.getCurrentStatus());
        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter) {
        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int currentBr, int targetBr) {
        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher pusher) {
        }
    };

    /**
     * Network events are only logged; none of them changes this screen's state or the scheduled
     * tasks.
     */
    private final AlivcLivePushNetworkListener mLivePushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            Logger.i("网络差");
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            Logger.i("网络恢复");
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
            Logger.i("重连开始");
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
            Logger.i("重连失败");
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            Logger.i("重连成功");
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {
        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            Logger.i("连接失败");
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            Logger.i("推流鉴权过期");
            return null;
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            Logger.i("发送数据超时");
        }
    };

    /**
     * Created and released by the pusher's custom-detect callbacks below, and null outside that
     * span.
     */
    private TaoFaceFilter mTaoFaceFilter;

    /**
     * Created and released by the custom-filter callbacks below, and null outside that span.
     */
    private TaoBeautyFilter mTaoBeautyFilter;

    private final AlivcLivePushCustomDetect mLivePushCustomDetect = new AlivcLivePushCustomDetect() {
        @Override
        public void customDetectCreate() {
            mTaoFaceFilter = new TaoFaceFilter(getApplicationContext());
            mTaoFaceFilter.customDetectCreate();
        }

        @Override
        public long customDetectProcess(long l, int width, int height, int format, int inTextueId, long presentationTimeUs) {
            // Without a face filter, 0 is returned as the detection result.
            if (mTaoFaceFilter != null) {
                return mTaoFaceFilter.customDetectProcess(l, width, height, format, inTextueId, presentationTimeUs);
            }

            return 0;
        }

        @Override
        public void customDetectDestroy() {
            if (mTaoFaceFilter != null) {
                mTaoFaceFilter.customDetectDestroy();
            }
            // Setting the field to null after destroy makes later process calls take the fallback
            // path instead of using a released filter.
            mTaoFaceFilter = null;
        }
    };
    private final AlivcLivePushCustomFilter mLivePushCustomFilter = new AlivcLivePushCustomFilter() {
        @Override
        public void customFilterCreate() {
            mTaoBeautyFilter = new TaoBeautyFilter();
            mTaoBeautyFilter.customFilterCreate();

        }

        @Override
        public void customFilterUpdateParam(float v, float v1, float v2, float v3, float v4, float v5, float v6) {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterUpdateParam(v, v1, v2, v3, v4, v5, v6);
            }
        }

        @Override
        public void customFilterSwitch(boolean b) {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterSwitch(b);
            }
        }

        @Override
        public int customFilterProcess(int inputTexture, int width, int height, long extra) {
            if (mTaoBeautyFilter != null) {
                return mTaoBeautyFilter.customFilterProcess(inputTexture, width, height, extra);
            }
            // Without the beauty filter, the input texture passes through unchanged.
            return inputTexture;
        }

        @Override
        public void customFilterDestroy() {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterDestroy();
            }
            mTaoBeautyFilter = null;
        }
    };

    /**
     * Each case gets the activity from HNWeakHandler and reads its private fields directly, which
     * the nesting inside RongLiveActivity allows.
     */
    private static class LiveHandler extends HNWeakHandler<RongLiveActivity> {

        LiveHandler(Looper looper, RongLiveActivity rongLiveActivity) {
            super(looper, rongLiveActivity);
        }

        @Override
        protected void handleMessage(RongLiveActivity rongLiveActivity, Message msg) {
            switch (msg.what) {
                // Send errors are ignored; the comment field was already cleared when the comment
                // was sent.
                case HNMsgKit.MSG_SEND_ERROR:
                    break;
                // MSG_ROOM_ARRIVED only shows the comment. MSG_ROOM_SENT also uploads it to the
                // server.
                case HNMsgKit.MSG_ROOM_ARRIVED:
                    LiveComment comment = (LiveComment) msg.obj;
                    rongLiveActivity.mLiveCommentAdapter.addComment(comment);
                    // getItemCount() - 1 is the comment just added, so the list follows the newest
                    // message.
                    rongLiveActivity.mLiveCommentRecycler.smoothScrollToPosition(rongLiveActivity.mLiveCommentAdapter.getItemCount() - 1);
                    break;
                case HNMsgKit.MSG_ROOM_SENT:
                    LiveComment liveComment = (LiveComment) msg.obj;
                    rongLiveActivity.mLiveCommentAdapter.addComment(liveComment);
                    rongLiveActivity.mLiveCommentRecycler.smoothScrollToPosition(rongLiveActivity.mLiveCommentAdapter.getItemCount() - 1);

                    // Uploading needs the room id from requestLiveChatRoom plus a user id, an
                    // avatar URL and the text. If any of these is empty, the comment is still
                    // shown but not uploaded, and the return has the same effect as the break.
                    if (TextUtils.isEmpty(rongLiveActivity.mLiveChatRoom) || TextUtils.isEmpty(rongLiveActivity.mUserInfo.getUserId())
                            || TextUtils.isEmpty(rongLiveActivity.mUserInfo.getAvatarUrl()) || TextUtils.isEmpty(liveComment.getComment())) {
                        return;
                    }

                    rongLiveActivity.clientFactory.sendComment(rongLiveActivity.mLiveChatRoom, rongLiveActivity.mUserInfo.getUserId(),
                            rongLiveActivity.mUsername, rongLiveActivity.mUserInfo.getAvatarUrl(), liveComment.getComment(),
                            new HNCallback<Void, HNError>() {

                                @Override
                                public void onFail(HNError error) {
                                    Logger.i(TAG + ", sendComment failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                                }

                                @Override
                                public void onSuccess(Void result) {
                                    Logger.i(TAG + ", sendComment success");
                                }

                            });
                    break;
                case MSG_SEND_LIVE_TIME:
                    // Reports the live id, the current wall-clock time in ms and the elapsed ms,
                    // all as strings. Both outcomes are ignored, so a failed report waits for the
                    // next five-second run.
                    rongLiveActivity.clientFactory.sendLiveTime(rongLiveActivity.mLiveId, String.valueOf(System.currentTimeMillis()),
                            String.valueOf(rongLiveActivity.mInLiveTime), new HNCallback<JsonObject, HNError>() {

                                @Override
                                public void onFail(HNError error) {

                                }

                                @Override
                                public void onSuccess(JsonObject jsonObject) {

                                }

                            });
                    break;
                case MSG_UPDATE_LIVE_TIME:
                    // Counts ticks rather than reading the clock: each message adds exactly 1000
                    // ms, so 3,599,000 becomes 3,600,000.
                    rongLiveActivity.mLastLiveTime += 1000;
                    rongLiveActivity.mInLiveTime = rongLiveActivity.mLastLiveTime;
                    // With a 1-hour limit the bound is 3,600,000 ms, and the check is strictly
                    // greater, so the tick that reaches 3,601,000 ends the broadcast. All tasks
                    // are then cancelled, this tick included, and onLiveTimeTop stops the push.
                    // Otherwise the new time goes to refreshInLiveTime.
                    if (rongLiveActivity.mInLiveTime > rongLiveActivity.mLiveLimitTime * 60.0 * 60.0 * 1000) {
                        for (ScheduledFuture future : rongLiveActivity.mScheduledFutureList) {
                            ScheduleThreadPoolManager.getInstance().cancelTask(future);
                        }
                        EventBus.getDefault().post(new EventOnLiveTimeTop());
                    } else {
                        EventBus.getDefault().post(new EventOnRefreshLiveTime(rongLiveActivity.mInLiveTime));
                    }
                    break;
                case MSG_UPDATE_ONLINE_NUM:
                    // Polls the online count by stream name; a failed poll is dropped, and the
                    // label keeps its last value.
                    rongLiveActivity.clientFactory.requestLiveOnLineNum(rongLiveActivity.mLiveStreamName, new HNCallback<LiveOnlineResp, HNError>() {
                        @Override
                        public void onSuccess(LiveOnlineResp liveOnlineResp) {
                            int onLineNum = liveOnlineResp.getInfo().getOnLineNum();
                            EventBus.getDefault().post(new EventOnUpdateLiveOnLine(onLineNum));
                        }

                        @Override
                        public void onFail(HNError error) {
                        }
                    });
                    break;
                case MSG_UPDATE_VIEW_NUM:
                    // Same polling for the viewer count; the label keeps its last count until a
                    // later poll succeeds.
                    rongLiveActivity.clientFactory.requestLiveViewersNum(rongLiveActivity.mLiveStreamName, new HNCallback<Integer, HNError>() {
                        @Override
                        public void onSuccess(Integer num) {
                            EventBus.getDefault().post(new EventOnUpdateLiveViewers(num));
                        }

                        @Override
                        public void onFail(HNError error) {
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }


    private void requestLiveChatRoom() {
        // The user id must be a decimal integer string, since Integer.parseInt throws on anything
        // else.
        clientFactory.requestLiveChatRoom(Integer.parseInt(mUserInfo.getUserId()), mLiveId,
                new HNCallback<String, HNError>() {

                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", requestLiveChatRoom failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(String roomId) {
                        int defMessageCount = 1;
                        // Stored before joining, so MSG_ROOM_SENT uploads can use the room id even
                        // if the join then fails.
                        mLiveChatRoom = roomId;
                        /**
                         * 加入聊天室
                         */
                        HNMsgKit.joinChatRoom(mLiveChatRoom, defMessageCount, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Log.e(TAG, "joinChatRoom, errorCode=" + errorCode);
                            }
                        });
                    }

                });
    }

    private void requestTokenAndConnect(String userId) {
        // Same integer rule for the user id here; an empty string is passed as the second
        // argument.
        clientFactory.requestRCToken(Integer.parseInt(userId), "",
                new HNCallback<String, HNError>() {

                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", requestTokenAndConnect failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(String token) {
                        // The token is saved before connecting, whether or not the connection then
                        // succeeds.
                        AccountUtils.updateRCToken(token);
                        HNMsgKit.connect(token, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                Logger.i(TAG + ", Rong connect onTokenIncorrect");
                            }

                            @Override
                            public void onSuccess(String userId) {
                                Logger.i(TAG + ", Rong connect onSuccess, userId=" + userId);
                                // HNMsgKit receives the sender identity built in onPostCreate only
                                // after a successful connection.
                                HNMsgKit.setSendUser(mSendUserInfo);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Logger.i(TAG + ", Rong connect onError = " + errorCode);
                            }

                        });
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish, so leaving always goes through the exit dialog.
        ExitLiveDialogFragment.newInstance().show(RongLiveActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveOnLineNum(EventOnUpdateLiveOnLine event) {
        // The count is formatted before the view check; while the view is still null, the update
        // is dropped.
        String onLineNum = String.format(onLineNumModel, String.valueOf(event.getOnLineNum()));
        if (mOnLineNumTV == null) {
            return;
        }
        mOnLineNumTV.setText(String.valueOf(onLineNum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveViewersNum(EventOnUpdateLiveViewers event) {
        // Same as the online count: formatted into the template, then dropped while the view is
        // null.
        String num = String.format(viewNumModel, String.valueOf(event.getViewersNum()));
        if (mViewNumTV == null) {
            return;
        }
        mViewNumTV.setText(num);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInLiveTime(EventOnRefreshLiveTime event) {
        // Converts to whole seconds first, then splits and pads like initView: 3,725,000 ms shows
        // 01, 02 and 05.
        long inLiveTime = event.getInLiveTime() / 1000;
        String tempHour = String.valueOf(inLiveTime / 3600);
        String tempMinute = String.valueOf(inLiveTime / 60 % 60);
        String tempSecond = String.valueOf(inLiveTime % 60);
        tempHour = tempHour.length() != 2 ? "0" + tempHour : tempHour;
        tempMinute = tempMinute.length() != 2 ? "0" + tempMinute : tempMinute;
        tempSecond = tempSecond.length() != 2 ? "0" + tempSecond : tempSecond;
        String timeText = String.format(inLiveDurationModel, tempHour, tempMinute, tempSecond);

        if (mInLiveTimeTV == null){
            return;
        }
        mInLiveTimeTV.setText(timeText);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveTimeTop(EventOnLiveTimeTop event) {
        // LiveHandler has already cancelled the tasks before posting this event. Here the push is
        // stopped only if it is active, but the dialog, given the limit in hours, is shown in any
        // case.
        if (mAlivcLivePusher != null && mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        LiveTimeLimitDialogFragment.newInstance(mLiveLimitTime).show(RongLiveActivity.this);
    }
}
