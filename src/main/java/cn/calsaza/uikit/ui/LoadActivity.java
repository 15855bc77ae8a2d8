/*
 * Hosts a web page inside a bridge web view and lets that page call native features. onCreate
 * reads the target URL from the launch intent, builds the toolbar, pull-to-refresh, error image
 * and web view clients, and loads the page. Each onResume builds a new ActionsCreator on the same
 * web view and registers the bridge handlers the page may call. Handlers that need runtime
 * permissions go through LoadActivityPermissionsDispatcher, and results from launched screens
 * return through onActivityResult. Flags written by touch gestures, event-bus subscribers and the
 * web clients decide whether a navigation stays in this page or opens a new LoadActivity.
 */
package cn.calsaza.uikit.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.business.Constant;
import cn.calsaza.business.API;
import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.store.AliPayStore;
import cn.calsaza.business.store.AppStore;
import cn.calsaza.business.store.FacebookStore;
import cn.calsaza.business.store.QQStore;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.WeChatStore;
import cn.calsaza.business.store.WeiboStore;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.common.event.EventOnNormalLoad;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnPostSuccess;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.nativeui.realm.HNTakeOutLocal;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.LocationHelper;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.TakeOutLocalInfo;
import cn.calsaza.uikit.receiver.NetworkReceiver;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveImageActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.live.model.LiveInfo;
import cn.calsaza.uikit.ui.live.ui.KumanLiveActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uiplatform.headview.CustomHeadView;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
/**
 * 用于加载外链的activity
 */
public class LoadActivity extends BaseActivity {


    /**
     * Values stored in mPermissionCameraCode so requestCameraPermission knows which recorder to
     * open once the shared camera permission set is granted. The invokePostDateDynamic handler
     * sets 1, which calls ShortVideoRecordActivity.open(this, true, true). The invokeVideo handler
     * sets 2, which calls openWithAuthVideo.
     */
    private static final int PERMISSION_CAMERA_DATING = 1;
    private static final int PERMISSION_CAMERA_AUTH_VIDEO = 2;

    /**
     * Source-retention IntDef: it lets lint check ints annotated with it against the two codes
     * above and leaves nothing at runtime.
     */
    @IntDef({PERMISSION_CAMERA_DATING, PERMISSION_CAMERA_AUTH_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface PermissionCameraCode {
    }

    /**
     * intent传递url的key
     */
    private static final String EXTRA_LOAD_URL = "cn.calsaza.uikit.ui.loadUrl";
    /**
     * {@link LoadActivity#onActivityResult(int, int, Intent)} 页面返回的requestCode
     */
    public static final int CODE_PAGE_BACK = 990;
    /**
     * Prefix for every Logger line written by this class.
     */
    private static final String TAG = LoadActivity.class.getSimpleName();

    /*缓存hint信息*/
    private String mWriteStoragePermissionHintModel; // 存储权限提示
    /**
     * Dialog texts passed to PermissionHelper.showPermissionDialog from the denial and
     * never-ask-again handlers. onCreate fills most of them from string resources, and refreshText
     * may replace them with site-config text.
     */
    private String mLocationPermissionHintModel; // 定位权限
    /**
     * Also shown for the camera-plus-storage request in requestCameraPermission, not only for the
     * live request.
     */
    private String mLivePermissionHintModel; // 录音和相机权限提示
    private String mSendMsgPermissionHintModel; // 发送短信权限提示
    private String mCameraPermissionHintModel; // 相机权限提示
    private String mToastSaveToAlbumModel; // 保存到本地提示
    private String mRecordPermissionHintModel; // 录音权限提示

    /**
     * After initData this is never empty, because a missing or empty URL falls back to the API
     * base address; tapping the error image reloads this value rather than the page currently
     * shown.
     */
    private String mUrl = ""; // 原生中要打开的URL

    /**
     * Defaults to 0, which matches neither case in requestCameraPermission, so nothing opens until
     * a bridge handler sets a code.
     */
    private int mPermissionCameraCode; // 摄像头权限请求的用途

    /**
     * Null until initView and again after onDestroy; the event subscribers and click handlers
     * check it before use.
     */
    private BridgeWebView bwvContent = null; // 界面显示
    private CheckBox mMoreCheck; // 更多菜单

    /**
     * Holds the page's file-chooser callback from onShowFileChooser until the CODE_CHOOSE_ALBUM
     * result arrives; it is cleared after each delivery, so each request is answered once.
     */
    private ValueCallback<Uri[]> mUploadMessage = null; // 相册选择回调
    private ProgressBar mLoadPB; // 加载进度
    private FrameLayout mWebviewLayout;
    private TextView mTitleTV; // 加载标题
    private ImageView mNetworkErrorIV;// 网络错误

    // 发送短信相关
    private String mPhone = ""; // 短信号码

    // 保存到相册相关
    private String mImageData; // 长按图片地址

    /**
     * Set by the qr_scan bridge handler and not cleared after use, so later scan results or
     * cancellations are delivered to the most recent callback.
     */
    private CallBackFunction mFunction = null; // 扫码结果回调

    /**
     * Non-null while a full-screen video view is attached to mWebviewLayout; a second
     * onShowCustomView is refused while it is set.
     */
    private View customView = null; // 视频全屏参数
    private IX5WebChromeClient.CustomViewCallback viewCallback; // 视频全屏退出回调

    /**
     * Replaced with a new instance on every onResume; null before the first resume, so the menu
     * and refresh listeners check it.
     */
    private ActionsCreator actionsCreator = null; // 调用原生功能

    /**
     * Feeds touches on the web view to MainGestureDetectorListener, which is the main writer of
     * mIsLoadNewPage.
     */
    private GestureDetector mGestureDetector; // 手势监听
    private boolean mIsAdvLoad = false; // 是否是广告加载
    /**
     * Set by onDisconnectNetwork and cleared by tapping the error image or pulling to refresh;
     * while set, onPageFinished leaves the title and the error image untouched and repeated
     * disconnect events are ignored.
     */
    private boolean mIsShowErrorPage = false; // 是否已经展示过了错误页面
    /**
     * True between a finger-down on the web view and the next scroll, fling, long press, page
     * finish, swipe-back edge touch or onPause; onNormalLod treats a link load as user-opened only
     * while it is true.
     */
    private boolean mIsLoadNewPage = false; // 是否正在加载新页面
    private NetworkReceiver mNetworkReceiver; // 网络状态监听
    private boolean mIsInterceptTouch = true; // 是否拦截触屏事件
    /**
     * The progress bar is updated only while true; onProgressChanged sets it false at 100, and
     * refresh or error-image taps set it true again.
     */
    private boolean mIsShowProgress = true; // 是否显示进度条
    /**
     * Returned by shouldOverrideUrlLoading, so true makes the web view drop its own navigation;
     * set when a link is sent to a new LoadActivity or home, and cleared by tapping the error
     * image.
     */
    private boolean mIsLimitLoad = false; // 是否限制加载新界面
    /**
     * Set in onResume and cleared in onPause; onPageRefresh and hideAppMenu do nothing while it is
     * false.
     */
    private boolean mIsPageActivated = true; // 页面是否处于前台
    /**
     * Once true, onPageFinished stops reading the 'waimai_local' localStorage entry; it stays
     * false while the entry is missing, so each page finish writes it again.
     */
    private boolean mHasWaiMaiLocal = false; // 是否有外卖本地化信息
    private XRefreshView mRefreshLayout; // 下拉刷新

    /**
     * Built by the createLive handler just before the permission request and read later by
     * requestLivePermission, which may run after the user answers the system dialog.
     */
    private LiveInfo mLiveData; // 直播信息

    /**
     * Runs once SEND_SMS is granted; mPhone was captured from an sms: link in
     * shouldOverrideUrlLoading before the check started.
     */
    @NeedsPermission(Manifest.permission.SEND_SMS)
    void requestSendMsgPermission() {
        CommonUtil.sendMsg(this, mPhone);
    }

    /**
     * Denial and never-ask-again show the same dialog; the text is whatever refreshText or
     * onCreate last stored.
     */
    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mSendMsgPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mSendMsgPermissionHintModel);
    }

    /**
     * Opens the live screen with mLiveData, which the createLive handler fills before requesting
     * camera and audio.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void requestLivePermission() {
        KumanLiveActivity.open(this, mLiveData);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    /**
     * mImageData is the image address taken from the long-press hit test, so saving works only
     * after such a long press.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestWriteStoragePermission() {
        SaveImageActivity.open(this, mImageData);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    /**
     * All four permissions must be granted; the screen opened depends on mPermissionCameraCode,
     * set by the bridge handler right before the request.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestCameraPermission() {
        switch (mPermissionCameraCode) {
            case PERMISSION_CAMERA_DATING: {
                ShortVideoRecordActivity.open(this, true, true);
                break;
            }
            case PERMISSION_CAMERA_AUTH_VIDEO: {
                ShortVideoRecordActivity.openWithAuthVideo(this);
                break;
            }
        }
    }

    /**
     * Uses the record-and-camera hint, the same text as the live request.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    /**
     * Shows the record dialog under the fragment tag "dynamicRecord"; needs audio plus both
     * storage permissions.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestRecordPermission() {
        RecordDialogFragment.newInstance(true).show(getSupportFragmentManager(), "dynamicRecord");
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    /**
     * The scanner's result returns through onActivityResult with Constant.CODE_SCAN_RESULT and is
     * passed on to mFunction.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    void requestScanPermission() {
        CaptureActivity.open(LoadActivity.this);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showScanPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showScanPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    /**
     * Starts a one-off location request; the success and failure callbacks are empty, so the
     * located result is not read here.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        AppConfigModel configModel = AccountUtils.getAppConfigs(getApplicationContext());
        // Fallback map type used when no app config is stored; otherwise the config's current map
        // type replaces it.
        String type = "baidu";
        if (configModel != null) {
            type = configModel.getCurrentMapType();
        }
        new LocationHelper(getApplicationContext()).startLocate(false, type, new HNCallback<LocationInfo, HNError>() {
            @Override
            public void onSuccess(LocationInfo model) {

            }

            @Override
            public void onFail(HNError error) {

            }
        }, null);
    }

    /**
     * Shows the location hint text in the permission dialog.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationDenied() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    /**
     * Calls super first, then hands the grant results to the dispatcher, which picks the granted,
     * denied or never-ask-again method by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        LoadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Starts the page for result with CODE_PAGE_BACK so the caller's onActivityResult runs on
     * return; a null context is ignored without starting anything.
     */
    public static void open(Activity context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, false));
        intent.putExtras(bundle);
        context.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    /**
     * Same as open, but the result goes to the fragment's onActivityResult; a fragment without an
     * attached activity is ignored.
     */
    public static void openFromFragment(Fragment fragment, String url){
        if(null == fragment || fragment.getActivity() == null){
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, false));
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    /**
     * Passes the same LoadUrl(url, false) as open and differs only by using startActivity, so no
     * result reaches the caller when this page closes.
     */
    public static void openAd(Activity context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, false));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Order matters: hint strings are loaded before refreshText may overwrite them. setContentView
     * must precede initView because initView looks up views. initData must precede initView
     * because initView loads mUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so this page receives the @Subscribe
        // events for its whole lifetime, even when paused.
        EventBus.getDefault().register(this);
        mNetworkReceiver = new NetworkReceiver();
        NetworkReceiver.register(LoadActivity.this, mNetworkReceiver);
        NetworkReceiver.sendBroadcast(LoadActivity.this);
        /*缓存hint信息*/
        mSendMsgPermissionHintModel = getString(R.string.permission_hint_send_msg);
        mLivePermissionHintModel = getString(R.string.permission_hint_record_and_camera);
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mWriteStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mToastSaveToAlbumModel = getString(R.string.toast_save_to_album);
        mRecordPermissionHintModel = getString(R.string.permission_hint_record_and_camera);
        // The layout must be set before initView calls getView for the toolbar, refresh layout and
        // web view.
        setContentView(R.layout.activity_load);

        registerStores();
        initData();
        initView();
        refreshText();
    }

    /**
     * The bridge is rebuilt on each resume; any handler state held by the previous ActionsCreator
     * is replaced.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsPageActivated = true;
        initWebView();
    }

    /**
     * Clearing mIsLoadNewPage keeps a touch made before leaving from marking the next link load as
     * user-opened.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIsLoadNewPage = false;
        mIsPageActivated = false;
    }

    /**
     * Unregisters from the event bus and network receiver, then tears down the web view: stop
     * loading, clear cache including disk files, clear history, remove child views, destroy, and
     * drop the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NetworkReceiver.unregister(LoadActivity.this, mNetworkReceiver);
        mNetworkReceiver = null;
        if (bwvContent == null) {
            return;
        }

        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();
        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;
    }

    /**
     * Registers seven stores under fixed keys through BaseActivity.registerStore; called from
     * onCreate before the bridge is built.
     */
    @Override
    public void registerStores() {
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
        registerStore("store_facebook", new FacebookStore());
    }

    /**
     * Example: open(activity, "") stores an empty URL, so mUrl becomes getHttp() + getIP(); an
     * intent with no extras gives the same result. mIsAdvLoad is true only when the parcelled
     * LoadUrl reports isAdvLoad().
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            mIsAdvLoad = false;
            mUrl = API.getInstance().getHttp() + API.getInstance().getIP();
            return;
        }
        LoadUrl loadUrl = intent.getExtras().getParcelable(EXTRA_LOAD_URL);
        if (loadUrl == null || !loadUrl.isAdvLoad()) {
            mIsAdvLoad = false;
        } else {
            mIsAdvLoad = true;
        }
        mUrl = loadUrl == null ? "" : loadUrl.getUrl();
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = API.getInstance().getHttp() + API.getInstance().getIP();
        }
    }

    public void refreshText() {
        String s = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        // If the stored JSON parses to null or lacks a site config, the method returns and the
        // resource strings from onCreate stay in place.
        MultiLanguageTextResp resp = new Gson().fromJson(s, MultiLanguageTextResp.class);
        TextSiteConfigResp config = resp == null ? null : resp.getSiteConfig();
        if (config == null) {
            return;
        }
        mCameraPermissionHintModel = config.getTextCameraPermission();
        mLivePermissionHintModel = config.getTextRecordAndCameraPermission();
        mSendMsgPermissionHintModel = config.getTextSendMsgPermission();
        mWriteStoragePermissionHintModel = config.getTextWriteStoragePermission();
        mToastSaveToAlbumModel = config.getTextHasSaveImageToAlbum();
        mRecordPermissionHintModel = config.getTextRecordPermisson();
    }

    /**
     * Swipe-back is enabled from the left edge only; touching that edge clears mIsLoadNewPage, so
     * starting a back swipe is not taken as a tap on a link.
     */
    protected void initView() {
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                mIsLoadNewPage = false;
            }

            @Override
            public void onScrollOverThreshold() {

            }
        });

        LinearLayout layoutRoot = getView(R.id.layout_root);
        // Top padding equal to the status-bar height keeps the toolbar below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);
        // 返回按钮
        ImageView ivBack = getView(R.id.iv_back);
        ivBack.setOnClickListener(v -> onBackPressed());

        mTitleTV = getView(R.id.tv_title);

        mWebviewLayout = getView(R.id.layout_webview);
        // 更多按钮
        mMoreCheck = getView(R.id.check_more);
        // Any check change, on or off, asks the bridge to toggle the page menu; before the first
        // onResume there is no bridge and the change is ignored.
        mMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (actionsCreator != null) {
                actionsCreator.do_toggleAppMenu();
            }
        });

        mLoadPB = getView(R.id.progress_load);



        mNetworkErrorIV = getView(R.id.iv_network_error);
        // Retry: requests a fresh network-status broadcast, clears the error and limit flags,
        // shows progress again and reloads mUrl in the web view.
        mNetworkErrorIV.setOnClickListener(v -> {
            NetworkReceiver.sendBroadcast(LoadActivity.this);
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            mIsLimitLoad = false;
            if (bwvContent != null) {
                bwvContent.setVisibility(View.VISIBLE);
                bwvContent.loadUrl(mUrl);
            }
        });


        // Pull-down refresh only: load-more is disabled and the bottom callback returns false, so
        // the footer never triggers.
        mRefreshLayout = getView(R.id.refreshLayout);
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setMoveForHorizontal(true);
        mRefreshLayout.setOnBottomLoadMoreTime(() -> false);
        enableRefresh();
        // Returns early until the bridge exists. A pull-down hides the page's navigation bar,
        // reloads, rechecks the network and clears the error flag. Any other refresh callback
        // shows the navigation bar again.
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (LoadActivity.this.actionsCreator == null) {
                    return;
                }
                if (isPullDown) {
                    LoadActivity.this.actionsCreator.do_hideNavigationBar();
                    mIsShowProgress = true;
                    if (LoadActivity.this.bwvContent != null) {
                        LoadActivity.this.bwvContent.reload();
                    }
                    NetworkReceiver.sendBroadcast(LoadActivity.this);
                    mIsShowErrorPage = false;
                } else {
                    LoadActivity.this.actionsCreator.do_showNavigationBar();
                }
            }
        });

        bwvContent = getView(R.id.bwv_content);
        // The listener methods all return false, so touch events still reach the web view for
        // scrolling and clicks.
        mGestureDetector = new GestureDetector(this, new MainGestureDetectorListener());
        // 手势判断识别
        bwvContent.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));
        // 处理顶部标题显示
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {
            // Decoding the URL only affects the log line; a decoding failure leaves it encoded.
            // Finishing a page clears mIsLoadNewPage, so the next link needs a new finger-down.
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                try {
                    s = URLDecoder.decode(s, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIsLoadNewPage = false;
                if (!mIsShowErrorPage) {
                    mNetworkErrorIV.setVisibility(View.GONE);
                    String title = webView.getTitle();
                    Logger.i(TAG + ", onPageFinished:" + s + "  title=" + title);
                    if (TextUtils.isEmpty(title) || title.contains("http")) {
                        mTitleTV.setText("");
                    } else {
                        mTitleTV.setText(title);
                    }
                }
                // Reads the 'waimai_local' entry after each page finish until one is found.
                if (!mHasWaiMaiLocal) {
                    getLocalStorageUserKey();
                }
            }

            // tel: and sms: links are consumed and never loaded. Other links are passed to the
            // bridge client, and the return value is mIsLimitLoad, so the web view keeps loading
            // unless a new page or home was opened.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (s.contains("tel:")) {
                    // Example: "tel:12345" splits into ["tel", "12345"] and dials "12345"; a link
                    // with nothing after the colon is consumed without action.
                    String[] split = s.split(":");
                    if (split.length >= 2) {
                        String phone = split[1];
                        if (phone != null && !TextUtils.isEmpty(phone)) {
                            CommonUtil.goToDial(LoadActivity.this, phone);
                        }
                    }
                    return true;
                }
                // The number is stored in mPhone before the permission check, because
                // requestSendMsgPermission reads it after the user answers.
                if (s.contains("sms:")) {
                    String[] split = s.split(":");
                    if (split.length >= 2) {
                        String phone = split[1];
                        if (phone != null && !TextUtils.isEmpty(phone)) {
                            mPhone = phone;
                            LoadActivityPermissionsDispatcher.requestSendMsgPermissionWithPermissionCheck(LoadActivity.this);
                        }
                    }
                    return true;
                }
                // When the navigation follows a finger-down on the page, loading stops here.
                if (mIsLoadNewPage) {
                    bwvContent.stopLoading();
                }
                super.shouldOverrideUrlLoading(webView, s);
                return mIsLimitLoad;
            }
        });

        // Full-screen video is shown by adding the video view over mWebviewLayout and locking the
        // orientation; leaving full screen reverses both.
        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only one full-screen view at a time: a second request is closed at once through
                // its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mWebviewLayout.addView(view);
                mWebviewLayout.bringToFront();
                // Forces landscape while the video is full screen; onHideCustomView switches back
                // to portrait, not to the previous orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                customView = view;
                viewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Ignored when no full-screen view is attached, so a stray hide call does nothing.
                if (customView == null) {
                    return;
                }
                mWebviewLayout.removeView(customView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView = null;
                viewCallback.onCustomViewHidden();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Logger.i(TAG + ", acceptType=" + new Gson().toJson(fileChooserParams.getAcceptTypes()));
                String type = new Gson().toJson(fileChooserParams.getAcceptTypes());
                mUploadMessage = valueCallback;
                if(type.contains("video")){
                    ChooseAlbumActivity.open(LoadActivity.this, ChooseAlbumActivity.TYPE_VIDEO); // 选择视频
                }else {
                    ChooseAlbumActivity.open(LoadActivity.this, ChooseAlbumActivity.TYPE_IMAGE); // 选择图片
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // After the bar hides at 100 percent, later progress is ignored until a refresh or
                // retry sets mIsShowProgress again.
                if (!mIsShowProgress) {
                    return;
                }
                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(newProgress);
                // In ad mode completion also needs a non-null original URL; outside ad mode
                // completion marks appInfo.isLoadFinish. In both cases super is skipped at 100
                // percent.
                if (mIsAdvLoad) {
                    if (view.getOriginalUrl() != null && newProgress == 100) {
                        mIsShowProgress = false;
                        mLoadPB.setVisibility(View.GONE);
                        mRefreshLayout.stopRefresh();
                        return;
                    }
                } else {
                    if (newProgress == 100) {
                        mIsShowProgress = false;
                        mLoadPB.setVisibility(View.GONE);
                        mRefreshLayout.stopRefresh();
                        LoadActivity.this.appInfo.isLoadFinish = true;
                        return;
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Only long presses on images act: the image address is kept and storage permission is
        // requested before SaveImageActivity opens.
        bwvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = bwvContent.getHitTestResult();
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        mImageData = result.getExtra();
                        LoadActivityPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(LoadActivity.this);
                        break;
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Cookies are synced before the first load so the page request carries them.
        CookieUtils.syncCookie(getApplicationContext());
        bwvContent.loadUrl(mUrl);
    }

    /**
     * Reads the 'waimai_local' localStorage entry; a missing entry writes a new one from the
     * current location instead of reading.
     */
    private void getLocalStorageUserKey() {
        bwvContent.evaluateJavascript("window.localStorage.getItem('waimai_local')", s -> {
            Logger.i(TAG + ", getLocalStorageUserKey s=" + s);
            // evaluateJavascript returns the value JSON-encoded, so a missing entry arrives as the
            // text "null" rather than an empty string.
            if (TextUtils.isEmpty(s) || "null".equals(s)) {
                mHasWaiMaiLocal = false;
                writeLocalStorage();
                return;
            }
            mHasWaiMaiLocal = true;
            // 将字符串转化为TakeOutLocalInfo
            s = s.replace("\\", "");
            // The stored value is a JSON string, so it returns wrapped in quotes with escaped
            // inner quotes. Example: "{\"lng\":1}" becomes {"lng":1} after removing backslashes
            // and the outer quotes.
            s = s.substring(1, s.length() - 1);
            TakeOutLocalInfo userKey = JSON.parseObject(s, TakeOutLocalInfo.class);
            // 将localinfo信息插入到realm中
            HNTakeOutLocal local = new HNTakeOutLocal();
            local.setLongitude(userKey.getLongitude());
            local.setLatitude(userKey.getLatitude());
            local.setAddress(userKey.getAddress());
            // Deleting every HNTakeOutLocal before inserting the copy keeps at most one row in the
            // Realm table.
            RealmUtils.getInstance().executeTransaction(realm -> {
                realm.delete(HNTakeOutLocal.class);
                realm.copyToRealm(local);
            });
        });
    }

    /**
     * Writes 'waimai_local' from the last known location; the next onPageFinished reads it back
     * into Realm.
     */
    private void writeLocalStorage() {
        String lng = LocationUtils.getCurrentLongitude(getApplicationContext());
        String lat = LocationUtils.getCurrentLatitude(getApplicationContext());
        String address = LocationUtils.getCurrentLocationName(getApplicationContext());
        // The JSON stores time as epoch milliseconds; lng and lat are inserted unquoted as numbers
        // and only address is quoted.
        String js = "window.localStorage.setItem('waimai_local','{\"time\":" + System.currentTimeMillis() + ",\"lng\":" + lng + ",\"lat\":" + lat + ",\"address\":\"" + address + "\"}');";
        bwvContent.evaluateJavascript(js, s -> Logger.i(TAG + ", writeLocalStorage s=" + s));
    }

    /**
     * Both listener callbacks are empty, so the bridge's start and end signals have no effect
     * here.
     */
    private void initWebView() {
        StatusListener listener = new StatusListener() {
            @Override
            public void start() {
            }

            @Override
            public void end() {
            }
        };
        // The bridge's login keys come from appInfo.loginInfo through getConfigValue; when
        // loginInfo is null each key is an empty string.
        actionsCreator = new ActionsCreator(LoadActivity.this, bwvContent, listener)
                .withQQAppId(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getQQ(), "appid") : "")
                .withQQAppKey(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getQQ(), "appkey") : "")
                .withWechatAppId(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getWechat(), "appid") : "")
                .withWechatSecret(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getWechat(), "appsecret") : "")
                .withWeiboAkey(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getSina(), "akey") : "")
                .withWeiboSkey(appInfo.loginInfo != null ? getConfigValue(appInfo.loginInfo.getSina(), "skey") : "");


        actionsCreator.init_umeng();
        actionsCreator.register_getAppInfo();
        actionsCreator.register_updateBadgeValue();
        actionsCreator.register_getPushStatus();
        actionsCreator.register_setPushStatus();
        actionsCreator.register_getCacheSize();
        actionsCreator.register_clearCache();
        actionsCreator.register_appLogout();
        actionsCreator.register_appLoginFinish();
        actionsCreator.register_umengShare();
        actionsCreator.register_qqLogin();
        actionsCreator.register_wechatLogin();
        actionsCreator.register_facebookLogin();
        actionsCreator.register_weiboLogin();
        actionsCreator.register_aliLogin();
        actionsCreator.register_alipay();
        actionsCreator.register_wechatPay();
        // The scan callback is kept before the camera check so onActivityResult can answer the
        // page after CaptureActivity returns.
        actionsCreator.register_qr_scan(callBackFunction -> {
            mFunction = callBackFunction;
            LoadActivityPermissionsDispatcher.requestScanPermissionWithPermissionCheck(LoadActivity.this);
        });
        // Only the exact state "on" enables pull-to-refresh; any other value disables it.
        actionsCreator.register_setDragRefresh(state -> {
            if (state.equals("on")) {
                enableRefresh();
            } else {
                disableRefresh();
            }
        });
        actionsCreator.register_getGeocoder();
        actionsCreator.register_pageReload();
        // The live parameters are copied into LiveInfo first, because the permission result and
        // requestLivePermission may come later.
        actionsCreator.register_createLive(model -> {
            // 拉流地址
            String pullUrl = model.getPullUrl();
            // 推流地址
            String pushUrl = model.getPushUrl();
            // 网页地址
            String webUrl = model.getWebUrl();
            // 封面图
            String cover = model.getCover();
            String title = model.getTitle();
            boolean isPortrait = model.isPortrait();
            int resolution = model.getResolution();
            int liveId = model.getLiveId();
            long duration = model.getDuration();
            double limitDuration = model.getLimitDuration();
            String streamName = model.getStreamName();
            mLiveData = new LiveInfo(pushUrl, pullUrl, webUrl, cover, title, isPortrait, resolution, liveId, duration, limitDuration, streamName);
            LoadActivityPermissionsDispatcher.requestLivePermissionWithPermissionCheck(LoadActivity.this);
        });
        actionsCreator.register_invokePrivateChat(model -> {
            if (model == null) {
                return;
            }
            // Both chat users are built from ids only, with empty second and third fields.
            KumanChatActivity.open(LoadActivity.this, new KMUserInfo(model.getSendId(), "", ""), new KMUserInfo(model.getTargetId(), "", ""));
        });
        actionsCreator.register_postTieBa(v -> PostActivity.open(LoadActivity.this));
        actionsCreator.register_checkAppUpdate();
        actionsCreator.register_skipAppMap();
        actionsCreator.register_back();
        actionsCreator.register_invokeRecord(v -> LoadActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(LoadActivity.this));
        actionsCreator.register_invokeVideo(v -> {
            // The code must be set before the check, since requestCameraPermission branches on it.
            mPermissionCameraCode = PERMISSION_CAMERA_AUTH_VIDEO;
            LoadActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(LoadActivity.this);
        });
        actionsCreator.register_invokePostDateDynamic(v -> {
            mPermissionCameraCode = PERMISSION_CAMERA_DATING;
            LoadActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(LoadActivity.this);
        });
        actionsCreator.register_hideAppMenu(menu -> hideAppMenu());
        actionsCreator.register_invokeCity(v -> {
            CitySelectActivity.open(LoadActivity.this, false);
        });
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_pageClose();
        actionsCreator.register_pageRefresh();
        actionsCreator.register_changeLanguage();
        actionsCreator.register_shareImage();
        // Parses the page's JSON; missing name, code or link become empty strings. The code
        // decides the target. Module codes open ModuleHomeActivity, home navigation codes post
        // EventOnLoadHome, and anything else opens a new LoadActivity with the link. The menu is
        // toggled afterwards in every case.
        actionsCreator.register_redirectNative(data -> {
            JSONObject jsonObject = JSON.parseObject(data);
            String name = jsonObject.getString("name") == null ? "" : jsonObject.getString("name");
            String code = jsonObject.getString("code") == null ? "" : jsonObject.getString("code");
            String url = jsonObject.getString("link") == null ? "" : jsonObject.getString("link");
            // Checks the module code first, so a code matching both tests opens
            // ModuleHomeActivity.
            if (isOriginModuleCode(code)) {
                ModuleHomeActivity.open(LoadActivity.this, name, code, url);
            } else if (isHomeNavCode(code)) {
                EventBus.getDefault().post(new EventOnLoadHome(url));
            } else {
                LoadActivity.open(LoadActivity.this, url);
            }
            if (actionsCreator != null) {
                actionsCreator.do_toggleAppMenu();
            }
        });
    }

    /**
     * Pull-down starts only when the web view is scrolled to its top (getWebScrollY() == 0);
     * otherwise the gesture scrolls the page.
     */
    private void enableRefresh() {
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshLayout.setOnTopRefreshTime(() -> {
            if (LoadActivity.this.bwvContent == null || LoadActivity.this.bwvContent.getWebScrollY() != 0) {
                return false;
            }
            return true;
        });
    }

    /**
     * Disables pull-down fully: no refresh, no header movement, and the top check always answers
     * false.
     */
    private void disableRefresh() {
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(false);
        mRefreshLayout.setOnTopRefreshTime(() -> false);
    }

    /**
     * 根据传值隐藏菜单
     */
    public void hideAppMenu() {
        // Ignored while paused; the page reaches this through the hideAppMenu bridge handler.
        if (!mIsPageActivated) {
            return;
        }
        if (mMoreCheck == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the button's space in the toolbar.
        mMoreCheck.setEnabled(false);
        mMoreCheck.setClickable(false);
        mMoreCheck.setVisibility(View.INVISIBLE);
    }

    /**
     * Dispatches results by request code: returns from child pages, album picks for the file
     * chooser, scan results and scan cancellations.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A child LoadActivity closed by onBackPressed outside ad mode returns an empty
            // Intent, so data is non-null and the page is told through do_pageBack.
            case CODE_PAGE_BACK: { // 页面返回
                if (data == null) {
                    return;
                }
                if (actionsCreator != null) {
                    actionsCreator.do_pageBack();
                }
                break;
            }
            case Constant.CODE_CHOOSE_ALBUM: { // 相册选择回调
                if (mUploadMessage == null) {
                    return;
                }
                // A cancelled pick still answers the page's chooser, with a one-element array
                // holding Uri.EMPTY, so the page is not left waiting.
                if (Activity.RESULT_OK != resultCode) {// 用户取消选择时也需回调
                    mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
                    mUploadMessage = null;
                    return;
                }
                if (data != null) {
                    // Selected items are read from the "SelectMultiImageActivity.multiImage" extra
                    // and copied into an array in order.
                    List<Uri> list = data.getParcelableArrayListExtra("SelectMultiImageActivity.multiImage");
                    Uri[] uris = new Uri[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        uris[i] = list.get(i);
                    }
                    mUploadMessage.onReceiveValue(uris);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
                break;
            }
            // Without data, extras or a non-empty "result" string, nothing is opened and mFunction
            // is not called.
            case Constant.CODE_SCAN_RESULT: { // 扫二维码回调
                if (data == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                String result = data.getStringExtra("result");
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                boolean isBarCode = data.getBooleanExtra("isBarCode", false);
                // Example: a barcode result "123" opens the base URL plus the barcodeSearch path
                // ending in "&code=123". A QR result opens a new page only when it contains
                // "http".
                if (isBarCode) {
                    String barCodeUrl = API.getInstance().getBaseUrl() + "include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + result;
                    LoadActivity.open(LoadActivity.this, barCodeUrl);
                } else {
                    if (result.contains("http")) {
                        LoadActivity.open(LoadActivity.this, result);
                    }
                }

                // The page's scan callback receives the raw result whether or not a page was
                // opened.
                if (mFunction != null) {
                    mFunction.onCallBack(result);
                }
                break;
            }
            // The scan callback receives "fail" for this result code.
            case SaveImageActivity.CODE_CANCEL: { // 扫码失败
                if (mFunction != null) {
                    mFunction.onCallBack("fail");
                }
                break;
            }
        }
    }

    /**
     * Ad mode uses the default back behaviour. Otherwise the page finishes with RESULT_OK and an
     * empty Intent, so the opener's onActivityResult gets non-null data for CODE_PAGE_BACK.
     */
    @Override
    public void onBackPressed() {
        if (mIsAdvLoad) {
            super.onBackPressed();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Every LoadActivity on the bus receives this and loads the posted URL in its own web view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccess(EventOnPostSuccess event) {
        String url = event.getUrl();
        if (bwvContent == null || url == null) {
            return;
        }
        bwvContent.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalLod(EventOnNormalLoad event) {
        String url = event.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("currentPageOpen")) {
            if (mIsLoadNewPage) {
                mIsLimitLoad = true;
                LoadActivity.open(LoadActivity.this, url);
            }
        } else {
            String[] params = url.split("\\?");
            if (params.length < 2) {
                if (mIsLoadNewPage) {
                    mIsLimitLoad = true;
                    LoadActivity.open(LoadActivity.this, url);
                }
            } else {
                if (params[1].contains("currentPageOpen")) {
                    if (bwvContent != null) {
                        bwvContent.loadUrl(url);
                    }
                }
            }
        }
    }

    /**
     * Cookies are synced even when the web view is gone, so a later load still uses them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        CookieUtils.syncCookie(getApplicationContext());
        if (bwvContent == null) {
            return;
        }
        bwvContent.reload();
    }

    /**
     * Only the foreground page reloads; paused instances ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event) {
        if (!mIsPageActivated) {
            return;
        }
        if (bwvContent == null) {
            return;
        }
        bwvContent.reload();
    }

    /**
     * City changes coming from the post flow are ignored; others reload the page when a site city
     * is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (event.isFromPost()) {
            return;
        }
        if (event.getSiteCity() != null) {
            if (bwvContent == null) {
                return;
            }
            bwvContent.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadHome(EventOnLoadHome event) {
        String homeUrl = event.getUrl();
        // Set before opening home, so later link loads in this web view return true from
        // shouldOverrideUrlLoading and are dropped.
        mIsLimitLoad = true;
        // HomeActivity is opened only when it is not already the top activity.
        if (!CommonUtil.isActivityTop(getApplicationContext(), HomeActivity.class)) {
            HomeActivity.open(LoadActivity.this, homeUrl, SkinHelper.getSKinConfig(getApplicationContext()));
        }
    }

    /**
     * Shows one toast per disconnect, hides the web view and shows the retry image;
     * mIsShowErrorPage blocks repeats until a retry or pull-to-refresh clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork event) {
        if (mIsShowErrorPage) {
            return;
        }
        Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.network_error), Toast.LENGTH_SHORT).show();
        mIsShowErrorPage = true;
        if (bwvContent != null) {
            bwvContent.setVisibility(View.GONE);
        }
        if (mNetworkErrorIV != null) {
            mNetworkErrorIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tracks whether the current touch can be a tap on a link. Example: tapping a link triggers
     * onDown, with no scroll, so mIsLoadNewPage is still true when the navigation reaches
     * shouldOverrideUrlLoading and onNormalLod.
     */
    class MainGestureDetectorListener implements GestureDetector.OnGestureListener {

        /**
         * Returns false so the detector does not claim the touch.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            mIsLoadNewPage = true;
            return false;
        }

        /**
         * A scroll means the touch was not a tap, so the flag is cleared.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mIsLoadNewPage = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * A long press is for saving images, not navigation, so it clears the flag as well.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            mIsLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mIsLoadNewPage = false;
            return false;
        }
    }
}
