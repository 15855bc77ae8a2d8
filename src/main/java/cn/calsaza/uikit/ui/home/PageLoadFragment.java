/*
 * Hosts one web page in a bridged X5 WebView inside a pull-to-refresh layout and connects the
 * page's JavaScript bridge to native screens such as live streaming, chat, album picking, scanning
 * and recording. The URL comes from the fragment arguments in onCreate, initView starts loading
 * it, and every onResume builds a fresh ActionsCreator that registers all bridge handlers again.
 * Handlers that need device access first store their input in fields (phone number, live info,
 * image data, camera mode) and then ask PermissionsDispatcher, whose granted methods read those
 * fields. A tap-armed flag, mCanLoadNewPage, decides with EventBus load events whether a link
 * opens a new LoadActivity or stays here. Network-disconnect events swap the web view for a
 * tappable error image.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.calsaza.business.Constant;
import cn.calsaza.business.API;
import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnNormalLoad;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnTouchSwipeEdge;
import cn.calsaza.uikit.receiver.NetworkReceiver;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveImageActivity;
import cn.calsaza.uikit.ui.album.SelectMultiImageActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.live.model.LiveInfo;
import cn.calsaza.uikit.ui.live.ui.KumanLiveActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PageLoadFragment extends Fragment {

    /**
     * Modes for requestCameraPermission: dating opens the short-video recorder with two true
     * flags, auth video opens its auth-video entry.
     */
    public static final int PERMISSION_CAMERA_DATING = 1;
    public static final int PERMISSION_CAMERA_AUTH_VIDEO = 2;

    /**
     * Source-only marker that lets lint restrict mPermissionCameraCode to the two constants above.
     */
    @IntDef({PERMISSION_CAMERA_DATING, PERMISSION_CAMERA_AUTH_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface PermissionCameraCode{}

    private final String TAG = PageLoadFragment.class.getSimpleName();

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_URL = "PageLoadFragment extra mLoadUrl";

    private GestureDetector mGestureDetector;
    /**
     * Stays empty when the fragment has no arguments; initView and the error-image tap load
     * whatever it holds.
     */
    private String mLoadUrl = "";
    /**
     * Filled by the saveImage bridge handler just before it asks for storage permission, and read
     * when that permission is granted.
     */
    private String mImageData;

    /**
     * Null until the first onResume; onRefresh returns early while it is null.
     */
    private ActionsCreator actionsCreator = null;
    /**
     * Shared app state: loginInfo supplies social-login keys, and isLoadFinish is set when page
     * progress reaches 100.
     */
    private AppInfoModel appInfo = AppInfoModel.INSTANCE;
    /**
     * Built by the createLive bridge handler right before the live permission check.
     */
    private LiveInfo mLiveData;
    /**
     * Starts at 0, which matches neither case in requestCameraPermission, so the switch does
     * nothing until invokeVideo or invokePostDateDynamic sets it.
     */
    private @PermissionCameraCode int mPermissionCameraCode;

    //===发送短信权限请求===
    private String mSendMsgPermissionHintModel;
    /**
     * Number taken from an sms: link in shouldOverrideUrlLoading, stored before the SEND_SMS check
     * so this method can use it after the system prompt.
     */
    private String mPhone = "";

    /**
     * Runs when SEND_SMS is granted, either right away or after the prompt result comes back
     * through onRequestPermissionsResult.
     */
    @NeedsPermission(Manifest.permission.SEND_SMS)
    void requestSendMsgPermission(){
        // The grant can arrive after the fragment has detached, so a null activity ends the call.
        if(getActivity() == null)
            return;
        CommonUtil.sendMsg(getActivity(), mPhone);
    }

    //权限拒绝
    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionDenied(){
        // Denied and never-ask-again both show the same dialog; its text is the resource string
        // from onCreate unless refreshText replaced it with site-config text.
        if(getActivity() == null)
            return;
        PermissionHelper.showPermissionDialog(getActivity(), mSendMsgPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionNeverAskAgain() {
        if(getActivity() == null)
            return;
        PermissionHelper.showPermissionDialog(getActivity(), mSendMsgPermissionHintModel);
    }


    //===直播权限请求===
    private String mLivePermissionHintModel;

    /**
     * Needs camera and microphone together; opens the live screen with the LiveInfo the createLive
     * handler built.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void requestLivePermission(){
        if(getActivity() == null)
            return;
        KumanLiveActivity.open(getActivity(), mLiveData);
    }

    //权限拒绝
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionDenied(){
        if(getActivity() == null)
            return;
        PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionNeverAskAgain() {
        if(getActivity() == null)
            return;
        PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
    }

    //=== 相机权限请求===
    private String mCameraPermissionHintModel;
    @NeedsPermission({Manifest.permission.CAMERA,
                      Manifest.permission.RECORD_AUDIO,
                      Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestCameraPermission(){
        // Chooses the recorder entry from the mode the last bridge call stored.
        switch (mPermissionCameraCode) {
            case PERMISSION_CAMERA_DATING:
                ShortVideoRecordActivity.open(getActivity(), true, true);
                break;
            case PERMISSION_CAMERA_AUTH_VIDEO:
                ShortVideoRecordActivity.openWithAuthVideo(getActivity());
                break;
        }
    }

    //权限拒绝
    @OnPermissionDenied({Manifest.permission.CAMERA,
                         Manifest.permission.RECORD_AUDIO,
                         Manifest.permission.READ_EXTERNAL_STORAGE,
                         Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionDenied(){
        PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA,
                      Manifest.permission.RECORD_AUDIO,
                      Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
    }

    //===录音权限请求===
    private String mRecordPermissionHintModel;
    @NeedsPermission({Manifest.permission.RECORD_AUDIO,
                      Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestRecordPermission(){
        // Without an attached fragment manager the record dialog cannot be shown, so the call
        // returns quietly.
        if (getFragmentManager() == null) {
            return;
        }
        RecordDialogFragment.newInstance(true)
                .show(getFragmentManager(), "dynamicRecord");
    }

    //权限拒绝
    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO,
                         Manifest.permission.READ_EXTERNAL_STORAGE,
                         Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionDenied(){
        PermissionHelper.showPermissionDialog(getActivity(), mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO,
                      Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mRecordPermissionHintModel);
    }

    //=== 扫码权限请求===
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestScanPermission(){
        CaptureActivity.open(this);
    }

    //权限拒绝
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showScanPermissionDenied(){
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showScanPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }


    //===读写存储权限请求===
    private String mWriteStoragePermissionHintModel;
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        void requestWriteStoragePermission(){
        // Opens the save screen with the image payload stored by the saveImage handler.
        SaveImageActivity.open(this, mImageData);

    }

    //权限拒绝
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionDenied(){
        PermissionHelper.showPermissionDialog(getActivity(), mWriteStoragePermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mWriteStoragePermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionsDispatcher, which matches the request code and
        // calls the granted, denied or never-ask-again method; without this forwarding, none of
        // the annotated handlers would run after a prompt.
        PageLoadFragmentPermissionsDispatcher.onRequestPermissionsResult(this,
                    requestCode, grantResults);
    }

    /**
     * File-chooser callback kept from onShowFileChooser until the album result arrives; it is
     * cleared after one delivery so each chooser gets exactly one answer.
     */
    private ValueCallback<Uri[]> mUploadMessage = null;
    /**
     * Bridge callback saved by the qr_scan and saveImage handlers.
     */
    private CallBackFunction mFunction = null;

    //WebView-------------------------------------------------
    private BridgeWebView bwvContent;
    /**
     * Armed by a touch-down and cleared by scroll, fling, long press, page finish, pause,
     * swipe-edge events and refresh; while armed, normal-load events open a new LoadActivity and
     * in-page navigations are stopped.
     */
    private boolean mCanLoadNewPage = false;
    /**
     * Progress updates are drawn only while this is true; it goes false at 100 percent and is set
     * true again before each reload.
     */
    private boolean mIsShowProgress = true;
    /**
     * Full-screen view the page asked for, added over the web view; only one is kept at a time.
     */
    private View customView = null;
    private IX5WebChromeClient.CustomViewCallback viewCallback = null;
    /**
     * Returned from shouldOverrideUrlLoading, so once a new LoadActivity has been opened this
     * WebView refuses its own navigations until the error image is tapped.
     */
    private boolean mIsLimitLoad = false; //限定加载
    private ProgressBar mLoadPB;

    private SmartRefreshLayout mRefreshLayout;
    private NetworkReceiver mNetworkReceiver;
    /**
     * Set on the first disconnect event so later ones do not toast again; also keeps the error
     * image visible when a page finishes loading.
     */
    private boolean mIsShowErrorPage = false;
    private ImageView mNetworkErrorIV;
    private FrameLayout mWebviewLayout;
    //默认的页面是激活状态
    private boolean mIsPageActivated = true;
    //是否调用过页面返回
    private boolean mIsCalledPageBack = false;

    /**
     * The URL goes into the arguments Bundle so it survives fragment recreation.
     */
    public static Fragment newInstance(String loadUrl) {
        Fragment pageFragment = new PageLoadFragment();
        Bundle extra = new Bundle();
        extra.putString(EXTRA_URL, loadUrl);
        pageFragment.setArguments(extra);
        return pageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events arrive over the whole fragment
        // lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
        // Resource defaults for the permission hints; refreshText may replace them with
        // site-config text.
        mSendMsgPermissionHintModel = getString(R.string.permission_hint_send_msg);
        mLivePermissionHintModel = getString(R.string.permission_hint_record_and_camera);
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mWriteStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);

        mNetworkReceiver = new NetworkReceiver();
        // Registered with the activity here and unregistered in onDestroy.
        NetworkReceiver.register(getActivity(), mNetworkReceiver);
        NetworkReceiver.sendBroadcast(getActivity());

        Bundle bundle = getArguments();
        if(bundle != null){
            mLoadUrl = bundle.getString(EXTRA_URL, "");
        }
    }

    @Override
    public void onDestroy() {
        // Teardown stops and clears the WebView before destroying it, then nulls the field so the
        // null checks elsewhere skip it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NetworkReceiver.unregister(getActivity(), mNetworkReceiver);
        mNetworkReceiver = null;
        if(bwvContent == null)
            return;
        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();
        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page active for onPageRefresh and rebuilds the bridge, since initWebView makes
        // a new ActionsCreator on every resume.
        mIsPageActivated = true;
        initWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disarms the tap flag so a touch made before leaving cannot open a new page once the
        // fragment is in the background.
        mCanLoadNewPage = false;
        mIsPageActivated = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views and the first load are set up here, before refreshText fills in any localized
        // hint text.
        View view = inflater.inflate(R.layout.fragment_page_load, container, false);
        initView(view);
        refreshText();
        return view;
    }

    /**
     * Replaces all five permission hints with text from the stored multi-language JSON; if that
     * JSON or its site config is missing, the earlier strings stay.
     */
    public void refreshText() {
        if(getActivity() == null){
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        // Gson returns null for a null or empty string, which the textResp null check covers.
        MultiLanguageTextResp textResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = textResp == null ? null : textResp.getSiteConfig();
        if(configResp == null){
            return;
        }
        mCameraPermissionHintModel = configResp.getTextCameraPermission();
        mLivePermissionHintModel = configResp.getTextRecordAndCameraPermission();
        mSendMsgPermissionHintModel = configResp.getTextSendMsgPermission();
        mWriteStoragePermissionHintModel = configResp.getTextWriteStoragePermission();
        mRecordPermissionHintModel = configResp.getTextRecordPermisson();
    }

    private void initView(View view) {
        mWebviewLayout = view.findViewById(R.id.layout_webview);
        mNetworkErrorIV = view.findViewById(R.id.iv_network_error);
        // Retry on the error image: checks the network again, clears the error and limit-load
        // flags, shows the WebView and reloads the original URL rather than the last page visited.
        mNetworkErrorIV.setOnClickListener(v -> {
            NetworkReceiver.sendBroadcast(getActivity());
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            mIsLimitLoad = false;
            bwvContent.setVisibility(View.VISIBLE);
            bwvContent.loadUrl(mLoadUrl);
        });
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A pull-up at the bottom shows the navigation bar again.
                actionsCreator.do_showNavigationBar();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if(actionsCreator == null)
                    return;

                // 隐藏顶部标题栏
                actionsCreator.do_hideNavigationBar();

                // Progress must be re-armed, because finishRefresh is only called from
                // onProgressChanged at 100 percent; without it the refresh header would keep
                // spinning.
                mIsShowProgress = true;
                // Disarmed so that shouldOverrideUrlLoading does not stop the reload.
                mCanLoadNewPage = false;
                if (bwvContent != null) {
                    bwvContent.reload();
                }
                //发送广播，如果网络出错，会收到广播，页面隐藏
                NetworkReceiver.sendBroadcast(getActivity());
                mIsShowErrorPage = false;
            }
        });
        mLoadPB = view.findViewById(R.id.progress_load);
        bwvContent = view.findViewById(R.id.webView);
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Page end disarms the tap flag; the error image is hidden unless a disconnect is
                // being shown.
                mCanLoadNewPage = false;
                if (!mIsShowErrorPage) {
                    mNetworkErrorIV.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Any URL containing "tel:" is handled natively: "tel:123456" splits into ["tel",
                // "123456"] and dials "123456"; returning true keeps the WebView from navigating
                // even when no number was found.
                if (url.contains("tel:")) {
                    String[] split = url.split(":");
                    if (split.length >= 2 && split[1] != null && !TextUtils.isEmpty(split[1])) {
                        CommonUtil.goToDial(getActivity(), split[1]);
                    }
                    return true;
                }
                //当点击 短信时调用
                if (url.contains("sms:")) {
                    String[] split = url.split(":");
                    if (split.length >= 2 && split[1] != null && !TextUtils.isEmpty(split[1])) {
                        // The number is stored before the permission check because the granted
                        // method runs later and reads it from the field.
                        mPhone = split[1];
                        PageLoadFragmentPermissionsDispatcher.requestSendMsgPermissionWithPermissionCheck(PageLoadFragment.this);
                    }
                    return true;
                }
                // A navigation that starts while a tap is armed stops the page's current loading;
                // the superclass still sees the URL so bridge messages keep working.
                if(mCanLoadNewPage){
                    bwvContent.stopLoading();
                }
                super.shouldOverrideUrlLoading(webView, url);

                // False lets the WebView follow the link; true blocks it once mIsLimitLoad has
                // been set by a normal-load event.
                return mIsLimitLoad;
            }
        });
        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // Only one custom view is shown; a second request is dismissed at once through its
                // own callback.
                if (customView != null) {
                    customViewCallback.onCustomViewHidden();
                } else {
                    mWebviewLayout.addView(view);
                    customView = view;
                    viewCallback = customViewCallback;
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // A hide without a shown view is ignored, which also avoids calling a null
                // viewCallback.
                if (customView == null) {
                    return;
                }
                mWebviewLayout.removeView(customView);
                customView = null;
                viewCallback.onCustomViewHidden();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                String acceptTypeJson = new Gson().toJson(fileChooserParams.getAcceptTypes());
                mUploadMessage = valueCallback;
                if(acceptTypeJson.contains("video")){
                    //视频
                    ChooseAlbumActivity.open(PageLoadFragment.this, ChooseAlbumActivity.TYPE_VIDEO);
                }else{
                    //图片
                    ChooseAlbumActivity.open(PageLoadFragment.this, ChooseAlbumActivity.TYPE_IMAGE);
                }
                // Returning true takes ownership of valueCallback; onActivityResult must answer
                // it, even on cancel, or the page cannot open the chooser again.
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                if (!mIsShowProgress) {
                    return;
                }
                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(i);
                // At 100 percent the load is flagged finished, further updates stop until the next
                // reload re-arms mIsShowProgress, the refresh header closes and the bar hides.
                if (i == 100) {
                    appInfo.isLoadFinish = true;
                    mIsShowProgress = false;
                    mRefreshLayout.finishRefresh();
                    mLoadPB.setVisibility(View.GONE);
                } else {
                    super.onProgressChanged(webView, i);
                }
            }
        });
        mGestureDetector = new GestureDetector(getActivity(), new HomeGestureDetectorListener());
        // The detector's result is returned, and every listener method returns false, so touches
        // still reach the WebView while the flag is tracked.
        bwvContent.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));

        bwvContent.loadUrl(mLoadUrl);
        if(getActivity() == null)
            return;
        // Cookies are synced through the application context after the first load call.
        CookieUtils.syncCookie(getActivity().getApplicationContext());
    }

    /**
     * Only a touch-down arms mCanLoadNewPage; scroll, fling and long press clear it, so a plain
     * tap is what leaves it armed for the next navigation.
     */
    class HomeGestureDetectorListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            mCanLoadNewPage = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            mCanLoadNewPage = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            mCanLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            mCanLoadNewPage = false;
            return false;
        }
    }

    /**
     * Pull-to-refresh and overscroll drag and bounce are switched together; the page controls this
     * through the setDragRefresh bridge call.
     */
    private void enableRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableOverScrollBounce(true);
    }

    private void disableRefresh() {
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableOverScrollDrag(false);
        mRefreshLayout.setEnableOverScrollBounce(false);

    }

    /**
     * Called on every resume; the new ActionsCreator is bound to the current WebView and each
     * register_ call sets up one bridge handler on it.
     */
    private void initWebView() {
        if(getActivity() == null){
            return;
        }
        StatusListener listener = new StatusListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };
        // Social-login keys are read from loginInfo when present, otherwise each one is an empty
        // string.
        actionsCreator = new ActionsCreator(getActivity(), bwvContent, listener)
                .withQQAppId(appInfo.loginInfo != null ? BaseActivity.getConfigValue(appInfo.loginInfo.getQQ(), "appid") : "")
                .withQQAppKey(appInfo.loginInfo != null ? BaseActivity.getConfigValue(appInfo.loginInfo.getQQ(), "appkey") : "")
                .withWechatAppId(appInfo.loginInfo != null ? BaseActivity.getConfigValue(appInfo.loginInfo.getWechat(), "appid") : "")
                .withWechatSecret(appInfo.loginInfo != null ? BaseActivity.getConfigValue(appInfo.loginInfo.getWechat(), "appsecret") : "")
                .withWeiboAkey(appInfo.loginInfo != null ? BaseActivity.getConfigValue(appInfo.loginInfo.getSina(), "akey") : "")
                .withWeiboSkey(appInfo.loginInfo != null ? BaseActivity.getConfigValue(appInfo.loginInfo.getSina(), "skey") : "");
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
        // The scan callback is kept in mFunction before the camera permission check that opens the
        // scanner.
        actionsCreator.register_qr_scan(value -> {
            mFunction = value;
            PageLoadFragmentPermissionsDispatcher.requestScanPermissionWithPermissionCheck(this);
        });
        actionsCreator.register_setDragRefresh(value -> {
               // Only the exact value "on" enables refresh; any other value disables it.
               if(value.equals("on")) {
                   enableRefresh();
               }else {
                   disableRefresh();
               }
        });
        actionsCreator.register_getGeocoder();
        actionsCreator.register_pageReload();
        actionsCreator.register_createLive(value -> {
               // All live parameters from the page are copied into mLiveData before the permission
               // check, because requestLivePermission reads them later.
               mLiveData = new LiveInfo(value.getPushUrl(),
                        value.getPullUrl(),
                        value.getWebUrl(),
                        value.getCover(),
                        value.getTitle(),
                        value.isPortrait(),
                        value.getResolution(),
                        value.getLiveId(),
                        value.getDuration(),
                        value.getLimitDuration(),
                        value.getStreamName());
                PageLoadFragmentPermissionsDispatcher.requestLivePermissionWithPermissionCheck(PageLoadFragment.this);
        });
        actionsCreator.register_invokePrivateChat(value -> {
            // Chat opens with only the sender and target ids; both names and the third field are
            // empty strings.
            if(value == null){
                return;
            }
            KMUserInfo sendUserInfo = new KMUserInfo(value.getSendId(), "", "");
            KMUserInfo targetUserInfo = new KMUserInfo(value.getTargetId(), "", "");
            KumanChatActivity.open(getActivity(),sendUserInfo,targetUserInfo);
        });
        actionsCreator.register_postTieBa(value -> {
            PostActivity.open(getActivity());
        });
        actionsCreator.register_checkAppUpdate();
        actionsCreator.register_skipAppMap();
        actionsCreator.register_back();
        actionsCreator.register_invokeRecord(value -> {
            PageLoadFragmentPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(PageLoadFragment.this);
        });
        actionsCreator.register_invokeVideo(value -> {
            // The mode has to be set before the check, since the granted method switches on it.
            mPermissionCameraCode = PERMISSION_CAMERA_AUTH_VIDEO;
            PageLoadFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(PageLoadFragment.this);
        });
        actionsCreator.register_invokePostDateDynamic(value -> {
            mPermissionCameraCode = PERMISSION_CAMERA_DATING;
            PageLoadFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(PageLoadFragment.this);
        });
        actionsCreator.register_invokeCity(value -> {
            CitySelectActivity.open(getActivity(),false);
        });
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_pageClose();
        actionsCreator.register_pageRefresh();
        actionsCreator.register_changeLanguage();
        // A null payload is ignored; otherwise the image data and callback are stored for
        // requestWriteStoragePermission.
        actionsCreator.register_saveImage(value -> {
            if(value == null){
                return;
            }
            mImageData = value.getImageData();
            mFunction = value.getFunction();
            PageLoadFragmentPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(PageLoadFragment.this);
        });
        actionsCreator.register_shareImage();
    }

    /**
     * Routes results by request code: scan results open a detail page, page-back results notify
     * the web page, and album results answer the pending file chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //扫码
        if(requestCode == Constant.CODE_SCAN_RESULT){
            if( data == null )
                return;

            if( data.getExtras() == null ){
                return;
            }
            String scanResultString = data.getStringExtra("result");
            if(TextUtils.isEmpty(scanResultString)){
                return;
            }
            // Barcodes become a shop search URL on the API base URL with the code appended; other
            // scan text opens only if it contains "http", and anything else is dropped.
            if(data.getBooleanExtra("isBarCode", false)){
                //条码结果处理
                openDetailPage(API.getInstance().getBaseUrl() + "include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + scanResultString);
            }else if(scanResultString.contains("http")){
                //跳转
                openDetailPage(scanResultString);
            }
        }else if(requestCode == LoadActivity.CODE_PAGE_BACK){
            //页面返回
            if( data == null )
                return;

            // A page-back result tells the web page through do_pageBack and sets
            // mIsCalledPageBack, which later lets EventOnPageRefresh reload this page.
            Logger.i(TAG + ",onBack "+" title="+bwvContent.getTitle().toString());
            if(actionsCreator != null) {
                actionsCreator.do_pageBack();
                mIsCalledPageBack = true;
            }
        }else if(requestCode == Constant.CODE_CHOOSE_ALBUM){
            //相册选择：取消也要回调，网页才能再次选择
            if(mUploadMessage == null)
                return;
            // The list is null on cancel or missing data, and null is then passed on; two picked
            // images become a Uri array of length two.
            List<Uri> list = resultCode == Activity.RESULT_OK && data != null
                    ? data.getParcelableArrayListExtra(SelectMultiImageActivity.EXTRA_MULTI_IMAGE) : null;
            mUploadMessage.onReceiveValue(list == null ? null : list.toArray(new Uri[0]));
            // Cleared so a later album result with no chooser waiting returns early.
            mUploadMessage = null;
        }
    }

    private void openDetailPage(String url){
        // Empty URLs are dropped; otherwise the page opens in a new LoadActivity started from this
        // fragment.
        if(TextUtils.isEmpty(url) )
            return;
        LoadActivity.openFromFragment(this,url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge edge) {
        // Edge swipes disarm the tap flag so a back swipe does not open a new page.
        mCanLoadNewPage = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNormalLod(EventOnNormalLoad load) {
        Logger.i(TAG + ", normalLoad");

        // Empty URLs are ignored; a URL containing "currentPageOpen" loads in this WebView.
        String url = load.getUrl();
        if(TextUtils.isEmpty(url))
            return;

        if (url.contains("currentPageOpen")) {
            if (bwvContent == null)
                return;
            bwvContent.loadUrl(url);
            return;
        }

        // Other URLs open a new LoadActivity only when a tap armed the flag, and limit-load is set
        // so this WebView does not also navigate; without an armed tap the event is ignored.
        if (mCanLoadNewPage) {
            mIsLimitLoad = true;
            LoadActivity.openFromFragment(this, url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload reload) {
        if(getActivity() == null)
            return;
        // Cookies are synced before the reload so the reloaded page sends current values.
        CookieUtils.syncCookie(getActivity().getApplicationContext());
        if (bwvContent != null) {
            bwvContent.reload();
        }
    }
    //页面返回之后，刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh refresh){
        /**激活页面才刷新 && 调用过页面返回才刷新*/
        if( mIsPageActivated && mIsCalledPageBack){
            // A reload happens only when the page is active and a page-back has run at least once.
            if(bwvContent !=null) {
                bwvContent.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity city) {
        // City selections from the post screen or without a site city are ignored; otherwise
        // progress is re-armed and the page reloads.
        if(city.isFromPost())
            return;
        if (city.getSiteCity()==null||bwvContent == null)
            return;
        mIsShowProgress = true;
        bwvContent.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork network) {
        // Only the first disconnect acts: it toasts, hides the WebView and shows the error image;
        // the flag is cleared by a pull-to-refresh or a tap on the image.
        if (mIsShowErrorPage)
            return;
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        if (bwvContent == null)
            return;
        bwvContent.setVisibility(View.GONE);
        mIsShowErrorPage = true;
        mNetworkErrorIV.setVisibility(View.VISIBLE);
    }
}
