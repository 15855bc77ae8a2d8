/*
 * Names the web-to-native and native-to-web features as type strings on a single Action subclass.
 * ActionsCreator's do_ methods dispatch the show-bar, hide-bar, menu-toggle and page-back types,
 * and its register_ methods dispatch the rest. The store for this class picks its behaviour by
 * switching on getType(). Each constant is a distinct literal, which matters because a Java string
 * switch refuses to compile with two case labels of the same value.
 */
package cn.calsaza.business.actions;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * 应用功能（网页与原生之间的调用），由 AppStore 处理
 */
public class AppAction extends Action {

    // 显示网页导航栏
    public static final String TYPE_SHOW_NAVIGATIONBAR = "type_show_navigationbar";
    // 隐藏网页导航栏
    public static final String TYPE_HIDE_NAVIGATIONBAR = "type_hide_navigationbar";
    // 切换网页菜单
    public static final String TYPE_TOGGLE_APP_MENU = "type_toggle_app_menu";
    // 网页返回
    public static final String TYPE_PAGE_BACK = "type_page_back";
    // 取应用信息
    public static final String TYPE_GET_APP_INFO = "type_get_app_info";
    // 退出账号
    public static final String TYPE_APP_LOGOUT = "type_app_logout";
    // 登录完成
    public static final String TYPE_APP_LOGIN_FINISH = "type_app_login_finish";
    // 更新角标
    public static final String TYPE_UPDATE_APP_BADGE_VALUE = "type_update_app_badge_value";
    // 取推送状态
    public static final String TYPE_GET_PUSH_STATUS = "type_get_push_status";
    // 设置推送状态
    public static final String TYPE_SET_PUSH_STATUS = "type_set_push_status";
    // 取缓存大小
    public static final String TYPE_GET_CACHE_SIZE = "type_get_cache_size";
    // 清理缓存
    public static final String TYPE_CLEAR_CACHE = "type_clear_cache";
    // 扫码
    public static final String TYPE_SHOW_QRCODE_SCAN = "type_show_qrcode_scan";
    // 设置下拉刷新
    public static final String TYPE_SET_DRAG_REFRESH = "type_set_drag_refresh";
    // 取当前位置
    public static final String TYPE_GET_GEOCODER = "type_get_geocoder";
    // 重载页面
    public static final String TYPE_PAGE_RELOAD = "type_page_reload";
    // 发起直播
    public static final String TYPE_CREATE_LIVE = "type_create_live";
    // 私聊
    public static final String TYPE_INVOKE_PRIVATE_CHAT = "type_invoke_private_chat";
    // 发表帖子
    public static final String TYPE_POST_TIEBA = "type_post_tieba";
    // 检查更新
    public static final String TYPE_CHECK_APP_UPDATE = "type_check_app_update";
    // 打开地图
    public static final String TYPE_SKIP_APP_MAP = "type_skip_app_map";
    // 返回按钮
    public static final String TYPE_GO_BACK = "type_go_back";
    // 录音
    public static final String TYPE_INVOKE_RECORD = "type_invoke_record";
    // 发布视频
    public static final String TYPE_INVOKE_VIDEO = "type_invoke_video";
    // 发布约会动态
    public static final String TYPE_INVOKE_POST_DATE_DYNAMIC = "type_invoke_post_date_dynamic";
    // 隐藏三点菜单
    public static final String TYPE_HIDE_APP_MENU = "type_hide_app_menu";
    // 城市选择
    public static final String TYPE_INVOKE_CITY = "type_invoke_city";
    // 进入首页
    public static final String TYPE_INVOKE_HOMEPAGE = "type_invoke_homepage";
    // 关闭页面
    public static final String TYPE_PAGE_CLOSE = "type_page_close";
    // 刷新页面
    public static final String TYPE_PAGE_REFRESH = "type_page_refresh";
    // 切换语言
    public static final String TYPE_CHANGE_LANGUAGE = "type_change_language";
    // 保存图片
    public static final String TYPE_SAVE_IMAGE = "type_save_image";
    // 分享图片
    public static final String TYPE_SHARE_IMAGE = "type_share_image";
    // 重定向到原生页面
    public static final String TYPE_REDIRECT_NATIVE = "type_redirect_native";

    /**
     * When built through ActionsCreator.app, data is null for types sent without a listener, so a
     * store must check for null before casting it to a Map.
     */
    public AppAction(String type, Object data, Activity activity, BridgeWebView webView,
            StatusListener statusListener) {
        super(type, data, activity, webView, statusListener);
    }
}
