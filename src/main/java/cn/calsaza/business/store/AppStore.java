/*
 * Connects the hybrid web page to native features by reacting to AppAction messages. onAction
 * switches on the action's type string; most cases register a named JavaScript bridge handler on
 * the inherited webView, which later runs when page script calls that name, while the config,
 * navigation-bar, menu and page-back cases act at once. Handlers read JSON from the page, call
 * AccountUtils, LocationUtils and server clients, run commands through the inherited control
 * object, post EventBus events, or hand results to a ResultListener supplied in the action's data
 * map. Push token and push status are shared through the AppInfoModel.INSTANCE singleton, which
 * the login and push handlers write and getAppInfo and getPushStatus read. A handler only exists
 * after its action has been dispatched, so the matching action must arrive before the page calls
 * that name.
 */
package cn.calsaza.business.store;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.calsaza.business.actions.AppAction;
import cn.calsaza.business.event.AppEvent;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.HNUserInfoModel;
import cn.calsaza.business.model.ImageDataModel;
import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.MapDataModel;
import cn.calsaza.business.model.PrivateChatInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.BadgeCommand;
import cn.calsaza.function.command.LogoutCommand;
import cn.calsaza.function.command.PushBindCommand;
import cn.calsaza.function.command.PushOffCommand;
import cn.calsaza.function.command.PushOnCommand;
import cn.calsaza.function.command.PushUnBindCommand;
import cn.calsaza.function.command.UMengImageShareCommand;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.BadgeReceiver;
import cn.calsaza.function.receiver.LogoutReceiver;
import cn.calsaza.function.receiver.PushBindReceiver;
import cn.calsaza.function.receiver.PushOffReceiver;
import cn.calsaza.function.receiver.PushOnReceiver;
import cn.calsaza.function.receiver.PushUnBindReceiver;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.update.UpdateChecker;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Store specialised for AppAction; uses the inherited webView, activity, control and
 * statusListener fields, none of which are declared here.
 */
public class AppStore extends Store<AppAction> {

    /**
     * Prefix for every Logger message written by this store; it holds the simple class name
     * "AppStore".
     */
    private final String TAG = AppStore.class.getSimpleName();

    @Override
    public void onAction(AppAction action) {
        // The base Store handling runs before this store's own dispatch.
        super.onAction(action);
        // Every action's data must be null or a Map, because this cast runs for every type before
        // the switch; a payload of another class throws ClassCastException here.
        Map<String, Object> map = (Map<String, Object>) action.getData();
        // Type strings not listed below fall through and do nothing; cases that need a listener
        // skip the call when data is null.
        switch (action.getType()) {
            case "type_app_config":
                getAppConfigRequest();
                break;
            case "type_show_navigationbar":
                showNavigationBar();
                break;
            case "type_hide_navigationbar":
                hideNavigationBar();
                break;
            case "type_toggle_app_menu":
                toggleAppMenu();
                break;
            case "type_get_app_info":
                getAppInfo();
                break;
            case "type_app_logout":
                logout();
                break;
            case "type_app_login_finish":
                loginFinish();
                break;
            case "type_update_app_badge_value":
                updateBadge();
                break;
            case "type_get_push_status":
                getPushStatus();
                break;
            case "type_set_push_status":
                setPushStatus();
                break;
            case "type_get_cache_size":
                getCacheSize();
                break;
            case "type_clear_cache":
                clearCache();
                break;
            case "type_show_qrcode_scan":
                if (map != null) {
                    // The listener comes from the "listener" key; if the key is missing, null is
                    // passed and the registered handler ignores page calls.
                    showQRCodeScan((ResultListener<CallBackFunction>) map.get("listener"));
                }
                break;
            case "type_set_drag_refresh":
                if (map != null) {
                    setDragRefresh((ResultListener<String>) map.get("listener"));
                }
                break;
            case "type_get_geocoder":
                getGeocoder();
                break;
            case "type_page_reload":
                pageReload();
                break;
            case "type_create_live":
                if (map != null) {
                    showCreateLive((ResultListener<LiveInfoModel>) map.get("listener"));
                }
                break;
            case "type_invoke_private_chat":
                if (map != null) {
                    invokePrivateChat((ResultListener<PrivateChatInfoModel>) map.get("listener"));
                }
                break;
            case "type_post_tieba":
                if (map != null) {
                    postTieBa((ResultListener<Boolean>) map.get("listener"));
                }
                break;
            case "type_check_app_update":
                checkAppUpdate();
                break;
            case "type_skip_app_map":
                skipAppMap();
                break;
            case "type_go_back":
                goBack();
                break;
            case "type_invoke_record":
                if (map != null) {
                    invokeRecord((ResultListener<Void>) map.get("listener"));
                }
                break;
            case "type_invoke_video":
                if (map != null) {
                    invokeVideo((ResultListener<Boolean>) map.get("listener"));
                }
                break;
            case "type_invoke_post_date_dynamic":
                if (map != null) {
                    invokePostDateDynamic((ResultListener<Boolean>) map.get("listener"));
                }
                break;
            case "type_hide_app_menu":
                if (map != null) {
                    hideAppMenu((ResultListener<Void>) map.get("listener"));
                }
                break;
            case "type_invoke_city":
                if (map != null) {
                    invokeCity((ResultListener<Boolean>) map.get("listener"));
                }
                break;
            case "type_invoke_homepage":
                invokeHomepage();
                break;
            case "type_page_close":
                pageClose();
                break;
            case "type_page_back":
                pageBack();
                break;
            case "type_page_refresh":
                pageRefresh();
                break;
            case "type_change_language":
                changeLanguage();
                break;
            case "type_save_image":
                if (map != null) {
                    saveImage((ResultListener<ImageDataModel>) map.get("listener"));
                }
                break;
            case "type_share_image":
                shareImage();
                break;
            case "type_redirect_native":
                if (map != null) {
                    redirectNative((ResultListener<String>) map.get("listener"));
                }
                break;
        }
    }

    /**
     * 重定向到原生页面
     * @param listener
     */
    private void redirectNative(final ResultListener<String> listener) {

        // The raw data string is forwarded without parsing, and the bridge callback is never used,
        // so the page gets no reply.
        webView.registerHandler("redirectNative", (data, function) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });

    }

    /**
     * 分享图片
     */
    private void shareImage() {

        webView.registerHandler("appShareImage", (data, function) -> {

            // The image URL comes from the "imageUrl" key and stays empty when that key is absent.
            JSONObject dataJson = JSON.parseObject(data);
            String dataRet = "";
            if (dataJson.getString("imageUrl") != null) {
                dataRet = dataJson.getString("imageUrl");
            }

            // The page is answered "success" before the share command runs, so the reply does not
            // reflect how the share ends.
            if (function != null) {
                function.onCallBack("success");
            }

            // Command arguments travel in a map keyed by these constant-style strings; the share
            // listener is null and the default image is -1.
            Map<String, Object> map = new HashMap<>();
            map.put("cn.calsaza.business.Constant.activity", activity);
            map.put("cn.calsaza.business.Constant.umShareListener", null);
            map.put("cn.calsaza.business.Constant.umShareImage", dataRet);
            map.put("cn.calsaza.business.Constant.umShareDefaultImage", -1);
            // A null result listener means nothing reports back when the share command finishes.
            control.doCommand(new UMengImageShareCommand(new UMengShareReceiver()), map, null);

        });

    }

    /**
     * 保存图片
     * @param listener
     */
    private void saveImage(final ResultListener<ImageDataModel> listener) {

        webView.registerHandler("saveImage", (data, function) -> {

            // The image value comes from the "value" key, empty when absent.
            JSONObject dataJson = JSON.parseObject(data);
            String dataRet = "";
            if (dataJson.getString("value") != null) {
                dataRet = dataJson.getString("value");
            }
            ImageDataModel model = new ImageDataModel(dataRet);
            // The bridge callback travels inside the model so the listener can answer the page
            // itself.
            model.setFunction(function);

            if (listener != null) {
                listener.onResult(model);
            }

            // After the listener returns, this handler also answers "success" on the same
            // callback.
            if (function != null) {
                function.onCallBack("success");
            }

        });

    }

    /**
     * 切换语言
     */
    private void changeLanguage() {

        webView.registerHandler("changeLanguage", (data, function) -> {

            // The raw payload is logged before the null check so empty calls still show up.
            Logger.i(TAG + ", data=" + data);

            if (data == null) {
                return;
            }

            JSONObject dataJson = JSON.parseObject(data);

            // The language code is read from the "region" key; a missing key saves and requests an
            // empty code.
            String language = "";
            if (dataJson.getString("region") != null) {
                language = dataJson.getString("region");
            }

            //更新本地语言
            AccountUtils.updateLanguage(activity, language);

            HNClientFactory hnClientFactory = new HNClientFactory();
            // Fetches display texts for the chosen language; the language is already saved locally
            // above, so on failure the setting changes but the stored texts and UI stay as they
            // were.
            hnClientFactory.getMultiLanguageText(language, new HNCallback<MultiLanguageTextResp, HNError>() {
                @Override
                public void onSuccess(MultiLanguageTextResp s) {
                    // The response is stored as Gson JSON before the event is posted, so
                    // subscribers reacting to isChangeLanguage can read the new texts.
                    MultiLanguageUtils.setMultiLanguageText(activity, new Gson().toJson(s));

                    AppEvent event = new AppEvent();
                    event.isChangeLanguage = true;
                    EventBus.getDefault().post(event);

                }

                @Override
                public void onFail(HNError err) {

                }
            });
        });

    }

    /**
     * 刷新页面
     */
    private void pageRefresh() {
        // Page data is ignored; refreshing is left to whatever subscribes to EventOnPageRefresh.
        webView.registerHandler("pageRefresh", (data, function) -> {
            EventBus.getDefault().post(new EventOnPageRefresh());
        });
    }

    /**
     * 关闭页面
     */
    private void pageClose() {

        // Closes the host activity; a null activity makes the call a no-op.
        webView.registerHandler("pageClose", (data, function) -> {
            if (activity != null) {
                activity.finish();
            }
        });

    }

    /**
     * 跳转城市选择
     * @param listener
     */
    private void invokeCity(final ResultListener<Boolean> listener) {

        // Payload is ignored and the listener always receives true.
        webView.registerHandler("goToCity", (data, function) -> {
            if (listener != null) {
                listener.onResult(true);
            }
        });

    }

    /**
     * 进入首页
     */
    private void invokeHomepage() {

        webView.registerHandler("goToIndex", (data, function) -> {
            // Asks subscribers to load the home page, passing an empty string as the event
            // argument.
            EventBus.getDefault().post(new EventOnLoadHome(""));
        });

    }

    /**
     * 发布约会动态
     * @param listener
     */
    private void invokePostDateDynamic(final ResultListener<Boolean> listener) {

        // Payload is ignored; the listener always receives true.
        webView.registerHandler("invokePostDateDynamic", (data, function) -> {
            if (listener != null) {
                listener.onResult(true);
            }
        });

    }

    /**
     * 发布视频
     * @param listener
     */
    private void invokeVideo(final ResultListener<Boolean> listener) {

        // Payload is ignored; the listener always receives true.
        webView.registerHandler("invokeVideo", (data, function) -> {
            if (listener != null) {
                listener.onResult(true);
            }
        });

    }

    /**
     * Forwards a page call to the listener with null, since the listener's type is Void; the page
     * payload is ignored.
     */
    private void invokeRecord(final ResultListener<Void> listener) {
        webView.registerHandler("invokeRecord", (data, function) -> {
            if (listener != null) {
                listener.onResult(null);
            }
        });
    }

    /**
     * 返回按钮
     */
    private void goBack() {

        webView.registerHandler("goBack", (data, function) -> {
            if (activity != null) {
                // Routes the page's back request through the activity's normal back handling, as
                // if the system back key were pressed.
                activity.onBackPressed();
            }
        });

    }

    /**
     * 定位导航到APP内地图，百度地图、谷歌地图或高德地图
     */

    private void skipAppMap() {

        // Opens an in-app map screen for the location the page sends, choosing the screen from the
        // stored app config.
        webView.registerHandler("skipAppMap", (data, function) -> {

            if (this.activity == null) {
                return;
            }

            // The model is null when data is null or empty; each coordinate, name and address then
            // falls back to an empty string.
            final MapDataModel model = JSON.parseObject(data, MapDataModel.class);

            AppConfigModel model1 = AccountUtils.getAppConfigs(this.activity);
            // With no saved config the Baidu screen is used; for example a saved type "google"
            // opens GoogleMapActivity, while an unlisted value such as "tencent" opens nothing.
            String mapType = model1 == null
                    ? "baidu"
                    : model1.getCurrentMapType();

            if ("baidu".equals(mapType)) {
                BaiduMapActivity.open(this.activity, model == null ? "" : model.getLatitude(),
                        model == null ? "" : model.getLongitude(), model == null ? "" : model.getLocationName(), model == null ? "" : model.getLocationAddress());
            } else if ("google".equals(mapType)) {
                GoogleMapActivity.open(this.activity, model == null ? "" : model.getLatitude(),
                        model == null ? "" : model.getLongitude(), model == null ? "" : model.getLocationName(), model == null ? "" : model.getLocationAddress());
            } else if ("amap".equals(mapType)) {
                GaoDeMapActivity.open(this.activity, model == null ? "" : model.getLatitude(),
                        model == null ? "" : model.getLongitude(), model == null ? "" : model.getLocationName(), model == null ? "" : model.getLocationAddress());
            }


        });

    }

    /**
     * APP更新
     */
    private void checkAppUpdate() {

        webView.registerHandler("checkAppUpdate", (data, function) -> {

            if (this.activity != null) {
                // The update check is tied to the current activity; the page never gets a reply.
                UpdateChecker updateChecker = new UpdateChecker(this.activity);
                updateChecker.checkForUpdates();
            }

        });

    }

    /**
     * 发表帖子
     * @param listener
     */
    private void postTieBa(final ResultListener<Boolean> listener) {

        // Payload is ignored; the listener always receives true.
        webView.registerHandler("postTieba", (data, function) -> {
            if (listener != null) {
                listener.onResult(true);
            }
        });

    }

    /**
     * 隐藏三点菜单
     * @param listener
     */
    private void hideAppMenu(final ResultListener listener) {

        webView.registerHandler("hideAppMenu", (data, function) -> {
            if (listener != null) {
                listener.onResult(null);
            }
        });

    }

    /**
     * 进入私聊页面
     * @param listener
     */
    private void invokePrivateChat(final ResultListener<PrivateChatInfoModel> listener) {

        webView.registerHandler("invokePrivateChat", (data, function) -> {

            // A null payload means the listener is not called.
            if (data == null) {
                return;
            }

            // The listener runs only when fastjson yields a model, so an empty payload does
            // nothing.
            final PrivateChatInfoModel model = JSON.parseObject(data, PrivateChatInfoModel.class);

            if (model != null) {
                listener.onResult(model);
            }

        });

    }

    /**
     * 进入直播流程
     * @param listener
     */
    private void showCreateLive(final ResultListener<LiveInfoModel> listener) {

        webView.registerHandler("createLive", (data, function) -> {

            if (data == null) {
                return;
            }
            // Gson returns null for an empty string, so the listener can receive a null model.
            LiveInfoModel model = new Gson().fromJson(data, LiveInfoModel.class);
            if (listener != null) {
                listener.onResult(model);
            }

        });

    }

    /**
     * 刷新当前页面，伪重载
     */
    private void pageReload() {

        webView.registerHandler("pageReload", (data, function) -> {
            // The Handler binds to the calling thread's Looper, so this bridge callback must run
            // on a thread that has one.
            Handler handler = new Handler();
            // The reload event is posted 500 milliseconds after the page call, not at once.
            handler.postDelayed(() -> EventBus.getDefault().post(new EventOnForcePageReload()), 500);
        });

    }

    /**
     * 异步请求当前用户的地址位置
     */
    private void getGeocoder() {

        // Answers with the location LocationUtils currently holds, for example
        // {"point":{"lng":..,"lat":..},"address":..,"name":..,"province":..,"city":..,"district":..};
        // a null activity means the page gets no reply.
        webView.registerHandler("getGeocoder", (data, function) -> {

            if (this.activity == null) {
                return;
            }

            JSONObject _retJson = new JSONObject();

            JSONObject _point = new JSONObject();

            _point.put("lng", LocationUtils.getCurrentLongitude(this.activity));
            _point.put("lat", LocationUtils.getCurrentLatitude(this.activity));

            _retJson.put("point", _point);
            _retJson.put("address", LocationUtils.getCurrentAddress(this.activity));
            _retJson.put("name", LocationUtils.getCurrentLocationName(this.activity));
            _retJson.put("province", LocationUtils.getCurrentProvince(this.activity));
            _retJson.put("city", LocationUtils.getCurrentCity(this.activity));
            _retJson.put("district", LocationUtils.getCurrentDistrict(this.activity));

            function.onCallBack(_retJson.toJSONString());

        });

    }

    /**
     * 请求app配置信息
     */
    private void getAppConfigRequest() {

        // Runs at once when the action arrives, not on a page call; the push-on command gets only
        // the activity, with no user id.
        Map<String, Object> map = new HashMap<>();
        map.put("cn.calsaza.business.Constant.activity", this.activity);

        control.doCommand(new PushOnCommand(new PushOnReceiver()), map, null);

        HNClientFactory hnClientFactory = new HNClientFactory();
        // A failed config request is ignored, leaving any previously saved config in place.
        hnClientFactory.getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onSuccess(AppConfigModel appConfigModel) {

                AppEvent event = new AppEvent();
                event.appConfig = appConfigModel;
                event.isFreshData = true;

                // The config is saved before the event is posted, so subscribers reading
                // AccountUtils.getAppConfigs see the fresh values.
                AccountUtils.updateAppConfigs(activity, event.appConfig);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFail(HNError hnError) {

            }
        });

    }

    /**
     * 取应用信息
     */
    private void getAppInfo() {

        // Replies with a JSON device description; version and serial become empty strings when no
        // activity is attached.
        webView.registerHandler("getAppInfo", (data, function) -> {

            JSONObject _retJson = new JSONObject();
            _retJson.put("device", "android");
            _retJson.put("version", this.activity == null ? "" : CommonUtil.getVersionName(this.activity));
            // The push token is whatever the shared AppInfoModel singleton holds at call time,
            // possibly null.
            _retJson.put("pushToken", AppInfoModel.INSTANCE.pushToken);
            // The title joins brand and product with a space, for example brand "acme" and product
            // "x1" give "acme x1".
            _retJson.put("title", Build.BRAND + " " + Build.PRODUCT);
            _retJson.put("serial", this.activity == null ? "" : AppUtils.getSpDeviceUniqueValue(this.activity));
            function.onCallBack(_retJson.toJSONString());

        });

    }

    /**
     * 退出账号
     */
    private void logout() {

        // Signs the user out natively and closes the page; without a statusListener nothing at all
        // happens, not even clearing stored data.
        webView.registerHandler("appLogout", (data, function) -> {

            if (statusListener == null) {
                return;
            }
            statusListener.start();

            // An auth listener whose callbacks all do nothing; it is only passed to the logout
            // command.
            UMAuthListener authListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                }
            };

            // Both commands below share this map, so the logout and push-unbind commands see the
            // same activity and user id.
            Map<String, Object> map = new HashMap<>();
            map.put("cn.calsaza.business.Constant.activity", this.activity);
            map.put("cn.calsaza.business.Constant.umAuthListener", authListener);
            // The user id is read here, before the stored user is cleared further down; no stored
            // user sends an empty id.
            HNUserInfo userInfo = AccountUtils.getHNUserInfo();
            map.put("cn.calsaza.business.Constant.userId", userInfo != null ? userInfo.getUserId() : "");
            control.doCommand(new LogoutCommand(new LogoutReceiver()), map, null);
            control.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), map, null);

            // 清理融云用户信息
            HNMsgKit.logout();
            // 清理用户信息
            AccountUtils.clearHNUserInfo();

            // Cookies are cleared and the activity finished only when one is attached; the stored
            // user info above is cleared regardless.
            if (activity != null) {
                CookieRealmHelper.clearUserCookie(activity.getApplicationContext());
                CookieUtils.removeCookie(activity.getApplicationContext());
                activity.finish();
            }
        });

    }

    /**
     * 登录完成，保存数据
     */
    private void loginFinish() {

        // Saves the user the page reports after login, binds push for them and, when possible,
        // starts the chat token requests.
        webView.registerHandler("appLoginFinish", (data, function) -> {

            Logger.i(TAG + ", 登录成功 data=" + data);
            if (data == null) {
                return;
            }

            // Fields missing from the payload, or a payload fastjson cannot map, leave empty
            // strings in the stored user.
            HNUserInfoModel infoModel = JSON.parseObject(data, HNUserInfoModel.class);
            HNUserInfo info = new HNUserInfo();
            info.setUserId(infoModel == null ? "" : infoModel.getUserId());
            info.setNickName(infoModel == null ? "" : infoModel.getNickName());
            info.setUserName(infoModel == null ? "" : infoModel.getUserName());
            info.setAvatarUrl(infoModel == null ? "" : infoModel.getAvatarUrl());
            AccountUtils.updateHNUserInfo(info);
            // The current web cookie is saved together with the new user.
            CookieRealmHelper.updateHNCookie(CookieUtils.getCookie(),"");

            Map<String, Object> map = new HashMap<>();
            map.put("cn.calsaza.business.Constant.activity", activity);
            map.put("cn.calsaza.business.Constant.userId", info.getUserId());
            // Push status becomes "on" only when the bind result is true; false or null leaves the
            // shared status unchanged.
            control.doCommand(new PushBindCommand(new PushBindReceiver()), map, result -> {
                if (result == null) {
                    return;
                }
                if ((boolean)result) {
                    AppInfoModel.INSTANCE.pushStatus = "on";
                }
            });

            // Only a non-empty, digits-only dating id starts the token requests; for example
            // "12345" becomes 12345 while "12a" is skipped, and a digit string beyond int range
            // such as "99999999999" makes Integer.parseInt throw.
            String datingId = infoModel == null ? "" : infoModel.getDatingUserId();

            if (!TextUtils.isEmpty(datingId)  && TextUtils.isDigitsOnly(datingId)) {
                // 融云token请求
                requestThenSaveToken(Integer.parseInt(datingId));
            }

        });

    }

    /**
     * Starts two independent token requests for the same user id; nothing orders them or waits for
     * either.
     */
    private void requestThenSaveToken(int userId) {

        HNClientFactory hnClientFactory = new HNClientFactory();
        hnClientFactory.requestRCToken(userId, "dating", new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError err) {
                // A failed token request is only logged; no retry happens here.
                Logger.i(TAG + ", requestRCToken failed, errCode:" + err.code() + "  errMsg:" + err.msg());
            }

            @Override
            public void onSuccess(String token) {
                Logger.i(TAG + ", requestRCToken success");

                // 存储获取到的融云token
                AccountUtils.updateRCToken(token);
                // Every connection outcome, including a rejected token, is only logged.
                HNMsgKit.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Logger.i(TAG + ", Rong  connect onTokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String s) {
                        Logger.i(TAG + ", Rong connect onSuccess, userId=" + s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.i(TAG + ", Rong connect onError = " + errorCode);
                    }
                });
            }
        });

        HNChatClientFactory hnChatClientFactory = new HNChatClientFactory();
        // Only success is logged and the returned token is not stored by this method; failure is
        // silently ignored.
        hnChatClientFactory.requestKumanToken(userId, new HNCallback<HNTokenResp, HNError>() {
            @Override
            public void onFail(HNError err) {
            }

            @Override
            public void onSuccess(HNTokenResp result) {
                Logger.i(TAG + ", request kumanToken success");
            }
        });
    }

    /**
     * 取应用推送状态
     */
    private void getPushStatus() {

        webView.registerHandler("getAppPushStatus", (data, function) -> {
            // Replies with the shared push status, which loginFinish and refreshPushStatus update.
            if (function != null) {
                Logger.i(TAG + ", getPushStatus status=" + AppInfoModel.INSTANCE.pushStatus);
                function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
            }
        });

    }


    /**
     * 设置应用推送状态
     */
    private void setPushStatus() {

        webView.registerHandler("setAppPushStatus", (data, function) -> {
            if (data == null) {
                return;
            }

            JSONObject dataJson = JSON.parseObject(data);
            if (dataJson == null) {
                return;
            }

            // The status comes from the "pushStatus" key and may be null when that key is absent.
            String status = dataJson.getString("pushStatus");
            HNUserInfo userInfo = AccountUtils.getHNUserInfo();
            refreshPushStatus(status, userInfo == null ? "" : userInfo.getUserId(), function);
        });
    }

    /**
     * Switches push on or off and replies with the resulting shared status; status must be
     * non-null because equals is called on it.
     */
    private void refreshPushStatus(String status, String userId, final CallBackFunction function) {
        Map<String, Object> map = new HashMap<>();
        map.put("cn.calsaza.business.Constant.activity", this.activity);
        map.put("cn.calsaza.business.Constant.userId", userId);
        // Only the exact string "on" enables push; any other value, including "off" or "ON",
        // disables it.
        if (status.equals("on")) {
            control.doCommand(new PushOnCommand(new PushOnReceiver()), map, result -> {
                // A null result from the push-on command sends no reply to the page.
                if (result == null) {
                    return;
                }
                // A false result leaves the shared status as it was, and that old value is sent
                // back.
                if ((boolean)result) {
                    AppInfoModel.INSTANCE.pushStatus = "on";
                }
                if (function != null) {
                    function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
                }
            });
        } else {
            control.doCommand(new PushOffCommand(new PushOffReceiver()), map, result -> {
                // The status becomes "off" whatever the push-off command reports.
                AppInfoModel.INSTANCE.pushStatus = "off";
                if (function != null) {
                    function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
                }
            });
        }
    }

    /**
     * 更新应用角标
     */
    private void updateBadge() {

        webView.registerHandler("updateAPPBadgeValue", (data, function) -> {

            if (data == null) {
                return;
            }
            //BadgeCmd
            JSONObject dataJson = JSON.parseObject(data);
            if (dataJson == null) {
                return;
            }

            // The badge value is passed on as a string, unchecked, and may be null.
            String badge = dataJson.getString("badge");
            Map<String, Object> map = new HashMap<>();
            map.put("cn.calsaza.business.Constant.activity", this.activity);
            map.put("cn.calsaza.business.Constant.badgeCount", badge);
            control.doCommand(new BadgeCommand(new BadgeReceiver()), map, null);

            // The page is answered "success" regardless of the badge command's outcome.
            if (function != null) {
                function.onCallBack("success");
            }

        });
    }

    /**
     * Registered under the page name "updateCacheSize"; replies with the size text CommonUtil
     * computes from the application context.
     */
    private void getCacheSize() {

        webView.registerHandler("updateCacheSize", (data, function) -> {

            if (this.activity == null) {
                return;
            }

            String size = CommonUtil.getTotalCacheSize(this.activity.getApplicationContext());
            if (function != null) {
                function.onCallBack(size);
            }

        });
    }

    /**
     * Clears the cache and replies with a fixed success message; a null activity means no clearing
     * and no reply.
     */
    private void clearCache() {

        webView.registerHandler("cleanCache", (data, function) -> {

            if (this.activity == null) {
                return;
            }

            CommonUtil.clearCache(this.activity);

            if (function != null) {
                function.onCallBack("缓存清理成功");
            }

        });
    }

    /**
     * Hands the bridge callback itself to the listener so the scan result can be returned later;
     * the page payload is ignored.
     */
    private void showQRCodeScan(final ResultListener<CallBackFunction> listener) {

        webView.registerHandler("QRCodeScan", (data, function) -> {
            if (listener != null) {
                listener.onResult(function);
            }
        });
    }

    /**
     * Forwards the "value" key to the listener; a missing key passes null.
     */
    private void setDragRefresh(final ResultListener<String> listener) {

        webView.registerHandler("setDragRefresh", (data, function) -> {

            if (data == null) {
                return;
            }

            JSONObject dataJson = JSON.parseObject(data);
            if (dataJson == null) {
                return;
            }

            // The value is forwarded as text without checking it.
            String dataRet = dataJson.getString("value");

            if (listener != null) {
                listener.onResult(dataRet);
            }

        });

    }

    private void showNavigationBar() {
        // Calls into the page with an empty payload and discards the page's response.
        webView.callHandler("showNavigationBar", "", response ->  { });
    }
    private void hideNavigationBar() {
        // Same pattern as showNavigationBar: empty payload, response ignored.
        webView.callHandler("hideNavigationBar", "", response ->  { });
    }
    private void toggleAppMenu() {
        // Empty payload; the page's response is ignored.
        webView.callHandler("toggleAppMenu", "", response ->  { });
    }
    private void pageBack() {
        // Asks the page to go back; the response is discarded.
        webView.callHandler("pageBack", "", response ->  { });
    }
}
