/*
 * Builds Action objects for one page and hands each to the shared HNDispatcher, which passes it at
 * once, on the calling thread, to every matching store. A page first sets third-party ids through
 * the chained withXxx setters. It then calls init_umeng and whichever register_ methods it needs,
 * and later uses the do_ methods to drive the web page. Every action carries the same activity,
 * web view and status listener given to the constructor. The ids live only in this object, so they
 * must be set before init_umeng or register_wechatPay reads them.
 */
package cn.calsaza.business.actions.base;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.AlipayAction;
import cn.calsaza.business.actions.AppAction;
import cn.calsaza.business.actions.FacebookAction;
import cn.calsaza.business.actions.QQAction;
import cn.calsaza.business.actions.UMengAction;
import cn.calsaza.business.actions.WeChatAction;
import cn.calsaza.business.actions.WeiboAction;
import cn.calsaza.business.dispatcher.HNDispatcher;
import cn.calsaza.business.model.ImageDataModel;
import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.PrivateChatInfoModel;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建 action 并交给 {@link HNDispatcher}：页面用它给网页注册原生功能（register_xxx），
 * 或调用网页的功能（do_xxx）。带回调的 register 方法把回调放在 action 数据的 "listener" 下，
 * store 收到网页的调用后回调它。
 */
public class ActionsCreator {

    /**
     * Taken once from the global singleton, so every creator feeds the same store registry. A
     * store registered later still receives later actions, because dispatch reads the map on each
     * call.
     */
    private final HNDispatcher dispatcher = HNDispatcher.getDefault();

    private final Activity activity;
    private final BridgeWebView webView;
    private final StatusListener statusListener;

    // 第三方平台参数
    private String qqAppId = "";
    /**
     * The ids start as empty strings, not null. An id that is never set therefore reaches
     * init_umeng as an empty string, unless a setter was given null.
     */
    private String qqAppKey = "";
    private String wechatAppId = "";
    private String wechatSecret = "";
    private String weiboAkey = "";
    private String weiboSkey = "";

    /**
     * @param activity       页面
     * @param webView        页面的网页，只初始化友盟时可为 null
     * @param statusListener 耗时操作（登录、支付）的开始与结束
     */
    public ActionsCreator(Activity activity, BridgeWebView webView, StatusListener statusListener) {
        this.activity = activity;
        this.webView = webView;
        this.statusListener = statusListener;
    }

    /**
     * Each setter stores one id and returns this, which allows chains such as new
     * ActionsCreator(a, w, s).withWechatAppId(id).withWechatSecret(key).init_umeng().
     */
    public ActionsCreator withQQAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public ActionsCreator withQQAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
        return this;
    }

    public ActionsCreator withWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public ActionsCreator withWechatSecret(String wechatSecret) {
        this.wechatSecret = wechatSecret;
        return this;
    }

    public ActionsCreator withWeiboAkey(String weiboAkey) {
        this.weiboAkey = weiboAkey;
        return this;
    }

    public ActionsCreator withWeiboSkey(String weiboSkey) {
        this.weiboSkey = weiboSkey;
        return this;
    }

    /**
     * 用 withXxx 设置的参数初始化友盟各平台
     */
    public void init_umeng() {
        // The keys are the Constant names that UMengStore.init reads back; the QQ key goes under
        // the app-secret key. Calling this twice dispatches twice and applies the ids again.
        Map<String, Object> data = new HashMap<>();
        data.put(Constant.PARAM_QQ_APPID, qqAppId);
        data.put(Constant.PARAM_QQ_APPSECRET, qqAppKey);
        data.put(Constant.PARAM_WX_APPID, wechatAppId);
        data.put(Constant.PARAM_WX_APPSECRET, wechatSecret);
        data.put(Constant.PARAM_WEIBO_APPID, weiboAkey);
        data.put(Constant.PARAM_WEIBO_APPSECRET, weiboSkey);
        dispatcher.dispatch(new UMengAction(UMengAction.TYPE_UMENG_INIT, data, activity, webView, statusListener));
    }

    // ---------------- 网页调用原生 ----------------

    public void register_getAppInfo() {
        app(AppAction.TYPE_GET_APP_INFO, null);
    }

    public void register_updateBadgeValue() {
        app(AppAction.TYPE_UPDATE_APP_BADGE_VALUE, null);
    }

    public void register_getPushStatus() {
        app(AppAction.TYPE_GET_PUSH_STATUS, null);
    }

    public void register_setPushStatus() {
        app(AppAction.TYPE_SET_PUSH_STATUS, null);
    }

    public void register_getCacheSize() {
        app(AppAction.TYPE_GET_CACHE_SIZE, null);
    }

    public void register_clearCache() {
        app(AppAction.TYPE_CLEAR_CACHE, null);
    }

    public void register_appLogout() {
        app(AppAction.TYPE_APP_LOGOUT, null);
    }

    public void register_appLoginFinish() {
        app(AppAction.TYPE_APP_LOGIN_FINISH, null);
    }

    public void register_umengShare() {
        // The data is null: the share handler takes its title, summary, url and image from the web
        // page's own call.
        dispatcher.dispatch(new UMengAction(UMengAction.TYPE_UMENG_SHARE, null, activity, webView, statusListener));
    }

    public void register_qqLogin() {
        // The login registrations carry no data. The handling store works only with this page's
        // web view, activity and status listener.
        dispatcher.dispatch(new QQAction(QQAction.TYPE_QQ_LOGIN, null, activity, webView, statusListener));
    }

    public void register_wechatLogin() {
        dispatcher.dispatch(new WeChatAction(WeChatAction.TYPE_WECHAT_LOGIN, null, activity, webView, statusListener));
    }

    public void register_facebookLogin() {
        dispatcher.dispatch(new FacebookAction(FacebookAction.TYPE_FACEBOOK_LOGIN, null, activity, webView, statusListener));
    }

    public void register_weiboLogin() {
        dispatcher.dispatch(new WeiboAction(WeiboAction.TYPE_WEIBO_LOGIN, null, activity, webView, statusListener));
    }

    public void register_aliLogin() {
        dispatcher.dispatch(new AlipayAction(AlipayAction.TYPE_ALI_LOGIN, null, activity, webView, statusListener));
    }

    public void register_alipay() {
        dispatcher.dispatch(new AlipayAction(AlipayAction.TYPE_ALIPAY_PAY, null, activity, webView, statusListener));
    }

    public void register_wechatPay() {
        // Unlike the other login and pay actions, the data here is the WeChat app id as it stands
        // at this call. withWechatAppId must therefore come first, and changing the id afterwards
        // does not reach the handler already registered.
        dispatcher.dispatch(new WeChatAction(WeChatAction.TYPE_WECHAT_PAY, wechatAppId, activity, webView, statusListener));
    }

    /**
     * @param listener 网页请求扫码，回传扫码结果的回调
     */
    public void register_qr_scan(ResultListener<CallBackFunction> listener) {
        app(AppAction.TYPE_SHOW_QRCODE_SCAN, listener);
    }

    /**
     * @param listener 下拉刷新开关，"on" 为打开
     */
    public void register_setDragRefresh(ResultListener<String> listener) {
        app(AppAction.TYPE_SET_DRAG_REFRESH, listener);
    }

    public void register_getGeocoder() {
        app(AppAction.TYPE_GET_GEOCODER, null);
    }

    public void register_pageReload() {
        app(AppAction.TYPE_PAGE_RELOAD, null);
    }

    public void register_createLive(ResultListener<LiveInfoModel> listener) {
        app(AppAction.TYPE_CREATE_LIVE, listener);
    }

    public void register_invokePrivateChat(ResultListener<PrivateChatInfoModel> listener) {
        app(AppAction.TYPE_INVOKE_PRIVATE_CHAT, listener);
    }

    public void register_postTieBa(ResultListener<Boolean> listener) {
        app(AppAction.TYPE_POST_TIEBA, listener);
    }

    public void register_checkAppUpdate() {
        app(AppAction.TYPE_CHECK_APP_UPDATE, null);
    }

    public void register_skipAppMap() {
        app(AppAction.TYPE_SKIP_APP_MAP, null);
    }

    public void register_back() {
        app(AppAction.TYPE_GO_BACK, null);
    }

    public void register_invokeRecord(ResultListener<Void> listener) {
        app(AppAction.TYPE_INVOKE_RECORD, listener);
    }

    public void register_invokeVideo(ResultListener<Boolean> listener) {
        app(AppAction.TYPE_INVOKE_VIDEO, listener);
    }

    public void register_invokePostDateDynamic(ResultListener<Boolean> listener) {
        app(AppAction.TYPE_INVOKE_POST_DATE_DYNAMIC, listener);
    }

    public void register_hideAppMenu(ResultListener<Void> listener) {
        app(AppAction.TYPE_HIDE_APP_MENU, listener);
    }

    public void register_invokeCity(ResultListener<Boolean> listener) {
        app(AppAction.TYPE_INVOKE_CITY, listener);
    }

    public void register_invokeHomepage() {
        app(AppAction.TYPE_INVOKE_HOMEPAGE, null);
    }

    public void register_pageClose() {
        app(AppAction.TYPE_PAGE_CLOSE, null);
    }

    public void register_pageRefresh() {
        app(AppAction.TYPE_PAGE_REFRESH, null);
    }

    public void register_changeLanguage() {
        app(AppAction.TYPE_CHANGE_LANGUAGE, null);
    }

    /**
     * @param listener 网页长按保存图片，回传图片数据
     */
    public void register_saveImage(ResultListener<ImageDataModel> listener) {
        app(AppAction.TYPE_SAVE_IMAGE, listener);
    }

    public void register_shareImage() {
        app(AppAction.TYPE_SHARE_IMAGE, null);
    }

    /**
     * @param listener 网页要打开的原生页面（json：name、code、link）
     */
    public void register_redirectNative(ResultListener<String> listener) {
        app(AppAction.TYPE_REDIRECT_NATIVE, listener);
    }

    // ---------------- 原生调用网页 ----------------

    public void do_showNavigationBar() {
        // The do_ methods go through the same app path with no data. The store for AppAction turns
        // these types into calls into the web page rather than handlers for it.
        app(AppAction.TYPE_SHOW_NAVIGATIONBAR, null);
    }

    public void do_hideNavigationBar() {
        app(AppAction.TYPE_HIDE_NAVIGATIONBAR, null);
    }

    public void do_toggleAppMenu() {
        app(AppAction.TYPE_TOGGLE_APP_MENU, null);
    }

    public void do_pageBack() {
        app(AppAction.TYPE_PAGE_BACK, null);
    }

    /**
     * 分发 AppAction；有回调时数据是 {"listener": 回调}，否则为 null
     */
    private void app(String type, ResultListener<?> listener) {
        // Example: register_qr_scan(l) dispatches an AppAction whose data is {"listener": l},
        // while register_getAppInfo() dispatches one with null data. The listener's generic type
        // is lost in the map, so the store has to cast it back to the matching ResultListener.
        Map<String, Object> data = null;
        if (listener != null) {
            data = new HashMap<>();
            data.put("listener", listener);
        }
        // Dispatch returns only after every matching store has handled the action.
        dispatcher.dispatch(new AppAction(type, data, activity, webView, statusListener));
    }
}
