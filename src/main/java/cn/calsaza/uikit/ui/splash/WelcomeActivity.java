/*
 * Runs the launch screen. It fetches the app configuration from the server and, on success, saves
 * the skin, switches the API between http and https, and fills the guide pager with one page per
 * Android guide image. Location permission is requested through
 * WelcomeActivityPermissionsDispatcher, which calls back into the annotated methods below. The
 * skip button starts hidden; a failed or null config, any location result, or a refused permission
 * reveals it. Tapping skip or sliding onto the last guide page opens HomeActivity. initView must
 * run before refreshText and initData, because both write to the views it looks up.
 */
package cn.calsaza.uikit.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.LocationHelper;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uiplatform.viewpagerindicator.CirclePageIndicator;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 启动
 */
@RuntimePermissions
public class WelcomeActivity extends BaseActivity {

    /**
     * Prefix for the log line written when the config request fails.
     */
    final String TAG = WelcomeActivity.class.getSimpleName();

    private TextView mInitHintTV;
    TextView mSkipGuideTV;
    /**
     * Filled with one page view per guide image in onSuccess, then handed to mGuidePagerAdapter
     * through refresh.
     */
    final List<View> mGuideViewList = new ArrayList<>();
    GuidePagerAdapter mGuidePagerAdapter;

    /**
     * Hint text for the permission dialog. It starts as the resource string set in onCreate and is
     * replaced by the multi-language text when that text has a site config.
     */
    private String mPermissionHintModel;

    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * A null activity is ignored, so no intent is built.
     */
    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back gesture is turned off for this screen.
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.activity_welcome);
        mPermissionHintModel = getString(cn.calsaza.R.string.permission_hint_location);

        // Views are looked up first, so refreshText and the config callbacks never write to an
        // unset TextView.
        initView();
        refreshText();
        initData();
    }

    /**
     * Parses the stored multi-language JSON with Gson. If parsing gives no object or no site
     * config, the resource strings set earlier stay in place; otherwise the skip text, the init
     * hint and the permission hint are all replaced.
     */
    private void refreshText() {
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp resp = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = resp == null? null : resp.getSiteConfig();
        if (textSiteConfig == null) return;

        mSkipGuideTV.setText(textSiteConfig.getSkip());
        mInitHintTV.setText(textSiteConfig.getInitHint());
        mPermissionHintModel = textSiteConfig.getTextLocationPermission();
    }

    private void initView() {

        ViewPager guidePager = getView(R.id.pager_guide);
        mGuidePagerAdapter = new GuidePagerAdapter();
        guidePager.setAdapter(mGuidePagerAdapter);
        CirclePageIndicator indicatorView = getView(R.id.cpi_guide);
        indicatorView.setViewPager(guidePager);
        indicatorView.setRadius(DensityUtil.dip2px(getApplicationContext(), 5));

        mSkipGuideTV = getView(R.id.tv_skip);
        // Hidden until the config fails, location finishes, or the permission is refused.
        mSkipGuideTV.setVisibility(View.GONE);
        // Shows the init hint, then opens home with an empty string and the stored skin config.
        mSkipGuideTV.setOnClickListener(view -> {
            mInitHintTV.setVisibility(View.VISIBLE);
            HomeActivity.open(WelcomeActivity.this, "", SkinHelper.getSKinConfig(getApplicationContext()));
        });

        mInitHintTV = getView(R.id.tv_init_hint);
    }

    @Override
    protected void initData() {
        //获取应用配置
        getAppConfigInfo();
    }

    /**
     * 获取基本配置信息
     */
    private void getAppConfigInfo() {
        clientFactory.getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onFail(HNError error) {
                // On failure no guide pages are built and no location is requested; only the skip
                // button is offered.
                mSkipGuideTV.setVisibility(View.VISIBLE);
                Logger.i(TAG + ", getAppConfigInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(AppConfigModel response) {

                // A null response is handled like a failure: the skip button shows and nothing
                // else happens.
                if (response == null) {
                    mSkipGuideTV.setVisibility(View.VISIBLE);
                    return;
                }

                SkinHelper.saveSkinConfig(getApplicationContext(), response.getHomeSkin());
                // Must be set before the permission check. When permission is already held,
                // requestLocationPermission runs at once and reads mCurrentMapType.
                mCurrentMapType = response.getCurrentMapType();
                WelcomeActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(WelcomeActivity.this);

                //更新应用配置
                AccountUtils.updateAppConfigs(getApplicationContext(), response);
                updateConfig(response);


                AppConfigModel.Guide guide = response.getGuide();
                // With no Android guide images the pager stays empty, and the skip button appears
                // later through the location callbacks.
                if (guide == null || guide.getAndroid() == null || guide.getAndroid().isEmpty()) {
                    return;
                }
                List<String> guideImages = new ArrayList<>(guide.getAndroid());
                int guideImagesSize = guideImages.size();

                for (int i = 0; i < guideImagesSize; i++) {
                    final String guideImageUrl = guideImages.get(i);
                    GuidePresenter guidePresenter = new GuidePresenter(getApplicationContext(), guideImageUrl, i);
                    // 滑到最后一页时进入首页
                    guidePresenter.setOnSlideListener(position1 -> {
                        if (position1 == guideImagesSize - 1 ) {
                            HomeActivity.open(WelcomeActivity.this, "", SkinHelper.getSKinConfig(getApplicationContext()));
                        }
                    });

                    // Builds the page view for this image, which is added to the pager list.
                    View view = guidePresenter.getView(null);
                    mGuideViewList.add(view);
                }

                mGuidePagerAdapter.refresh(mGuideViewList);
            }
        });
    }

    /**
     * Stores the config, picks the API scheme from the Android home address, and copies that
     * address and the login info into appInfo.
     */
    final void updateConfig(AppConfigModel appConfig) {

        this.appConfig = appConfig;

        //按首页地址切换http/https
        if (this.appConfig.getAndroidIndex() != null && this.appConfig.getAndroidIndex().startsWith("https")) {
            API.getInstance().setHttp(false);
        } else {
            API.getInstance().setHttp(true);
        }

        appInfo.platformUrl = this.appConfig.getAndroidIndex();
        appInfo.loginInfo = this.appConfig.getLoginConnect();
    }


    /**
     * Empty until onSuccess copies the server's map type, just before the permission flow starts.
     */
    String mCurrentMapType = "";
    /**
     * 定位权限
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocationPermission() {
        // Runs only once permission is held. Success and failure both just reveal the skip button.
        LocationHelper helper = new LocationHelper(getApplicationContext());
        helper.startLocate(true, mCurrentMapType, null, new HNCallback<SiteCity, HNError>() {
            @Override
            public void onFail(HNError error) {
                mSkipGuideTV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(SiteCity response) {
                mSkipGuideTV.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called when the user refuses but may still be asked again; shows skip and the hint dialog.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionDenied() {
        mSkipGuideTV.setVisibility(View.VISIBLE);
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    /**
     * Called when the system will no longer prompt; same handling as a plain refusal.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionNeverAskAgain() {
        mSkipGuideTV.setVisibility(View.VISIBLE);
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code and calls the grant,
        // denied or never-ask-again handler. Without this call none of them would run after the
        // system prompt.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void registerStores() {
    }

}
