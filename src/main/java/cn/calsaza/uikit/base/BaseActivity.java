/*
 * Common base for the app's screens: each instance joins a static activity stack on create and
 * leaves it on destroy, pins the font scale at the default, and gives every layout except splash
 * and welcome a transparent status bar. While an activity is resumed, a pooled scheduler fires
 * every 30 seconds and posts a message to a static main-thread handler, which calls
 * handleUserStatus on the activity in front. If the server reports the user offline, logout runs
 * the logout and push-unbind commands and clears the stored account and cookies. The class also
 * offers double-press exit from home, share setup through UMeng commands, and store registration
 * with the shared dispatcher.
 */
package cn.calsaza.uikit.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.dispatcher.HNDispatcher;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.LogoutCommand;
import cn.calsaza.function.command.PushUnBindCommand;
import cn.calsaza.function.command.UMengShareCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.receiver.LogoutReceiver;
import cn.calsaza.function.receiver.PushUnBindReceiver;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnGetPushToken;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.splash.SplashActivity;
import cn.calsaza.uikit.ui.splash.WelcomeActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础activity，供其他activity继承
 * 完成一些子类的common操作
 */

@SuppressLint("Registered")
public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Built from the class literal rather than getClass(), so the tag reads "BaseActivity" in
     * every subclass.
     */
    private final String TAG = BaseActivity.class.getSimpleName();


    /**
     * Process-wide default dispatcher; registerStore adds stores to it, as openShare does.
     */
    private HNDispatcher dispatcher = HNDispatcher.getDefault();


    // activity栈
    private static List<Activity> activityList = new ArrayList<>();

    /**
     * Shared singleton: onGetPushToken writes the push token and status into it, and openShare
     * reads its loginInfo for share keys.
     */
    protected AppInfoModel appInfo = AppInfoModel.INSTANCE;
    public AppConfigModel appConfig = null;

    // 退出应用
    private static long lastClickTime = 0L;

    // 检查用户状态
    private static final int MSG_CHECK_USER_STATUS = 100;
    /**
     * Handle of the periodic check started in onResume, kept so onPause can cancel it; it is
     * replaced on every resume.
     */
    private ScheduledFuture mCheckUserStatusFuture;
    /**
     * Runs on a pool thread and only posts a message, so the status check and its toast run on the
     * main looper. It reads the static mHandler at run time, so it reaches whichever activity
     * resumed last.
     */
    private static final Runnable mCheckUserStatusTask = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(MSG_CHECK_USER_STATUS);
        }
    };

    /**
     * Routes MSG_CHECK_USER_STATUS to handleUserStatus on the activity it was built with; any
     * other what value is ignored.
     */
    private static class BaseHandler extends HNWeakHandler<BaseActivity> {

        public BaseHandler(Looper myLooper, BaseActivity mActivity) {
            super(myLooper, mActivity);
        }

        // 检查user身份
        @Override
        protected void handleMessage(BaseActivity mActivity, Message msg) {
            switch (msg.what) {
                case MSG_CHECK_USER_STATUS:
                    mActivity.handleUserStatus();
                    break;
            }
        }
    }

    /**
     * Static and rebound to each BaseActivity as it resumes, so handleUserStatus runs against
     * the activity currently in the foreground.
     */
    private static BaseHandler mHandler;

    /**
     * 初始化需要实现的一些store
     * 需要实现这方法，用于初始化一些store
     */
    protected abstract void registerStores();

    /**
     * 初始化“基础”数据
     */
    protected void initData() {
    }


    public BaseActivity() {
    }

    /**
     * When the incoming configuration has a non-default font scale, calling getResources resets
     * the resources before the superclass handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Keeps text at font scale 1 despite the system font-size setting. When the current scale
        // differs (for example 1.15), the configuration is replaced with one built by
        // setToDefaults, which resets every field of the new object, not only fontScale.
        if (res.getConfiguration().fontScale != 1) {
            //非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void setContentView(@LayoutRes int id) {
        super.setContentView(id);

        // The test compares layout ids, so it applies only when a subclass passes a resource id
        // here. Splash and welcome keep their window as set; every other layout gets the keyboard
        // hidden on entry and the immersive status bar.
        if (R.layout.activity_splash != id
                && R.layout.activity_welcome != id) {

            Window window = getWindow();
            if (null != window) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            setImmersiveStatusBar(this);
        }


    }

    /**
     * Looks up the platform's status_bar_height dimension by name. It returns 0 when the lookup
     * yields id 0, and otherwise the size in pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void setImmersiveStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }

        // Below KitKat nothing is changed; from KitKat on, the status bar starts out translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // From Lollipop on, content is laid out behind the bar, and the translucent flag is
            // cleared in favour of a drawn transparent bar color, which setStatusBarColor
            // requires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            // 沉浸式状态栏字体变为黑色
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This replaces the Lollipop flags rather than adding to them. On M and later the
                // value becomes LIGHT_STATUS_BAR | LAYOUT_FULLSCREEN (dark icons), and
                // LAYOUT_STABLE is dropped.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // From N on, reflection sets the DecorView's semi-transparent status bar color
                    // field to transparent. If the class or field is absent, the exception is
                    // printed and the bar keeps its default tint.
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);  //修改原statuBar的底色为透明
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } else {
                // Below N the translucent-status flag is OR-ed back into the window attributes, so
                // on Lollipop and M it ends up set again after the clear above.
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }
    }

    /**
     * Finishes every activity in the static stack, which ends the app from the user's view;
     * entries are removed on destroy.
     */
    private void finishAll() {
        for (Activity activity : activityList) {
            if (null != activity) {
                activity.finish();
            }
        }
        // Cleared after the loop, so the list is empty at once rather than only as each onDestroy
        // removes its own entry.
        activityList.clear();
    }

    /**
     * findViewById()的快捷方式，实际上是调用 Activity layout中的 findViewById()
     */
    protected final <E extends View> E getView(int id) {
        // Unchecked cast: the caller's target type fixes E. A mismatched view type therefore fails
        // with ClassCastException at the caller's assignment, not inside this method.
        return (E) findViewById(id);
    }

    /**
     * 注册Store
     *
     * @param key 阅读时能推测出类用途的字段
     *            Example e.g. "store_admin" for Admin Store, "store_news" for News Store
     */
    protected void registerStore(String key, Store store) {
        dispatcher.register(key, store);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every created activity joins the static stack, so that exit can finish them all.
        activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the entry on destroy keeps destroyed activities out of the stack.
        activityList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler bound to this activity replaces the static one, so later checks act on the
        // activity now in front.
        mHandler = new BaseHandler(Looper.getMainLooper(), this);
        // The first check runs at once (delay 0); after that the task runs 30 seconds after each
        // previous run ends.
        mCheckUserStatusFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(
                mCheckUserStatusTask,
                0, 30, TimeUnit.SECONDS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending check messages and stops the periodic task; the next onResume starts both
        // again.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mCheckUserStatusFuture);
    }

    @Override
    public void onBackPressed() {

        // Back is swallowed on the welcome and splash screens and turned into the double-press
        // exit on home. Elsewhere it gets default handling, and an IllegalStateException from that
        // is logged instead of propagating.
        if (this instanceof WelcomeActivity) {

        } else if (this instanceof SplashActivity) {

        } else if (this instanceof HomeActivity) {
            // 点击后退按钮
            exit();
        } else {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                Log.e(TAG, "onBackPressed exception:" + e);
            }
        }
    }

    /**
     * Client that handleUserStatus uses to fetch the user's server-side info.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * Does nothing when no user is stored. Otherwise it asks the server about the stored user; an
     * offline reply logs out, posts a page-refresh event and shows a toast. Failures are ignored,
     * and the next periodic run asks again.
     */
    private void handleUserStatus() {

        HNUserInfo userInfo = AccountUtils.getHNUserInfo();

        if (null == userInfo) {
            return;
        }

        String userId = userInfo.getUserId();

        clientFactory.getUserInfo(userId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp event) {
                Logger.i(TAG + ", handleUserStatus  online=" + event.isOnline());
                if (!event.isOnline()) {
                    logout();
                    EventBus.getDefault().post(new EventOnPageRefresh());
                    // The toast text comes from the site config in the cached multi-language JSON.
                    // If that JSON parses to null or has no site config, the bundled
                    // toast_account_offline string is used.
                    String textString = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
                    MultiLanguageTextResp text = new Gson().fromJson(textString, MultiLanguageTextResp.class);
                    TextSiteConfigResp textSiteConfig = (null == text) ? null : text.getSiteConfig();
                    Toast.makeText(getApplicationContext(), null == textSiteConfig ? getString(R.string.toast_account_offline) : textSiteConfig.getTextToastAccountOffline(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }


    /**
     * Both commands get the same map, which holds the user id string itself, so clearing the
     * account afterwards leaves the id they received intact. With no stored user the id is an
     * empty string. The auth listener's callbacks are empty, so this method does not observe the
     * third-party logout result.
     */
    public void logout() {

        // 第三方登录监听
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        };

        Map<String, Object> extra = new HashMap<>();
        extra.put("cn.calsaza.business.Constant.activity", this);
        extra.put("cn.calsaza.business.Constant.umAuthListener", umAuthListener);

        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        String userId = null == userInfo ? "" : userInfo.getUserId();

        extra.put("cn.calsaza.business.Constant.userId", userId);
        Control.INSTANCE.doCommand(new LogoutCommand(new LogoutReceiver()), extra, null);
        Control.INSTANCE.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), extra, null);
        HNMsgKit.logout();
        AccountUtils.clearHNUserInfo();
        CookieRealmHelper.clearUserCookie(getApplicationContext());
        CookieUtils.removeCookie(getApplicationContext());
    }


    /**
     * True only for the six listed module codes, matched case-sensitively. Null gives false
     * because equals is called on the literal.
     */
    public boolean isOriginModuleCode(String moduleCode) {
        if ("house".equals(moduleCode)) {
            return true;
        } else if ("job".equals(moduleCode)) {
            return true;
        } else if ("info".equals(moduleCode)) {
            return true;
        } else if ("waimai".equals(moduleCode)) {
            return true;
        } else if ("article".equals(moduleCode)) {
            return true;
        } else if ("tieba".equals(moduleCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for "index" or "member", case-sensitive; null gives false.
     */
    public boolean isHomeNavCode(String navCode) {
        if ("index".equals(navCode)) {
            return true;
        } else if ("member".equals(navCode)) {
            return true;
        }
        return false;
    }

    /**
     * The first press, or any press more than 2000 ms after the last recorded one, records the
     * time and shows a hint. A press within 2000 ms finishes every stacked activity. For example,
     * presses at 10000 and 11500 are 1500 ms apart, so the second closes the app. lastClickTime is
     * static, so this window is shared by all activities.
     */
    protected void exit() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            finishAll();
        }

    }


    // 第三方分享
    protected void openShare(String title, String summary, String shareUrl, String shareImageUrl) {

        // Registers a new UMeng store under "store_umeng" on every share call, before the actions
        // are built.
        registerStore("store_umeng", new UMengStore());

        StatusListener statusListener = new StatusListener() {

            @Override
            public void start() {
            }

            @Override
            public void end() {
            }
        };

        // Social-login keys are read from the per-platform JSON strings in appInfo.loginInfo; when
        // loginInfo is null every key is an empty string.
        new ActionsCreator(this, null, statusListener)
                //umeng
                .withQQAppId(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getQQ(), "appid") : "")
                .withQQAppKey(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getQQ(), "appkey") : "")
                .withWechatAppId(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getWechat(), "appid") : "")
                .withWechatSecret(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getWechat(), "appsecret") : "")
                .withWeiboAkey(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getSina(), "akey") : "")
                .withWeiboSkey(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getSina(), "skey") : "")
                .init_umeng();

        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.i("umeng share start " + share_media.getName() + share_media.toString());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.i("umeng share result end");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.i("umeng share result error");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.i("umeng share result cancel");
            }

        };

        // All share parameters reach UMengShareCommand through this map under constant key names,
        // with the app icon passed as the default image.
        Map<String, Object> extra = new HashMap<>();
        extra.put("cn.calsaza.business.Constant.activity", this);
        extra.put("cn.calsaza.business.Constant.umShareListener", umShareListener);
        extra.put("cn.calsaza.business.Constant.umShareTitle", title);
        extra.put("cn.calsaza.business.Constant.umShareSummary", summary);
        extra.put("cn.calsaza.business.Constant.umShareUrl", shareUrl);
        extra.put("cn.calsaza.business.Constant.umShareImageUrl", shareImageUrl);
        extra.put("cn.calsaza.business.Constant.umShareDefaultImage", R.mipmap.icon);

        Control.INSTANCE.doCommand(new UMengShareCommand(new UMengShareReceiver()), extra, null);
    }

    /**
     * Parses json with fastjson and returns the value stored under key. Text that parses to null
     * yields "", a missing key yields null, and malformed text throws. For example, {"appid":"x"}
     * with key "appid" gives "x".
     */
    public static String getConfigValue(String json, String key) {
        JSONObject object = JSON.parseObject(json);
        return null == object ? "" : object.getString(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMeng, so share and auth flows started from this activity
        // receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus handler on the main thread; it runs only for instances registered with EventBus. It
     * stores the new token and sets pushStatus to "on" or "off" from the saved push preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPushToken(EventOnGetPushToken event) {
        appInfo.pushToken = event.getPushToken();
        if (AccountUtils.getPushStatus(getApplicationContext())) {
            appInfo.pushStatus = "on";
        } else {
            appInfo.pushStatus = "off";
        }
    }
}
