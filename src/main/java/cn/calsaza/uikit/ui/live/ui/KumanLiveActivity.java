/*
 * Runs a broadcaster's live-stream screen: it reads stream settings from the launch intent,
 * configures the AlivcLivePusher camera preview and push, and wires the buttons that start, pause,
 * resume and tune the push. Scheduled Runnables only post message codes to the main-looper
 * handler, which makes the network calls and publishes EventBus events that the @Subscribe methods
 * render into the duration, online and viewer labels. Chat is set up in a fixed chain: fetch the
 * room id, request a token, connect, then join the room. Incoming room messages and history reach
 * the comment list through the same handler. The duration and report timers start only after the
 * pusher reports that pushing began, and onDestroy cancels each future kept in the shared list.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.command.UMengShareCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.AccountUtils;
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
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.kumanIM.LiveImageMsg;
import cn.calsaza.nativeui.common.kumanIM.LiveTextMsg;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.live.model.LiveComment;
import cn.calsaza.uikit.ui.live.model.LiveInfo;

import com.alibaba.fastjson.JSON;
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

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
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
 * 直播推流页面
 */
public class KumanLiveActivity extends HNBaseActivity {
    private static final String TAG = "KumanLiveActivity";
    /**
     * Intent extra key under which open() stores the Parcelable LiveInfo and initData() reads it
     * back.
     */
    public static final String EXTRA_LIVE_INFO = "EXTRA_LIVE_INFO";
    /**
     * The handler's switch also handles codes 0, 1, -1 and 100 from the chat kit, so these codes
     * must stay distinct from those values.
     */
    private static final int MSG_SEND_LIVE_TIME = 301;    //每5秒发送一次开播时间
    private static final int MSG_UPDATE_LIVE_TIME = 302;    //更新直播时间
    private static final int MSG_UPDATE_ONLINE_NUM = 303;   //每5秒刷新在线人数
    private static final int MSG_UPDATE_VIEW_NUM = 304; //每5秒刷新观看人数
    private static final int MSG_SAVE_PAUSE_IMG = 305;   //暂停时保留快照

    /**
     * Upper bound in chars for a comment; afterTextChanged cuts longer input back to its first 150
     * chars.
     */
    private final int MAX_NUM_OF_INPUT = 150;
    private String mLiveCoverUrl;
    private String mLivePushUrl;
    private String mLiveWebUrl;
    private int mLiveId;
    private int mLiveResolution; //0:480p,1:540p,2:720p
    /**
     * In hours; the one-second tick compares it with milliseconds by multiplying by 3,600,000, so
     * 1.5 becomes 5,400,000 ms.
     */
    private double mLiveLimitTime;  //直播时长上限
    private String mLiveTitle;
    private boolean mIsLivePortrait = true;
    private String mLiveStreamName;
    private String mInputComment;
    /**
     * Milliseconds already streamed, seeded from LiveInfo so a continued broadcast keeps counting
     * from the stored value; each unpaused tick adds 1000 to it.
     */
    private long mLastLiveTime;  //直播时长暂停推流时的时间
    private ImageView mPauseCoverIV;    //暂停直播封面
    private LiveCommentAdapter mLiveCommentAdapter; //直播间评论适配器
    private final List<LiveComment> mLiveCommentList = new ArrayList<>();
    private RecyclerView mLiveCommentRecycler;
    private TextView mInLiveTimeTV; //直播时长
    private TextView mOnLineNumTV;  //在线人数
    private TextView mViewNumTV;    //观看人数
    private TextView mStartLiveTV;  //开始直播
    private TextView mContinueLiveTV;   //继续直播
    private CheckBox mLiveStartAndPauseIV; //开启、暂停、恢复推流
    private CheckBox mLiveSwitchCameraIV;  //切换摄像头
    private CheckBox mLiveBeautyIV;    //美颜
    private CheckBox mLiveFlashIV; //闪光灯
    private CheckBox mLiveFuncIV;  //查看更多直播功能
    private FrameLayout mCommentLayout;
    private EditText mLiveCommentET;   //评论信息输入框
    private CommentLayout mCommentInputLayout; //用户输入信息所在布局
    private SurfaceView mLivePreView;  //直播预览
    private LinearLayout mLiveFuncLayout;    //更多其他功能布局
    /**
     * Copy of mLastLiveTime taken on each tick; it is the value reported to the server and checked
     * against the limit.
     */
    private long mInLiveTime = 0; //直播时长
    private Context mContext;
    private HNUserInfo mUserInfo;
    /**
     * Static so the static Runnable tasks can reach it; each onCreate overwrites it with the
     * newest instance's handler.
     */
    private static LiveHandler mHandler;
    /**
     * This instance's own handler, kept so onDestroy can clear and unregister it even after the
     * static field points to another instance's handler.
     */
    private LiveHandler mLiveHandler;
    private String mLiveChatRoom; //直播间聊天室Id
    private UserInfo mSendUserInfo;
    private String mUsername;
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcLivePusher mAlivcLivePusher;
    private TaoBeautyFilter mTaoBeautyFilter = null;
    private TaoFaceFilter mTaoFaceFilter = null;
    /**
     * Set by the SurfaceHolder callback; preview starts from surfaceCreated only while this is
     * UNINITED, so after surfaceChanged a recreated surface does not start preview again.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    /**
     * True while the push is paused; it stops the time ticks and reports, and makes the camera,
     * beauty and flash toggles revert.
     */
    private boolean isPause = false;
    /**
     * True until the toggle is first checked; the toggle uses it to choose startPushAysnc over
     * resume, and onPause and onResume return early while it is set.
     */
    private boolean isInitStart = true;
    private HNClientFactory clientFactory = new HNClientFactory();
    private HNChatClientFactory chatClientFactory = new HNChatClientFactory();
    /**
     * Futures of the fixed-delay tasks this screen schedules, kept so the limit check and
     * onDestroy can cancel them.
     */
    private final List<ScheduledFuture> mScheduledFutureList = new LinkedList<>();
    /**
     * Format templates for the labels and the length toast; they start as string resources, and
     * refreshText may replace all but this duration template with site-config text.
     */
    private String inLiveDurationModel;
    private String onLineNumModel;
    private String viewNumModel;
    private String liveCharsLimitModel;

    /**
     * Starts the screen with the stream details packed into the intent; a null activity makes it a
     * no-op.
     */
    public static void open(Activity context, LiveInfo liveInfo) {
        if (context == null) return;
        Intent intent = new Intent(context, KumanLiveActivity.class);
        intent.putExtra(EXTRA_LIVE_INFO, liveInfo);
        context.startActivity(intent);
    }

    /**
     * Each static task only posts a message code to the shared handler, so the network calls and
     * field changes run on the main looper; mHandler is set in onCreate, before onPostCreate
     * schedules anything.
     */
    private static final Runnable mSendLiveTimeTask = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_SEND_LIVE_TIME);
        }
    };

    private static final Runnable mUpdateLiveTimeTask = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_UPDATE_LIVE_TIME);
        }
    };

    private static final Runnable mUpdateOnlineNumTask = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_UPDATE_ONLINE_NUM);
        }
    };

    private static final Runnable mUpdateViewNumTask = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_UPDATE_VIEW_NUM);
        }
    };

    /**
     * Dispatches chat-kit messages and timer codes on the main looper; HNWeakHandler supplies the
     * activity as the first argument of handleMessage.
     */
    private static class LiveHandler extends HNWeakHandler<KumanLiveActivity> {
        LiveHandler(Looper looper, KumanLiveActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(KumanLiveActivity activity, Message msg) {
            switch (msg.what) {
                //收到聊天室文本消息
                case 0:
                    // Case 0 carries an already parsed LiveTextMsg in msg.obj; the comment is
                    // appended and the list scrolls to the last item, so with 12 comments it
                    // scrolls to position 11.
                    LiveTextMsg textMsg = (LiveTextMsg) msg.obj;
                    LiveComment liveComment = new LiveComment();
                    liveComment.setUsername(textMsg.getUsername());
                    liveComment.setAvatarUrl(textMsg.getAvatar());
                    liveComment.setComment(textMsg.getContent());
                    activity.mLiveCommentAdapter.addComment(liveComment);
                    activity.mLiveCommentRecycler.smoothScrollToPosition(activity.mLiveCommentAdapter.getItemCount() - 1);
                    break;
                // Codes -1 and 1 are consumed with no action.
                case -1:
                case 1:
                    break;
                //拉取历史消息
                case 100:
                    Logger.i(TAG + ", 拉取历史消息");
                    // Case 100 fetches the room's history; the result replaces the list through
                    // refreshHistoryMsgList and a failure leaves the current comments in place.
                    KumanMsgKit.requestRoomMsgList(1, new HNCallback<List<KumanMessage>, HNError>() {
                        @Override
                        public void onSuccess(List<KumanMessage> kumanMessages) {
                            activity.refreshHistoryMsgList(kumanMessages);
                        }

                        @Override
                        public void onFail(HNError error) {

                        }
                    });
                    break;
                case MSG_SEND_LIVE_TIME:
                    // While paused nothing is reported; otherwise it sends the wall-clock ms and
                    // the streamed ms as strings and ignores the reply.
                    if (activity.isPause) {
                        return;
                    }
                    activity.clientFactory.sendLiveTime(activity.mLiveId, String.valueOf(System.currentTimeMillis()),
                            String.valueOf(activity.mInLiveTime), new HNCallback<JsonObject, HNError>() {
                                @Override
                                public void onSuccess(JsonObject jsonObject) {

                                }

                                @Override
                                public void onFail(HNError error) {

                                }
                            });
                    break;
                case MSG_UPDATE_LIVE_TIME:
                    if (activity.isPause) {
                        return;
                    }
                    // Adds 1000 ms per tick only while not paused, so time spent paused is
                    // excluded from the duration.
                    activity.mLastLiveTime += 1000;
                    activity.mInLiveTime = activity.mLastLiveTime;  //以暂停推流开始计时
                    // Example: with a 2-hour limit the threshold is 7,200,000 ms; counting from 0,
                    // the tick that reaches 7,201,000 cancels every listed task, including the
                    // viewer and online polling, and posts the limit event.
                    if (activity.mInLiveTime > activity.mLiveLimitTime * 60 * 60 * 1000) {  //直播时长到达上限
                        for (ScheduledFuture scheduledFuture : activity.mScheduledFutureList) {
                            //去掉定时任务
                            ScheduleThreadPoolManager.getInstance().cancelTask(scheduledFuture);
                        }
                        // Received by onLiveTimeTop, which stops the push and shows the limit
                        // dialog.
                        EventBus.getDefault().post(new EventOnLiveTimeTop());
                    } else {
                        // Received by refreshInLiveTime, which formats the value as hours, minutes
                        // and seconds.
                        EventBus.getDefault().post(new EventOnRefreshLiveTime(activity.mInLiveTime));
                    }
                    break;
                case MSG_UPDATE_ONLINE_NUM:
                    // Polls the online count by stream name; the count goes out as an event for
                    // the label handler and failures are ignored.
                    activity.clientFactory.requestLiveOnLineNum(activity.mLiveStreamName, new HNCallback<LiveOnlineResp, HNError>() {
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
                    // Polls the viewer count by stream name the same way; the label changes only
                    // through the posted event.
                    activity.clientFactory.requestLiveViewersNum(activity.mLiveStreamName, new HNCallback<Integer, HNError>() {
                        @Override
                        public void onSuccess(Integer i) {
                            EventBus.getDefault().post(new EventOnUpdateLiveViewers(i));
                        }

                        @Override
                        public void onFail(HNError error) {

                        }
                    });
                    break;
                case MSG_SAVE_PAUSE_IMG:
                    Logger.i(TAG + ", handler MSG_SAVE_PAUSE_IMG ");
                    // Bitmap taken by the snapshot in onPause, shown as the pause cover.
                    Bitmap img = (Bitmap) msg.obj;
                    activity.mPauseCoverIV.setImageBitmap(img);
                    if (!activity.isPause) { //onPause 时调用snapshot如果没有暂停使用这一帧替换掉暂停显示的直播封面中
                        // Unchecking the toggle runs its pause branch, so leaving the screen while
                        // live also pauses the push.
                        activity.mLiveStartAndPauseIV.setChecked(false);
                    }
                    break;
            }
        }
    }

    /**
     * Runs after onCreate, so the handler and views already exist; without a logged-in user
     * neither chat nor polling is set up. The display name falls back to the user name when the
     * nickname is empty, and an empty avatar becomes a null Uri.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mUserInfo = AccountUtils.getHNUserInfo();
        if (null == mUserInfo) return;
        mUsername = TextUtils.isEmpty(mUserInfo.getNickName()) ? mUserInfo.getUserName() : mUserInfo.getNickName();
        String headStr = mUserInfo.getAvatarUrl();
        mSendUserInfo = new UserInfo(mUserInfo.getUserId(), mUsername, TextUtils.isEmpty(headStr)
                ? null : Uri.parse(headStr));
        //先请求进入直播间的聊天室id，再用这个id去加入聊天室
        requestLiveChatRoom(mSendUserInfo.getUserId());
        //每五秒更新一次观看人数[进入直播间人数]
        mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateViewNumTask, 0, 5, TimeUnit.SECONDS));
        //每五秒更新一次在线人数
        mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateOnlineNumTask, 0, 5, TimeUnit.SECONDS));
    }

    /**
     * Order matters here: initData must run before setContentView because it sets mIsLivePortrait,
     * which picks the layout, and the pusher and config must exist before initView calls
     * initAliLivePush.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Both fields hold the same handler now; a later instance replaces only the static one.
        mHandler = mLiveHandler = new LiveHandler(Looper.getMainLooper(), KumanLiveActivity.this);
        // Resource defaults for the templates; refreshText may overwrite some of them once the
        // views exist.
        inLiveDurationModel = getString(R.string.in_live_duration);
        onLineNumModel = getString(R.string.online_num);
        viewNumModel = getString(R.string.view_num);
        liveCharsLimitModel = getString(R.string.hint_input_chars_limit);
        initData();
        // Registers the handler so room messages arrive as handleMessage cases.
        KumanMsgKit.addEventHandler(mHandler);
        mContext = KumanLiveActivity.this;
        mAlivcLivePusher = new AlivcLivePusher();  //初始化推流SDK实例
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        // Both branches differ only in layout; refreshText runs after initView because it sets
        // hints and text on views found there.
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

    /**
     * Does nothing while the pusher is still in INIT or before the first start; after that it
     * re-shows the pause cover when the push is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAlivcLivePusher == null) return;
        if (mAlivcLivePusher.getCurrentStatus() == AlivcLivePushStats.INIT) return;
        if (!isInitStart) {
            if (isPause) {
                mPauseCoverIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Before the first start nothing happens; otherwise a preview snapshot is taken and its bitmap
     * is passed to the handler, which shows it as the pause cover and pauses a live push.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAlivcLivePusher == null) return;
        if (isInitStart) {
            return;
        }
        //暂停按钮设置选中
        if (isPause)
            mLiveStartAndPauseIV.setChecked(true);
        //添加预览截屏 调用snapshot 之后通过接口回调获取图片
        mAlivcLivePusher.snapshot(1, 0, bitmap -> {
            // The snapshot callback may arrive off the main thread, so the bitmap is handed to the
            // handler instead of touching views here.
            Logger.i(TAG + ", 成功获取截屏");
            mHandler.sendMessage(Message.obtain(mHandler, MSG_SAVE_PAUSE_IMG, bitmap));
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown order: cancel timers, drop queued messages, leave the chat room and unhook the
        // handler, then destroy the pusher. The room is left and messaging logged out only when no
        // newer screen has replaced the shared handler. Once destroyed, the pusher is nulled so
        // later callbacks see null.
        EventBus.getDefault().unregister(this);
        for (ScheduledFuture scheduledFuture : mScheduledFutureList) {
            //去掉定时任务
            ScheduleThreadPoolManager.getInstance().cancelTask(scheduledFuture);
        }
        mLiveHandler.removeCallbacksAndMessages(null);
        KumanMsgKit.removeEventHandler(mLiveHandler);
        if (mHandler == mLiveHandler) {
            KumanMsgKit.quitChatRoom();
            KumanMsgKit.logout();
        }
        // 销毁SDK实例对象
        if (mAlivcLivePusher != null) {
            try {
                // Errors from destroy are only logged, so super.onDestroy still runs.
                mAlivcLivePusher.destroy();
                mAlivcLivePusher = null;
            } catch (Exception e) {
                Log.e(TAG, "destroy, error=" + e.toString());
            }
        }
        super.onDestroy();
    }

    /**
     * Parses the multi-language JSON with Gson; with no site config it returns and the resource
     * defaults stay. Otherwise each text falls back to an empty string when its field is null, and
     * the duration template is left as it was.
     */
    public void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (siteConfig == null) return;
        onLineNumModel = siteConfig.getTextOnLineNum() == null ? "" : siteConfig.getTextOnLineNum();
        viewNumModel = siteConfig.getTextViewNum() == null ? "" : siteConfig.getTextViewNum();
        liveCharsLimitModel = siteConfig.getTextLiveCharsLimit() == null ? "" : siteConfig.getTextLiveCharsLimit();
        mLiveCommentET.setHint(siteConfig.getTextSaySomething() == null ? "" : siteConfig.getTextSaySomething());
        mStartLiveTV.setText(siteConfig.getTextClickStart() == null ? "" : siteConfig.getTextClickStart());
        mContinueLiveTV.setText(siteConfig.getTextContinueLive() == null ? "" : siteConfig.getTextContinueLive());

    }

    /**
     * Copies the LiveInfo fields; a missing intent or extra returns early and leaves the defaults
     * of portrait, resolution 0 and a limit of 0 hours.
     */
    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) return;
        LiveInfo liveInfo = intent.getParcelableExtra(EXTRA_LIVE_INFO);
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
        // The orientation is requested before any layout is set; the enum ordinal is passed and
        // mapped back to a screen orientation in setOrientation.
        if (mIsLivePortrait) {
            setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal());
        } else {
            setOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal());
        }
    }


    /**
     * Finds the views, seeds the labels and wires the listeners, then configures the pusher, so it
     * must run after the pusher and its config are created.
     */
    private void initView() {
        RelativeLayout mLiveRootLayout = findViewById(R.id.layout_root);
        mPauseCoverIV = findViewById(R.id.iv_pause_cover);
        mLiveCommentRecycler = findViewById(R.id.recycler_live_comment);
        mLiveCommentRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mLiveCommentAdapter = new LiveCommentAdapter(mContext);
        mLiveCommentRecycler.setAdapter(mLiveCommentAdapter);
        mLiveCommentAdapter.refresh(mLiveCommentList);
        mInLiveTimeTV = findViewById(R.id.tv_inLive_time);
        //获取当前直播时长
        String hour = String.valueOf(mLastLiveTime / 1000 / 60 / 60);
        String minute = String.valueOf(mLastLiveTime / 1000 / 60 % 60);
        String second = String.valueOf(mLastLiveTime / 1000 % 60);
        hour = hour.length() == 2 ? hour : "0" + hour;
        minute = minute.length() == 2 ? minute : "0" + minute;
        second = second.length() == 2 ? second : "0" + second;
        String formatDuration = String.format(inLiveDurationModel, hour, minute, second);
        mInLiveTimeTV.setText(formatDuration);
        mOnLineNumTV = findViewById(R.id.tv_online_num);
        // Counts show 0 until the first poll result arrives as an event.
        String onLineText = String.format(onLineNumModel, "0");
        mOnLineNumTV.setText(onLineText);
        mViewNumTV = findViewById(R.id.tv_view_num);
        String viewText = String.format(viewNumModel, "0");
        mViewNumTV.setText(viewText);
        ImageView mLiveOffIV = findViewById(R.id.iv_live_off);
        // Both this button and the back key open the exit dialog instead of finishing.
        mLiveOffIV.setOnClickListener(v -> ExitLiveDialogFragment.newInstance().show(this));
        mStartLiveTV = findViewById(R.id.tv_start_live);
        // The start and continue texts only check the toggle, so the toggle listener is the one
        // path for starting and resuming.
        mStartLiveTV.setOnClickListener(v -> mLiveStartAndPauseIV.setChecked(true));
        mContinueLiveTV = findViewById(R.id.tv_continue_live);
        mContinueLiveTV.setOnClickListener(v -> mLiveStartAndPauseIV.setChecked(true));
        //开启推流，暂停推流，恢复推流
        mLiveStartAndPauseIV = findViewById(R.id.rb_live_pause);
        // Unchecked means pause; checked means first start or resume, chosen by isInitStart. Flags
        // and visibility change only after the pusher call returns, so a throwing call just logs
        // the error.
        mLiveStartAndPauseIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //暂停直播
            if (!isChecked) {
                try {
                    mAlivcLivePusher.pause();
                    isPause = true;
                    //暂停时显示继续直播按钮
                    mStartLiveTV.setVisibility(View.GONE);
                    mContinueLiveTV.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e(TAG, "pause, error=" + e.getMessage());
                }
            } else {  //开始或恢复直播
                if (isInitStart) {
                    //初始开始推流
                    isInitStart = false;
                    try {
                        // startPushAysnc returns before pushing begins; the timers start later, in
                        // onPushStarted.
                        mAlivcLivePusher.startPushAysnc(mLivePushUrl);
                        isPause = false;
                        mStartLiveTV.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.i(TAG, "开启推流, error=" + e.getMessage());
                    }
                } else {
                    try {
                        //恢复时隐藏暂停封面
                        mPauseCoverIV.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_live_cover_gone));
                        mPauseCoverIV.setVisibility(View.GONE);
                        mAlivcLivePusher.resume();
                        isPause = false;
                        mContinueLiveTV.setVisibility(View.GONE);
                    } catch (Exception e) {
                        Log.e(TAG, "resume, error=" + e.getMessage());
                    }
                }

            }
        });
        //摄像头切换
        mLiveSwitchCameraIV = findViewById(R.id.rb_live_convert_camera);
        // While paused the box is flipped back and the pusher is not touched; the beauty and flash
        // toggles below follow the same rule.
        mLiveSwitchCameraIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPause) {
                mLiveSwitchCameraIV.setChecked(!isChecked);
                return;
            }
            try {
                mAlivcLivePusher.switchCamera();
            } catch (Exception e) {
                Log.e(TAG, "摄像头转换失败，error=" + e.getMessage());
            }
        });
        //美颜开关
        mLiveBeautyIV = findViewById(R.id.rb_live_beauty);
        // Checking it turns beauty on with fixed strengths; unchecking only switches beauty off
        // and sets no strengths.
        mLiveBeautyIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPause) {
                mLiveBeautyIV.setChecked(!isChecked);
                return;
            }
            try {
                if (isChecked) {
                    mAlivcLivePusher.setBeautyOn(true);
                    //美白值范围0-100，0代表关闭
                    mAlivcLivePusher.setBeautyWhite(70);
                    //磨皮值范围0-100，0代表关闭
                    mAlivcLivePusher.setBeautyBuffing(40);
                    //红润值范围0-100，0代表关闭
                    mAlivcLivePusher.setBeautyRuddy(40);
                    //瘦脸
                    mAlivcLivePusher.setBeautySlimFace(40);
                } else {
                    mAlivcLivePusher.setBeautyOn(false);
                }
            } catch (Exception e) {
                Log.e(TAG, "美颜失败，error=" + e.getMessage());
            }
        });
        mLiveFlashIV = findViewById(R.id.rb_live_flash);
        mLiveFlashIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isPause) {
                mLiveFlashIV.setChecked(!isChecked);
                return;
            }
            try {
                //开启闪光灯
                mAlivcLivePusher.setFlash(isChecked);
            } catch (Exception e) {
                Log.e(TAG, "闪光灯调整失败，error=" + e.getMessage());
            }
        });
        ImageView mLiveShareIV = findViewById(R.id.iv_live_share);
        //直播分享功能
        mLiveShareIV.setOnClickListener(v -> {
            // The share command takes its inputs as a map keyed by string constants; the title
            // doubles as the summary and the app icon is the fallback image.
            ShareListener shareListener = new ShareListener(this);
            Map<String, Object> shareData = new HashMap<>();
            shareData.put("cn.calsaza.business.Constant.activity", this);
            shareData.put("cn.calsaza.business.Constant.umShareListener", shareListener);
            shareData.put("cn.calsaza.business.Constant.umShareTitle", mLiveTitle);
            shareData.put("cn.calsaza.business.Constant.umShareSummary", mLiveTitle);
            shareData.put("cn.calsaza.business.Constant.umShareUrl", mLiveWebUrl);
            shareData.put("cn.calsaza.business.Constant.umShareImageUrl", mLiveCoverUrl);
            shareData.put("cn.calsaza.business.Constant.umShareDefaultImage", R.mipmap.icon);
            Control.INSTANCE.doCommand(new UMengShareCommand(new UMengShareReceiver()), shareData, null);
        });
        mLiveCommentET = findViewById(R.id.et_live_comment);
        //关闭全屏输入模式，键盘动作为发送
        mLiveCommentET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
        mLiveCommentET.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mLiveCommentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //限制输入的字符
                mInputComment = mLiveCommentET.getText().toString();
                // Example: pasting 160 chars shows the limit toast and keeps the first 150 with
                // the cursor at the end; setText re-enters this watcher, but the new length passes
                // the check.
                if (mInputComment.length() > MAX_NUM_OF_INPUT) {
                    Toast.makeText(mContext, liveCharsLimitModel, Toast.LENGTH_SHORT).show();
                    mLiveCommentET.setText(mInputComment.substring(0, MAX_NUM_OF_INPUT));
                    mLiveCommentET.setSelection(MAX_NUM_OF_INPUT);
                }
            }
        });
        // Handles only the send action; empty text or a missing sender does nothing, and every
        // action is reported as handled.
        mLiveCommentET.setOnEditorActionListener((v, actionId, event) -> {
            //点击发送后发送消息，同时清空输入框内容
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String content = mLiveCommentET.getText().toString();
                if (TextUtils.isEmpty(content) || mSendUserInfo == null) {
                    return true;
                }
                LiveComment liveComment = new LiveComment();
                liveComment.setComment(content);
                liveComment.setUsername(mUsername);
                liveComment.setAvatarUrl("");
                //封装消息
                KumanMessage msg = new KumanMessage();
                msg.setMsgType("text");
                LiveTextMsg liveTextMsg = new LiveTextMsg();
                liveTextMsg.setContent(content);
                liveTextMsg.setUserId(mSendUserInfo.getUserId());
                // The payload is serialized with fastjson and carries the content and sender id;
                // the field is cleared right after sending.
                msg.setContent(JSON.toJSON(liveTextMsg).toString());
                //发送消息
                KumanMsgKit.sendRoomMessage(msg);
                mLiveCommentET.setText("");
            }
            return true;
        });

        LinearLayout mLiveCoverInputLayout = findViewById(R.id.layout_live_pause);
        TextView mInputLiveCommentTV = findViewById(R.id.tv_cover_input);
        //触发评论输入布局
        mInputLiveCommentTV.setOnClickListener(v -> {
            mLiveCoverInputLayout.setVisibility(View.GONE);
            mCommentInputLayout.setVisibility(View.VISIBLE);
            mLiveFuncIV.setVisibility(View.GONE);
            mLiveFuncIV.setChecked(false);
            mLiveCommentET.requestFocus();
            //显示软键盘
            KeyboardHelper.showSoftKeyboard(mLiveCommentET);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLiveRootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        });
        ImageView mCloseLiveInputIV = findViewById(R.id.iv_close_input);
        // Undoes the open handler: restores the cover input and function button, hides the
        // keyboard and returns to fullscreen with zero padding.
        mCloseLiveInputIV.setOnClickListener(v -> {
            mLiveCoverInputLayout.setVisibility(View.VISIBLE);
            mCommentInputLayout.setVisibility(View.GONE);
            mLiveFuncIV.setVisibility(View.VISIBLE);
            //隐藏软件盘
            KeyboardHelper.closeSoftKeyboard(mLiveCommentET);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mLiveRootLayout.setPadding(0, 0, 0, 0);
        });
        mLivePreView = findViewById(R.id.live_preview);
        // Preview starts only once this callback reports that the surface exists.
        mLivePreView.getHolder().addCallback(mPreViewCallback);
        mCommentInputLayout = findViewById(R.id.layout_comment_input);
        mCommentInputLayout.setFitsSystemWindows(true);
        mCommentLayout = findViewById(R.id.layout_comment);
        mLiveFuncIV = findViewById(R.id.check_live_func);
        // Checked slides the function panel in and unchecked slides it out, each with its own
        // animation.
        mLiveFuncIV.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mLiveFuncLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_bottom_in));
                mLiveFuncLayout.setVisibility(View.VISIBLE);
            } else {
                mLiveFuncLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_bottom_out));
                mLiveFuncLayout.setVisibility(View.GONE);
            }
        });
        mLiveFuncLayout = findViewById(R.id.layout_live_func);
        initAliLivePush();
    }

    /**
     * Maps mLiveResolution 0, 1 and 2 to 480p, 540p and 720p; any other value keeps the config's
     * own default. The preview orientation matches the one requested in initData, so the pushed
     * frames line up with the screen.
     */
    private void initAliLivePush() {
        switch (mLiveResolution) {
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
        //帧率20FPS
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        //使能码率控制功能
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        //设置预览方向
        if (mIsLivePortrait) {
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
        } else {
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        }
        //设置音频编码格式
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        //设置清晰度优先模式
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        //设置预览显示模式 铺满全屏
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        //开启专业美颜
        mAlivcLivePushConfig.setBeautyOn(true); //美颜开关
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Professional);
        //瘦脸
        mAlivcLivePushConfig.setBeautyShortenFace(40);
        mAlivcLivePushConfig.setBeautyThinFace(40);
        try {
            // Init failures are logged and execution continues, so the listeners are attached in
            // either case.
            mAlivcLivePusher.init(this, mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "livePusher init IllegalArgumentException=" + e.toString());
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e(TAG, "livePusher init IllegalStateException=" + e.toString());
            e.printStackTrace();
        }
        //SDK回调监听
        mAlivcLivePusher.setLivePushErrorListener(mLivePushErrorListener);
        mAlivcLivePusher.setLivePushInfoListener(mLivePushInfoListener);
        mAlivcLivePusher.setLivePushNetworkListener(mLivePushNetworkListener);
        mAlivcLivePusher.setCustomDetect(mLivePushCustomDetect);
        mAlivcLivePusher.setCustomFilter(mLivePushCustomFilter);
    }

    /**
     * On first creation it starts preview with beauty off and autofocus on, so beauty stays off
     * until the beauty toggle is checked, even though the config enables it.
     */
    private final SurfaceHolder.Callback mPreViewCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.i(TAG + ",surfaceCreated");
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                try {
                    mAlivcLivePusher.startPreviewAysnc(mLivePreView);
                    //开启/关闭 美颜
                    mAlivcLivePusher.setBeautyOn(false);
                    //开启/关闭 自动聚焦
                    mAlivcLivePusher.setAutoFocus(true);
                } catch (Exception e) {
                    Log.e(TAG, "surfaceCreated， error=" + e.getMessage());
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e(TAG, ",surfaceChanged");
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.e(TAG, ",surfaceDestroyed");
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    //系统错误信息回调监听
    private final AlivcLivePushErrorListener mLivePushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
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
                    pusher.restartPushAync();
                } catch (Exception restartException) {
                    finish();
                }
            }
        }
    };

    //SDK事件消息回调监听
    private final AlivcLivePushInfoListener mLivePushInfoListener = new AlivcLivePushInfoListener() {
        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
            Log.i(TAG, "开始预览");
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {
            Log.e(TAG, "预览结束");
        }

        // The duration and report timers start here, once the SDK confirms the push, both with no
        // initial delay.
        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
            Log.i(TAG, "开始推流");
            //每隔1秒更新一次直播时长
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mUpdateLiveTimeTask, 0, 1, TimeUnit.SECONDS));
            //每隔5秒发送一次直播时长到服务器
            mScheduledFutureList.add(ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mSendLiveTimeTask, 0, 5, TimeUnit.SECONDS));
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
            Log.e(TAG, "丢帧");
        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int currentBit, int targetBit) {
        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int currentFps, int targetFps) {
        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher pusher) {
        }
    };

    //网络状态回调监听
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
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            Logger.i("发送数据超时");
        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            Logger.i("连接失败");
        }

        // Answers the pusher's request for a fresh push URL with null and only logs it.
        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            Logger.i("推流鉴权过期");
            return null;
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {
        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {
        }
    };

    //人脸识别回调监听
    private final AlivcLivePushCustomDetect mLivePushCustomDetect = new AlivcLivePushCustomDetect() {
        // Creates the face detector when the SDK asks for it; processing returns 0 when no
        // detector exists.
        @Override
        public void customDetectCreate() {
            mTaoFaceFilter = new TaoFaceFilter(getApplicationContext());
            mTaoFaceFilter.customDetectCreate();
        }

        @Override
        public long customDetectProcess(long textureId, int width, int height, int type, int l, long l1) {
            if (mTaoFaceFilter != null) {
                return mTaoFaceFilter.customDetectProcess(textureId, width, height, type, l, l1);
            }
            return 0;
        }

        @Override
        public void customDetectDestroy() {
            if (mTaoFaceFilter != null) {
                mTaoFaceFilter.customDetectDestroy();
            }
            mTaoFaceFilter = null;
        }
    };

    //人脸美颜回调监听
    private final AlivcLivePushCustomFilter mLivePushCustomFilter = new AlivcLivePushCustomFilter() {
        // Wraps the beauty filter; with no filter, processing returns the input texture unchanged
        // so frames pass through.
        @Override
        public void customFilterCreate() {
            mTaoBeautyFilter = new TaoBeautyFilter();
            mTaoBeautyFilter.customFilterCreate();
        }

        @Override
        public void customFilterUpdateParam(float whitening, float dermabrasion, float reddening, float internalSize,
                                            float thinFace, float shortenFace, float bigEye) {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterUpdateParam(whitening, dermabrasion, reddening, internalSize, thinFace, shortenFace, bigEye);
            }

        }

        @Override
        public void customFilterSwitch(boolean onOff) {
            if (mTaoBeautyFilter != null) {
                mTaoBeautyFilter.customFilterSwitch(onOff);
            }
        }

        @Override
        public int customFilterProcess(int inputTexture, int width, int height, long extra) {
            if (mTaoBeautyFilter != null) {
                return mTaoBeautyFilter.customFilterProcess(inputTexture, width, height, extra);
            }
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
     * Takes an enum ordinal; any value other than portrait or landscape-home-right leaves the
     * orientation unchanged.
     */
    private void setOrientation(int type) {
        if (type == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (type == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * A null or empty list leaves the comments as they are. Text and image messages become
     * comments and other types are skipped; the result is reversed before being passed to the
     * adapter, so a newest-first reply shows the oldest first.
     */
    private void refreshHistoryMsgList(List<KumanMessage> messages) {
        if (messages == null || messages.isEmpty()) return;
        List<LiveComment> comments = new ArrayList<>();
        for (KumanMessage message : messages) {
            String type = message.getMsgType();
            if ("text".equals(type)) {
                LiveTextMsg liveTextMsg = JSON.parseObject(message.getContent(), LiveTextMsg.class);
                LiveComment textComment = new LiveComment();
                textComment.setUsername(liveTextMsg.getUsername());
                textComment.setAvatarUrl(liveTextMsg.getAvatar());
                textComment.setComment(liveTextMsg.getContent());
                comments.add(textComment);
            } else if ("image".equals(type)) {
                LiveImageMsg liveImageMsg = JSON.parseObject(message.getContent(), LiveImageMsg.class);
                LiveComment imgComment = new LiveComment();
                imgComment.setUsername(liveImageMsg.getUsername());
                imgComment.setAvatarUrl(liveImageMsg.getAvatar());
                imgComment.setComment(liveImageMsg.getContent());
                comments.add(imgComment);
            }
        }
        Collections.reverse(comments);
        mLiveCommentAdapter.refresh(comments);
    }

    //请求直播间聊天室id
    private void requestLiveChatRoom(String userId) {
        // userId must be numeric text because it is parsed with Integer.parseInt; on success the
        // room id and sender are stored in the chat kit before the token request, and a failure is
        // only logged.
        clientFactory.requestLiveChatRoom(Integer.parseInt(userId), mLiveId, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String s) {
                mLiveChatRoom = s;
                KumanMsgKit.setCurrentRoomId(mLiveChatRoom);
                KumanMsgKit.setSendId(userId);
                requestTokenAndConnect(userId);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestLiveChatRoom failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    //请求token进行连接
    private void requestTokenAndConnect(String userId) {
        // On success the token is saved, the chat kit connects with its server, token and key id,
        // and only after onConnected is the send token set and the room joined; join results are
        // only logged.
        chatClientFactory.requestKumanToken(Integer.parseInt(userId), new HNCallback<HNTokenResp, HNError>() {
            @Override
            public void onSuccess(HNTokenResp hnTokenResp) {
                AccountUtils.updateRCToken(hnTokenResp.getToken());
                //连接聊天室
                KumanMsgKit.connect(hnTokenResp.getServer(), hnTokenResp.getToken(), hnTokenResp.getAccessKeyId(), new KumanIMClient.OnConnectListener() {
                    @Override
                    public void onConnected() {
                        KumanMsgKit.setSendToken(hnTokenResp.getToken());
                        //连接成功后加入聊天室
                        KumanMsgKit.joinChatRoom(mLiveChatRoom, new KumanIMClient.StatusListener() {
                            @Override
                            public void onSuccess(Object o) {
                                Logger.i(TAG + ", joinChatRoom success");
                            }

                            @Override
                            public void onFail(int i, String s) {
                                Logger.i(TAG + ", joinChatRoom fail, code=" + i + "  msg=" + s);
                            }
                        });
                    }

                    @Override
                    public void onDisconnect() {
                    }
                });
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it opens the exit dialog.
        ExitLiveDialogFragment.newInstance().show(KumanLiveActivity.this);
    }

    /**
     * Runs on the main thread; it returns early when the label is still null, before initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveOnLineNum(EventOnUpdateLiveOnLine liveOnlineNum) {
        int onLineNum = liveOnlineNum.getOnLineNum();
        String onLineStr = String.format(onLineNumModel, String.valueOf(onLineNum));
        if (mOnLineNumTV == null) return;
        mOnLineNumTV.setText(String.valueOf(onLineStr));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveViewersNum(EventOnUpdateLiveViewers liveViewers) {
        int viewersNum = liveViewers.getViewersNum();
        String views = String.format(viewNumModel, String.valueOf(viewersNum));
        if (mViewNumTV == null) return;
        mViewNumTV.setText(views);
    }

    //直播时长计时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshInLiveTime(EventOnRefreshLiveTime liveTime) {
        // Example: 45,000 ms is 45 s, which shows as 00, 00 and 45.
        long inLiveTime = liveTime.getInLiveTime() / 1000;
        String hour = String.valueOf(inLiveTime / 60 / 60);
        String minute = String.valueOf(inLiveTime / 60 % 60);
        String second = String.valueOf(inLiveTime % 60);
        hour = hour.length() == 2 ? hour : "0" + hour;
        minute = minute.length() == 2 ? minute : "0" + minute;
        second = second.length() == 2 ? second : "0" + second;
        String formatDuration = String.format(inLiveDurationModel, hour, minute, second);
        if (mInLiveTimeTV == null) return;
        mInLiveTimeTV.setText(formatDuration);
    }

    //开播时长到顶
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveTimeTop(EventOnLiveTimeTop liveTimeTop) {
        // 停止推流
        if (mAlivcLivePusher != null && mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        LiveTimeLimitDialogFragment.newInstance(mLiveLimitTime).show(KumanLiveActivity.this);
    }
}
