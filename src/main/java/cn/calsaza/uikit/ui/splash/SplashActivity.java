/*
 * Decides where the app goes at launch and can show a timed advertisement. onCreate sends a first
 * run or a changed version to the welcome screen. Otherwise it requests the app config from the
 * server and, two seconds later, checks the cached config as a fallback. Whichever source reaches
 * updateUI first applies the config, chooses HTTP or HTTPS, and then either opens the home screen
 * or shows the splash image with a countdown ticking once a second. Timer tasks only post
 * messages, so all UI work runs in SplashHandler on the main looper.
 */
package cn.calsaza.uikit.ui.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.LocationHelper;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.home.HomeActivity;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends BaseActivity {
    private final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Lets updateUI run its body once per instance, so the cache fallback and the network reply
     * cannot both navigate.
     */
    private boolean mIsUpdatingUI = false;
    private HNClientFactory clientFactory;

    public SplashActivity() {
        clientFactory = new HNClientFactory();
    }

    /**
     * Message codes for SplashHandler: one countdown tick, and the single check of the cached
     * config.
     */
    private static final int MSG_UPDATE_ADV_COUNTDOWN = 120;
    private static final int MSG_CHECK_CONFIG = 121;
    /**
     * Map type from the server config, passed to the locator. It stays empty until onSuccess sets
     * it.
     */
    private String mCurrentMapType = "";

    @SuppressLint("MissingPermission")
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {

        // Starts locating once permission is held. Both callbacks are empty, so the outcome never
        // affects navigation.
        LocationHelper locationHelper = new LocationHelper(getApplicationContext());
        locationHelper.startLocate(false, mCurrentMapType, null, new HNCallback<SiteCity, HNError>() {
            @Override
            public void onSuccess(SiteCity location) {

            }

            @Override
            public void onFail(HNError e) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions1, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions1, grantResults);
        // Forwards the result so the dispatcher can start locating if the location request was
        // granted.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //splash页面不能进行侧滑操作
        getSwipeBackLayout().setEnableGesture(false);
        String nowVersion = CommonUtil.getVersionName(getApplicationContext());
        // Both versions are read before either branch overwrites the stored one.
        String lastVersion = AppUtils.getLastVersionName(getApplicationContext());
//判断是否是首次启动
        if (CommonUtil.isFirstRun(getApplicationContext())) {
            // A first run stores the current version, so the next launch with the same version
            // skips both welcome branches. It also unbinds the push account, and it never loads
            // config here.
            appInfo.isFirstRun = true;
            AppUtils.updateLastVersion(getApplicationContext(), nowVersion);

            unbindPushAlias();

            WelcomeActivity.open(this);
            return;
        }
//判断当前版本和上次版本是否有变更
        if (!nowVersion.equals(lastVersion)) {
            // The new version is stored first, so the welcome screen and logout happen once per
            // version change.
            AppUtils.updateLastVersion(getApplicationContext(), nowVersion);

            //清掉登录缓存
            logout();
            WelcomeActivity.open(this);
            return;
        }
        appInfo.isFirstRun = false;
        // The handler is created only on this path, before initData schedules the tasks that post
        // to it.
        mHandler = new SplashHandler(Looper.getMainLooper(), this);
        initData();
    }


    /**
     * Static so the static Runnables below can reach it. Each Runnable posts only when a handler
     * exists.
     */
    private static SplashHandler mHandler;
    private static final Runnable mAdvCountDownTask = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_UPDATE_ADV_COUNTDOWN);
            }
        }
    };

    private static final Runnable mConfigCheckTask = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_CHECK_CONFIG);
            }
        }
    };

    /**
     * The countdown and cache-check futures are kept so that every exit path can cancel them.
     */
    private ScheduledFuture mAdvDurationFuture;
    private ScheduledFuture mConfigCheckFuture;
    private TextView mAdvDurationTV;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks and checks keeps queued messages from being handled after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        ScheduleThreadPoolManager.getInstance().cancelTask(mAdvDurationFuture);
        ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
    }

    private static class SplashHandler extends HNWeakHandler<SplashActivity> {

        SplashHandler(Looper looper, SplashActivity target) {
            super(looper, target);
        }

        @Override
        protected void handleMessage(SplashActivity target, Message msg) {
            // The target can arrive null, and then the message is dropped.
            if (target == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_ADV_COUNTDOWN:
                    // Each tick shows the remaining seconds and then decrements. With a time of 3,
                    // the label reads 3, 2 and 1 at 0, 1 and 2 seconds, and the tick at 3 seconds
                    // opens the home screen.
                    if (target.mAdvDuration > 0) {
                        target.mAdvDurationTV.setVisibility(View.VISIBLE);
                        target.mAdvDurationTV.setText(String.valueOf(target.mAdvDuration));
                        target.mAdvDuration--;

                    } else {
                        // Further ticks are cancelled before the app leaves for the home screen.
                        ScheduleThreadPoolManager.getInstance().cancelTask(target.mAdvDurationFuture);
                        target.mAdvDurationTV.setVisibility(View.GONE);
                        HomeActivity.open(target, "", SkinHelper.getSKinConfig(target.getApplicationContext()));
                    }
                    break;
                case MSG_CHECK_CONFIG:

                    // The check is scheduled only once, so cancelling here just clears its future.
                    ScheduleThreadPoolManager.getInstance().cancelTask(target.mConfigCheckFuture);
                    AppConfigModel appConfig = AccountUtils.getAppConfigs(target);
                    String androidIndex = appConfig == null ? "" : appConfig.getAndroidIndex();
                    // A cache without androidIndex does nothing here, and the network reply
                    // decides what happens next.
                    if (!TextUtils.isEmpty(androidIndex)) {
                        target.updateUI(appConfig);
                    }
                    break;
            }
        }
    }


    @Override
    public void registerStores() {

    }

    /**
     * Seconds left on the advertisement countdown. It is set from the config and decremented by
     * each tick.
     */
    private int mAdvDuration;

    @Override
    protected void initData() {
        // This request and the two-second cache check race, and either one may call updateUI
        // first.
        clientFactory.getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onFail(HNError appConfigError) {
                // The home screen opens at once only when no usable cached config exists.
                // Otherwise the cache check scheduled below applies the cached one.
                Logger.i(TAG + ", getAppConfig failed, errCode:" + appConfigError.code() + "  errMsg:" + appConfigError.msg());
                AppConfigModel cachedConfig = AccountUtils.getAppConfigs(SplashActivity.this);
                if (cachedConfig == null || TextUtils.isEmpty(cachedConfig.getAndroidIndex())) {
                    HomeActivity.open(SplashActivity.this, "", SkinHelper.getSKinConfig(getApplicationContext()));
                }

            }

            @Override
            public void onSuccess(AppConfigModel appConfig) {
                // A null reply leaves the decision to the cache check.
                if (appConfig == null) {
                    return;
                }
                // Skin and map type are saved even when updateUI then returns early because the
                // cache check already ran it.
                SkinHelper.saveSkinConfig(getApplicationContext(), appConfig.getHomeSkin());
                mCurrentMapType = appConfig.getCurrentMapType();
                //定位
                SplashActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(SplashActivity.this);
                //获取到数据，停止检测磁盘缓存数据
                if (mHandler != null) {
                    // Clearing pending messages and cancelling the check stops the cached config
                    // from being applied after this fresh one.
                    mHandler.removeCallbacksAndMessages(null);
                }
                ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
                updateUI(appConfig);
            }
        });

        //延时2秒检测本地磁盘缓存
        mConfigCheckFuture = ScheduleThreadPoolManager.getInstance().schedule(mConfigCheckTask, 2, TimeUnit.SECONDS);
    }

    private void unbindPushAlias() {
        // Both outcomes are only logged, and launch continues either way.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.i("aliyun push unbindAccount success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i("aliyun push unbindAccount error: " + errorCode);
            }
        });
    }

    private void updateUI(AppConfigModel appConfig) {

        if (mIsUpdatingUI) {
            return;
        }
        mIsUpdatingUI = true;

        if (appConfig == null) {
            return;
        }

        // The accepted config is kept on the activity, saved through AccountUtils for the cache
        // fallback on later launches, and copied into appInfo.
        this.appConfig = appConfig;
        // Anything not starting with "https" selects plain HTTP, including a null androidIndex.
        if (this.appConfig.getAndroidIndex() != null && this.appConfig.getAndroidIndex().startsWith("https")) {
            API.getInstance().setHttp(false);
        } else {
            API.getInstance().setHttp(true);
        }
        AccountUtils.updateAppConfigs(getApplicationContext(), this.appConfig);

        appInfo.platformUrl = this.appConfig.getAndroidIndex();
        appInfo.loginInfo = this.appConfig.getLoginConnect();

        AppConfigModel.Started started = this.appConfig.getStarted();
        // A missing started section, a zero time or an empty image source means no advertisement,
        // and the home screen opens directly.
        if (started == null) {
            mAdvDuration = 0;
            HomeActivity.open(this, "", SkinHelper.getSKinConfig(getApplicationContext()));
            return;
        }

        mAdvDuration = started.getTime();

        if (started.getTime() == 0 || TextUtils.isEmpty(started.getSrc())) {
            HomeActivity.open(this, "", SkinHelper.getSKinConfig(getApplicationContext()));
            return;
        }

        // The splash layout is inflated only when an advertisement is shown.
        setContentView(R.layout.activity_splash);
        SimpleDraweeView splashImage = getView(R.id.iv_splash);
        mAdvDurationTV = getView(R.id.tv_adv_duration);
        splashImage.setEnabled(true);

        FrescoUtils.loadImage(started.getSrc(), splashImage);
        // A tap stops both timers and all pending messages before opening the ad link, so the
        // countdown cannot also open the home screen.
        splashImage.setOnClickListener((v) -> {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            ScheduleThreadPoolManager.getInstance().cancelTask(mConfigCheckFuture);
            ScheduleThreadPoolManager.getInstance().cancelTask(mAdvDurationFuture);
            HomeActivity.openAd(this, started.getLink());
        });

        // The first tick runs immediately and the next ones follow one second apart. Each tick
        // posts MSG_UPDATE_ADV_COUNTDOWN to the handler.
        mAdvDurationFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mAdvCountDownTask, 0, 1, TimeUnit.SECONDS);
    }
}
