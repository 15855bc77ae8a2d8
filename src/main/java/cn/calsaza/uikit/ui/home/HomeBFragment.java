/*
 * Builds a scrolling home page of city-specific sections: the top banner and function modules load
 * as soon as the view is created, and every other section loads only when it first scrolls into
 * view. A map from each section layout to a loaded flag drives this lazy loading. Scroll callbacks
 * check it, and so does a one-off check that runs after the function list arrives; a city change
 * resets every flag. The chosen city is read from stored settings in onCreate, kept in
 * mCurrentSiteCity and mCurrentCityId, and sent with each section request. A main-looper handler
 * carries a one-second flash-sale countdown and a focus-wait check, and onDestroy clears it so
 * late callbacks start no new timers.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.business.Constant;
import cn.calsaza.business.API;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.client.HomeBClientFactory;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.model.CityActivity;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.model.DatingUserAvatar;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.AdsFlashSalesLayout;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.CityActivityLayout;
import cn.calsaza.uikit.ui.widget.ClassifiedInfoLayout;
import cn.calsaza.uikit.ui.widget.DatingLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeBCellAdsMiddleLayout;
import cn.calsaza.uikit.ui.widget.HomeBCellAdsTopLayout;
import cn.calsaza.uikit.ui.widget.HomeBJobApplyLayout;
import cn.calsaza.uikit.ui.widget.HomeBRecommendBusinessLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.JobRecruitLayout;
import cn.calsaza.uikit.ui.widget.RentHouseLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher uses this annotation for HomeBFragmentPermissionsDispatcher, which wraps
 * the camera request and calls back the three CAMERA-annotated methods below.
 */
@RuntimePermissions
public class HomeBFragment extends BaseHomeFragment {

    /**
     * Message codes for the handler: one carries a countdown tick with hour, minute and second in
     * its data bundle, the other asks for a lazy-load check of the sections on screen.
     */
    private static final int MSG_UPDATE_SALES_TIME = 110;
    private static final int MSG_CHECK_FUNC_MODULE = 111;

    /**
     * Bundle keys for the countdown fields; handleMessage reads them back with a default of 0.
     */
    private static final String KEY_HOUR = "cn.calsaza.uikit.ui.home.HomeBFragment.keyHour";
    private static final String KEY_MINUTE = "cn.calsaza.uikit.ui.home.HomeBFragment.keyMinute";
    private static final String KEY_SECOND = "cn.calsaza.uikit.ui.home.HomeBFragment.keySecond";

    private final String TAG = HomeBFragment.class.getSimpleName();

    private HomeNestedScrollView mNestedScrollView;
    private AutoBannerLayout mTopBannerLayout;
    private FuncModuleLayout mFuncModuleLayout;
    private HomeBCellAdsTopLayout mTopCellAdsLayout;
    private DatingLayout mDatingLayout;
    private AdsFlashSalesLayout mAdsFlashSalesLayout;
    private TopNewsLayout mCityTopLayout;
    private JobRecruitLayout mJobRecruitLayout;
    private HomeBCellAdsMiddleLayout mMiddleCellAdsLayout;
    private CityActivityLayout mCityActivityLayout;
    private RentHouseLayout mRentHouseLayout;
    private ClassifiedInfoLayout mClassifiedInfoLayout;
    private HomeBJobApplyLayout mJobApplyLayout;
    private HomeBRecommendBusinessLayout mRecommendBusinessLayout;

    // 记录View的加载情况
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();

    private Context mContext;
    private TextSiteConfigResp textSiteConfig;

    private SiteCity mCurrentSiteCity;
    /**
     * Stays -1 until updateCurrentSiteCity runs, and checkAndRefreshModuleData loads nothing while
     * it is -1; onCreate sets it to 0 when no city is stored.
     */
    private int mCurrentCityId = -1;
    private TextView mSiteCityTV;
    /**
     * Keeps the city selector from being opened twice: onCreate and verifyCityDomain set it when
     * they open the selector, and a city-selection event clears it.
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * Set after the first non-empty function list, so the module visibility check runs only once;
     * onResume reposts the focus wait only once this is true.
     */
    private boolean mIsCheckModule = false;
    /**
     * Mirrors the scroll view's window focus; the check task keeps polling until it becomes true.
     */
    private boolean mIsHasFocus = false;
    private boolean mIsUpdatingSalesTime = true;
    /**
     * While true the countdown still runs and lowers left, but its tick messages are not sent, so
     * the label is not redrawn until onResume.
     */
    private boolean mIsOnPause = false;

    /**
     * Created on the main looper in onCreate and set to null in onDestroy; tasks and callbacks
     * that use it check it for null first.
     */
    private HomeBWeakHandler handler = null;
    /**
     * Three clients split the requests: the base one serves banners, functions and the domain
     * check; the A one serves city top, rent, resold items and businesses; the B one serves the
     * ad, dating, flash sale, job and activity sections.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();
    private HomeBClientFactory bClientFactory = new HomeBClientFactory();

    /**
     * Seconds left until the next flash sale, set from the two server times in refreshFlashSales
     * and lowered by one on each tick.
     */
    private long left;
    /**
     * Ticks once a second. It splits left into hours, minutes and seconds for the handler and
     * reposts itself; at zero it stops and fetches the next sale time, whose success posts a fresh
     * countdown.
     */
    private Runnable mUpdateSalesTimeTask = new Runnable() {
        @Override
        public void run() {
            if (handler == null) {
                return;
            }

            // 判断是否结束了
            if (left < 1) {
                // Clears any other pending copy of this task before refreshFlashSales starts a new
                // countdown on success.
                handler.removeCallbacks(this);
                refreshFlashSales();
            } else {
                int tempHour;
                int tempMinute;
                int tempSecond;

                // For example left = 3725 gives 3725 / 3600 = 1 hour, 3725 / 60 % 60 = 62 % 60 = 2
                // minutes and 3725 % 60 = 5 seconds; hours are not wrapped at 24.
                tempHour = (int) (left / 3600);
                tempMinute = (int) (left / 60 % 60);
                tempSecond = (int) (left % 60);

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_HOUR, tempHour);
                bundle.putInt(KEY_MINUTE, tempMinute);
                bundle.putInt(KEY_SECOND, tempSecond);

                message.what = MSG_UPDATE_SALES_TIME;
                message.setData(bundle);

                if (!mIsOnPause) {
                    handler.sendMessage(message);
                }

                // The count drops even while paused, so the first tick after onResume shows the
                // real remaining time.
                left--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 检查模块任务，未获得焦点时每100ms重试一次
     */
    private Runnable mCheckFuncModuleTask = new Runnable() {

        @Override
        public void run() {
            if (handler == null) {
                return;
            }

            if (!mIsHasFocus) {
                handler.postDelayed(this, 100);
            } else {
                // Once focused, the check loads every section whose layout is already on screen,
                // so the first screen fills without any scroll.
                handler.sendEmptyMessage(MSG_CHECK_FUNC_MODULE);
            }
        }
    };

    /**
     * Hint text for the permission dialog: onCreate takes it from resources and refreshAllText
     * replaces it with the configured text.
     */
    private String mCameraPermissionHintModel;

    /**
     * Runs only once CAMERA is granted and opens the scanner; onActivityResult below handles a
     * result with Constant.CODE_SCAN_RESULT.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission() {
        CaptureActivity.open(this);
    }

    /**
     * Denial and never-ask-again show the same dialog with the same hint, and show nothing when
     * the fragment has no activity.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showCameraPermissionDenied() {
        if (getActivity() != null)
            PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionNeverAskAgain() {
        if (getActivity() != null)
            PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the dispatcher, which then calls requestCameraPermission or
        // one of the two dialog methods.
        HomeBFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 实例化
     */
    public static Fragment newInstance() {
        return new HomeBFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity onCreate returns before the handler, event bus registration and city
        // are set up, leaving mCurrentCityId at -1 so no section loads.
        if (getActivity() == null) {
            return;
        }

        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        // The application context is kept so stored city settings and location can still be read
        // after the activity is gone.
        mContext = getActivity().getApplicationContext();
        handler = new HomeBWeakHandler(Looper.getMainLooper(), this);

        // unregister in onDestroy balances this registration; onSelectCity and onPageReload are
        // delivered on the main thread.
        EventBus.getDefault().register(this);

        // A stored city name means a city was chosen before; a missing id then falls back to "0"
        // before it is parsed.
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            String cityId = TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext);
            String domain = SiteCityUtils.getAppCityDomain(mContext);
            String name = SiteCityUtils.getAppCityName(mContext);
            updateCurrentSiteCity(cityId, domain, name);
        } else {

            // With no stored city the fragment still gets a SiteCity with id 0, so later code
            // always has one. The selector opens for the user to choose, and onSelectCity then
            // fills in the real city.
            updateCurrentSiteCity("0", "", "");
            if (!mIsOpenSelectCity) {
                mIsOpenSelectCity = true;
                if (getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // RealmUtils.close is called here, after the cache loaders that used
        // RealmUtils.getInstance have had their run.
        EventBus.getDefault().unregister(this);
        RealmUtils.close();

        // The banner's own handler is emptied so its auto-slide stops with the fragment.
        if (mTopBannerLayout != null) {
            mTopBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }

        // Pending ticks, checks and messages are dropped and the field is set to null; callbacks
        // that arrive later see null and start nothing.
        if (handler != null) {
            handler.removeCallbacks(mCheckFuncModuleTask);
            handler.removeCallbacks(mUpdateSalesTimeTask);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the focus wait stops it polling in the background; onResume reposts it if the
        // module check has already happened.
        mIsOnPause = true;

        if (handler != null) {
            handler.removeCallbacks(mCheckFuncModuleTask);
        }
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnPause = false;

        // The focus wait is restarted only after the function list has been checked, because its
        // job is to load the visible sections after that check.
        if (handler != null && mIsCheckModule) {
            handler.post(mCheckFuncModuleTask);
        }
        resumeRoll();
    }

    @Override
    public void pauseRoll() {
        if (mTopBannerLayout != null) {
            mTopBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (mCityTopLayout != null) {
            mCityTopLayout.stopRoll();
        }
    }

    @Override
    public void resumeRoll() {
        if (mTopBannerLayout != null) {
            mTopBannerLayout.autoSlideShow();
        }
        if (mCityTopLayout != null) {
            mCityTopLayout.startRoll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because refreshAllText and initData write into the layouts it
        // finds; texts are applied before any data arrives.
        View view = inflater.inflate(R.layout.fragment_home_b, container, false);

        initView(view);
        refreshAllText();
        initData();

        return view;
    }

    private void initView(final View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Every scroll step re-runs the lazy-load check; sections already loaded are skipped by
        // their flag, so repeated calls send no new requests.
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {

            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                checkAndRefreshModuleData();
            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onTop() {

            }
        });

        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);

        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // Before any city is chosen the name is empty and the label keeps its layout text.
        String siteCityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(siteCityName)) {
            mSiteCityTV.setText(siteCityName);
        }
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));

        view.findViewById(R.id.iv_search).setOnClickListener(view1 -> SearchActivity.open(getActivity()));

        // The scan button goes through the permission dispatcher rather than opening the scanner
        // directly, so the camera grant is checked first.
        view.findViewById(R.id.iv_scan).setOnClickListener(v ->
                HomeBFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(HomeBFragment.this));

        mTopBannerLayout = view.findViewById(R.id.layout_adv);
        mTopBannerLayout.setOnClickBannerListener(url -> openDetailPage(url));

        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        // Codes accepted by isOriginModuleCode open the in-app module screen; any other module
        // opens its URL in the web page loader.
        mFuncModuleLayout.setOnClickModuleListener((name, code, url) -> {
            if (isOriginModuleCode(code)) {
                // 原生模块
                if (getActivity() != null) {
                    ModuleHomeActivity.open(getActivity(), name, code, url);
                }
            } else {
                // H5模块
                openDetailPage(url);
            }
        });

        mTopCellAdsLayout = view.findViewById(R.id.layout_cell_ads_top);
        // Each lazily loaded section starts with a false flag; the top banner and function modules
        // are not in the map because initData loads them at once.
        mViewLoadMap.put(mTopCellAdsLayout, false);
        mTopCellAdsLayout.setOnClickCellAdListener(url -> openDetailPage(url));

        mDatingLayout = view.findViewById(R.id.layout_dating);
        mViewLoadMap.put(mDatingLayout, false);
        mDatingLayout.setOnClickDatingListener(url -> openDetailPage(url));

        mAdsFlashSalesLayout = view.findViewById(R.id.layout_flash_sales);
        mViewLoadMap.put(mAdsFlashSalesLayout, false);
        mAdsFlashSalesLayout.setOnClickCellAdListener(url -> openDetailPage(url));

        mCityTopLayout = view.findViewById(R.id.layout_city_top);
        mViewLoadMap.put(mCityTopLayout, false);
        mCityTopLayout.setOnClickCityTopListener(url -> openDetailPage(url));

        mJobRecruitLayout = view.findViewById(R.id.layout_job_recruit);
        mViewLoadMap.put(mJobRecruitLayout, false);
        // The section listeners share one pattern: item links go to openDetailPage, and the more
        // button opens the module home screen with the code, name and url the layout passes.
        mJobRecruitLayout.setOnClickCellAdListener(new JobRecruitLayout.OnClickCellAdListener() {

            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String url) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, url);
            }
        });

        mMiddleCellAdsLayout = view.findViewById(R.id.layout_cell_ads_middle);
        mViewLoadMap.put(mMiddleCellAdsLayout, false);
        mMiddleCellAdsLayout.setOnClickCellAdListener(url -> openDetailPage(url));

        mCityActivityLayout = view.findViewById(R.id.layout_city_activity);
        mViewLoadMap.put(mCityActivityLayout, false);
        mCityActivityLayout.setOnClickActivityListener(url -> openDetailPage(url));

        mRentHouseLayout = view.findViewById(R.id.layout_rent_house);
        mViewLoadMap.put(mRentHouseLayout, false);
        mRentHouseLayout.setOnClickRentHouseListener(new RentHouseLayout.OnClickRentHouseListener() {

            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String url) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, url);
            }
        });

        mClassifiedInfoLayout = view.findViewById(R.id.layout_classified_info);
        mViewLoadMap.put(mClassifiedInfoLayout, false);
        mClassifiedInfoLayout.setOnClickInfoListener(new ClassifiedInfoLayout.OnClickInfoListener() {

            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String url) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, url);
            }
        });

        mJobApplyLayout = view.findViewById(R.id.layout_job_apply);
        mViewLoadMap.put(mJobApplyLayout, false);
        mJobApplyLayout.setOnClickJobInfoListener(new HomeBJobApplyLayout.OnClickJobInfoListener() {

            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String url) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, url);
            }
        });

        mRecommendBusinessLayout = view.findViewById(R.id.layout_recommend_business);
        mViewLoadMap.put(mRecommendBusinessLayout, false);
        mRecommendBusinessLayout.setOnClickRecommendBusinessListener(new HomeBRecommendBusinessLayout.OnClickRecommendBusinessListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                // The phone number from a business card goes straight to the dialer.
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
    }

    /**
     * Cached function and banner data are shown first, and fresh data replaces them when the
     * request returns. When a cache is empty its loader also requests fresh data, so that request
     * is sent twice.
     */
    private void initData() {
        // A. 功能模块
        refreshFunInfosWithCache();
        refreshFuncInfosWithFresh();

        // B. 以下是其他非公用模块信息加载
        int sCityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        refreshAdvInfosWithCache(sCityId);
        refreshAdvInfosWithFresh(sCityId);
    }

    /**
     * Null or empty URLs are ignored, so items without a link do nothing on click.
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * Parses the stored multi-language JSON with Gson and pushes the site-config strings into each
     * section. If no config comes out, the layouts keep their current texts and the camera hint
     * stays as it was.
     */
    public void refreshAllText() {

        if (getActivity() == null) {
            return;
        }

        String multiJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiJson, MultiLanguageTextResp.class);
        textSiteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfig == null) {
            return;
        }

        mDatingLayout.refreshText(textSiteConfig.getTextDating(), textSiteConfig.getTextNearbyDynamic(),
                textSiteConfig.getTextDatingAds());
        mAdsFlashSalesLayout.refreshText(textSiteConfig.getTextFlashSale(), textSiteConfig.getTextFlashSaleHourField());
        mCityTopLayout.refreshText(textSiteConfig);
        mJobRecruitLayout.refreshText(textSiteConfig.getTextJobRecruit(), textSiteConfig.getTextLookForJob());
        mCityActivityLayout.refreshText(textSiteConfig.getTextCityAtivity(), textSiteConfig.getTextMore(), textSiteConfig.getTextNoData(),
                textSiteConfig.getTextSignNum(), textSiteConfig.getTextForFree());
        mRentHouseLayout.refreshText(textSiteConfig.getTextRentHouseRes(), textSiteConfig.getTextRentHouseResAds(), textSiteConfig.getTextViewMoreHouseRes(),
                textSiteConfig.getTextNoData(), textSiteConfig.getTextRentSize(), textSiteConfig.getTextMonthRental());
        mClassifiedInfoLayout.refreshText(textSiteConfig.getTextClassifiedInfo(), textSiteConfig.getTextClassifiedInfoAds(), textSiteConfig.getTextViewMoreInfo(),
                textSiteConfig.getTextNoData(), textSiteConfig.getTextImgNum(), textSiteConfig.getTextPriceNegotiate());
        mJobApplyLayout.refreshText(textSiteConfig.getTextJobApplyRecruit(), textSiteConfig.getTextJobApplyRecruitAds(), textSiteConfig.getTextFullTimeJob(),
                textSiteConfig.getTextPartTimeJob(), textSiteConfig.getTextTemporaryJob(), textSiteConfig.getTextPractiseJob(), textSiteConfig.getTextViewMoreJobs(),
                textSiteConfig.getTextNoData());

        mRecommendBusinessLayout.refreshText(textSiteConfig.getTextRecommendBusiness(), textSiteConfig.getTextRecommendBusinessAds(),
                textSiteConfig.getTextViewMoreBusiness(), textSiteConfig.getTextNoData(), textSiteConfig.getTextFullView(), textSiteConfig.getTextVideo());

        mCameraPermissionHintModel = textSiteConfig.getTextCameraPermission();
    }

    /**
     * For each section whose flag is still false, loads its data once getLocalVisibleRect reports
     * part of it on screen, then marks it loaded, so each section is fetched once per city.
     */
    public void checkAndRefreshModuleData() {

        // Each getLocalVisibleRect call below overwrites this rect, so after the hit rect is read
        // it serves only as a reusable buffer.
        Rect itemRect = new Rect();
        mNestedScrollView.getHitRect(itemRect);

        // Nothing loads before a city id is set; the value is -1 only when onCreate returned
        // early.
        if (mCurrentCityId == -1) {
            return;
        }

        // A. TopCellAds
        if (!mViewLoadMap.get(mTopCellAdsLayout) && mTopCellAdsLayout.getLocalVisibleRect(itemRect)) {
            refreshTopCellAds();
            mViewLoadMap.put(mTopCellAdsLayout, true);
        }

        // B. Dating
        if (!mViewLoadMap.get(mDatingLayout) && mDatingLayout.getLocalVisibleRect(itemRect)) {
            refreshDating();
            mViewLoadMap.put(mDatingLayout, true);
        }

        // C. FlashSales
        if (!mViewLoadMap.get(mAdsFlashSalesLayout) && mAdsFlashSalesLayout.getLocalVisibleRect(itemRect)) {
            // Dropping a running countdown before refreshFlashSales posts a new one keeps a single
            // ticker, so two seconds are not subtracted per second.
            handler.removeCallbacks(mUpdateSalesTimeTask);
            refreshFlashSales();
            mViewLoadMap.put(mAdsFlashSalesLayout, true);
        }

        // D. CityTop
        if (!mViewLoadMap.get(mCityTopLayout) && mCityTopLayout.getLocalVisibleRect(itemRect)) {
            refreshCityTop();
            mViewLoadMap.put(mCityTopLayout, true);
        }

        // E.1 JobRecruit
        if (!mViewLoadMap.get(mJobRecruitLayout) && mJobRecruitLayout.getLocalVisibleRect(itemRect)) {
            refreshJobRecruit();
            mViewLoadMap.put(mJobRecruitLayout, true);
        }

        // E.2 MiddleCellAds
        if (!mViewLoadMap.get(mMiddleCellAdsLayout) && mMiddleCellAdsLayout.getLocalVisibleRect(itemRect)) {
            refreshMiddleCellAds();
            mViewLoadMap.put(mMiddleCellAdsLayout, true);
        }

        // F. CityActivity
        if (!mViewLoadMap.get(mCityActivityLayout) && mCityActivityLayout.getLocalVisibleRect(itemRect)) {
            refreshCityActivity();
            mViewLoadMap.put(mCityActivityLayout, true);
        }

        // G. RentHouse
        if (!mViewLoadMap.get(mRentHouseLayout) && mRentHouseLayout.getLocalVisibleRect(itemRect)) {
            refreshRentHouse();
            mViewLoadMap.put(mRentHouseLayout, true);
        }

        // H. ClassifiedInfo
        if (!mViewLoadMap.get(mClassifiedInfoLayout) && mClassifiedInfoLayout.getLocalVisibleRect(itemRect)) {
            refreshClassifiedInfo();
            mViewLoadMap.put(mClassifiedInfoLayout, true);
        }

        // I.1 JobApplyHunting
        if (!mViewLoadMap.get(mJobApplyLayout) && mJobApplyLayout.getLocalVisibleRect(itemRect)) {
            refreshJobApply();
            mViewLoadMap.put(mJobApplyLayout, true);
        }

        // I.2 RecommendBusiness
        if (!mViewLoadMap.get(mRecommendBusinessLayout) && mRecommendBusinessLayout.getLocalVisibleRect(itemRect)) {
            refreshRecommendBusiness();
            mViewLoadMap.put(mRecommendBusinessLayout, true);
        }
    }

    /**
     * Reuses the same SiteCity object and keeps mCurrentCityId in step with its id string; for
     * example "12" sets both to 12.
     */
    private void updateCurrentSiteCity(String cityId, String domain, String name) {
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(name);
    }

    /**
     * Runs in a Realm transaction. An empty HomeAdv table falls back to the network with cityId,
     * otherwise the cached rows fill the banner as they are.
     */
    private void refreshAdvInfosWithCache(final int cityId) {
        RealmUtils.getInstance().executeTransaction(realm -> {

            RealmResults<HomeAdv> advRealmResults = realm.where(HomeAdv.class).findAll();
            if (advRealmResults.isEmpty()) {
                refreshAdvInfosWithFresh(cityId);
            } else {
                mTopBannerLayout.refreshBannerWithCache(advRealmResults);
            }
        });
    }

    /**
     * A null or empty list hides the banner. Otherwise each ad becomes a Banner with image, link,
     * ad-tag flag and tag position; a failure only logs and leaves any cached banners shown.
     */
    private void refreshAdvInfosWithFresh(int cityId) {
        clientFactory.getHomeTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getHomeTopBannerList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (imageAdResps == null || imageAdResps.isEmpty()) {
                    mTopBannerLayout.setVisibility(View.GONE);
                } else {
                    List<Banner> mBannerInfoList = new ArrayList<>();
                    for (ImageAdResp adv : imageAdResps) {
                        mBannerInfoList.add(new Banner(adv.getImgUrl(), adv.getLink(), adv.isShowAdvTag(), adv.getAdvMarkPosition()));
                    }
                    mTopBannerLayout.refreshBannerWithFresh(mBannerInfoList, true);
                }
            }
        });
    }

    /**
     * Same cache-first pattern as the banner: an empty HomeFunc table triggers a network load,
     * otherwise the cached rows fill the module grid.
     */
    private void refreshFunInfosWithCache() {
        RealmUtils.getInstance().executeTransaction(realm -> {

            RealmResults<HomeFunc> funcRealmResults = RealmUtils.getInstance().where(HomeFunc.class).findAll();
            if (funcRealmResults.isEmpty()) {
                refreshFuncInfosWithFresh();
            } else {
                mFuncModuleLayout.refreshFunInfosWithCache(funcRealmResults);
            }
        });
    }

    /**
     * Each non-empty list updates the grid and the sections' more links, while the visibility
     * check and focus wait run only for the first one. An empty list hides the grid, and a failure
     * only logs.
     */
    private void refreshFuncInfosWithFresh() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> funcInfoList) {
                if (funcInfoList == null || funcInfoList.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                } else {
                    mFuncModuleLayout.refreshFuncInfosWithFresh(funcInfoList, true);
                    refreshModuleMore(funcInfoList);

                    if (!mIsCheckModule) {

                        // Sections whose module codes are missing from the list are hidden before
                        // any of them is loaded.
                        checkHomeModuleExist(funcInfoList);

                        mIsCheckModule = true;
                        // The handler can be null if the fragment was created without an activity,
                        // or after onDestroy. It is recreated here so the focus wait can start,
                        // but only while the fragment is added: after onDestroy none is started.
                        if (handler == null && isAdded()) {
                            handler = new HomeBWeakHandler(Looper.getMainLooper(), HomeBFragment.this);
                        }
                        if (handler != null) {
                            handler.post(mCheckFuncModuleTask);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends three independent requests that fill the four-image row, the three-image row and the
     * single banner of the same layout; each failure passes null to its own part.
     */
    private void refreshTopCellAds() {
        // 顶部（4张）
        bClientFactory.getTopFourImgCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mTopCellAdsLayout == null) return;
                mTopCellAdsLayout.refreshFourFuncAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (mTopCellAdsLayout == null) return;

                List<Banner> list = new ArrayList<Banner>();
                for (ImageAdResp resp : imageAdResps) {
                    list.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                }
                mTopCellAdsLayout.refreshFourFuncAds(list);
            }
        });

        // 中间（3张）
        bClientFactory.getTopThreeImgCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mTopCellAdsLayout == null) return;
                mTopCellAdsLayout.refreshThreeAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (mTopCellAdsLayout == null) return;

                List<Banner> list = new ArrayList<Banner>();
                for (ImageAdResp resp : imageAdResps) {
                    list.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                }
                mTopCellAdsLayout.refreshThreeAds(list);
            }
        });

        // 底部单张广告
        bClientFactory.getShopSingleBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mTopCellAdsLayout == null) return;
                mTopCellAdsLayout.refreshBanner(null);
            }

            @Override
            public void onSuccess(ImageAdResp imageAdResp) {
                if (mTopCellAdsLayout == null) return;
                Banner banner = new Banner(imageAdResp.getImgUrl(), imageAdResp.getLink(), imageAdResp.isShowAdvTag(), imageAdResp.getAdvMarkPosition());
                mTopCellAdsLayout.refreshBanner(banner);
            }
        });
    }

    /**
     * Shows at most three avatars: five responses give the first three via subList, two give both.
     */
    private void refreshDating() {
        bClientFactory.getDatingInfo(mCurrentCityId, new HNCallback<List<DatingResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mDatingLayout == null) return;
                mDatingLayout.refreshUserAvatarList(null);
            }

            @Override
            public void onSuccess(List<DatingResp> datingRespList) {
                if (mDatingLayout == null) return;

                List<DatingUserAvatar> datingUserAvatarList = new ArrayList<DatingUserAvatar>();
                for (DatingResp resp : datingRespList) {
                    datingUserAvatarList.add(new DatingUserAvatar(resp.getUserAvatarUrl(), resp.getLink()));
                }

                if (datingUserAvatarList.size() >= 3) {
                    mDatingLayout.refreshUserAvatarList(datingUserAvatarList.subList(0, 3));
                } else {
                    mDatingLayout.refreshUserAvatarList(datingUserAvatarList);
                }
            }
        });
    }

    /**
     * Sends two requests. The server time sets the countdown and hour label, and the ad request
     * fills the sale images; a failed time request shows hour 0 and starts no countdown.
     */
    private void refreshFlashSales() {
        // 当前时间
        bClientFactory.getFlashSaleTime(new HNCallback<FlashSaleTimeResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mAdsFlashSalesLayout == null) return;
                mAdsFlashSalesLayout.refreshHourField(0);
            }

            @Override
            public void onSuccess(FlashSaleTimeResp resp) {
                // onDestroy clears the handler, so a time that comes back after it starts nothing.
                if (mAdsFlashSalesLayout == null || handler == null) return;

                // Both times are seconds, as the multiplication by 1000L for Date shows; current
                // 1000 and next 4725 give left = 3725, which the ticker shows as 1:02:05.
                left = resp.getNextFlashTime() - resp.getCurrentTime();
                // The hour comes from the server time, read on a China-locale calendar in the
                // device's default time zone, not from the device clock.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(resp.getCurrentTime() * 1000L));
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                mAdsFlashSalesLayout.refreshHourField(hourOfDay);

                mIsUpdatingSalesTime = true;
                // post rather than postDelayed shows the first value at once; later ticks follow
                // every 1000 ms.
                handler.post(mUpdateSalesTimeTask);
            }
        });

        // 最新广告
        bClientFactory.getFlashSalesAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mAdsFlashSalesLayout == null) return;
                mAdsFlashSalesLayout.refreshAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (mAdsFlashSalesLayout == null) return;
                mAdsFlashSalesLayout.refreshAds(imageAdResps);
            }
        });
    }

    /**
     * The headline flipper is given the activity, so a result that arrives while the fragment is
     * detached is dropped.
     */
    private void refreshCityTop() {
        aClientFactory.getHomeCityTop(mCurrentCityId, new HNCallback<List<TopNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (getActivity() == null || mCityTopLayout == null) {
                    return;
                }
                mCityTopLayout.refreshTopNewsFlipper(getActivity(), null);
            }

            @Override
            public void onSuccess(List<TopNewsResp> topNewsRespList) {
                if (getActivity() == null || mCityTopLayout == null) {
                    return;
                }

                List<TopNewsInfo> data = new ArrayList<TopNewsInfo>();
                for (TopNewsResp resp : topNewsRespList) {
                    // Each headline keeps title, type, display image and target url in response
                    // order.
                    data.add(new TopNewsInfo(resp.getTitle(), resp.getType(), resp.getTopShowUrl(), resp.getUrl()));
                }

                mCityTopLayout.refreshTopNewsFlipper(getActivity(), data);
            }
        });
    }

    /**
     * The raw ad list goes straight to the job recruit layout; a failure passes null.
     */
    private void refreshJobRecruit() {
        bClientFactory.getJobRecruitAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobRecruitLayout == null) return;
                mJobRecruitLayout.refreshAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (mJobRecruitLayout == null) return;
                mJobRecruitLayout.refreshAds(imageAdResps);
            }
        });
    }

    /**
     * Two requests fill the single banner and the cell ads separately; unlike the top section, the
     * raw responses go straight to the layout.
     */
    private void refreshMiddleCellAds() {
        bClientFactory.getDecorationSingleBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshBanner(null);
            }

            @Override
            public void onSuccess(ImageAdResp imageAdResp) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshBanner(imageAdResp);
            }
        });

        bClientFactory.getMiddleCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshCellAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshCellAds(imageAdResps);
            }
        });
    }

    /**
     * Each response is copied field by field into a CityActivity, keeping the response order; a
     * failure passes null so the layout can show its empty state.
     */
    private void refreshCityActivity() {
        bClientFactory.getCityActivities(mCurrentCityId, new HNCallback<List<CityActivityResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mCityActivityLayout == null) return;
                mCityActivityLayout.refreshCityActivity(null);
            }

            @Override
            public void onSuccess(List<CityActivityResp> activityRespList) {
                if (mCityActivityLayout == null) return;

                List<CityActivity> cityActivityList = new ArrayList<CityActivity>();
                for (CityActivityResp resp : activityRespList) {
                    cityActivityList.add(
                            new CityActivity(resp.getActivityImgUrl(), resp.getUserAvatarUrl(), resp.getTitle(),
                                    resp.getSignNum(), resp.getPrice(), resp.getFeetype(), resp.getActivityDate(),
                                    resp.getLink())
                    );
                }

                mCityActivityLayout.refreshCityActivity(cityActivityList);
            }
        });
    }

    /**
     * Rent listings come from the A client; each response becomes an EstateRentInfo that keeps the
     * pinned flag and target url.
     */
    private void refreshRentHouse() {
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mRentHouseLayout == null) return;
                mRentHouseLayout.refreshRentHouse(null);
            }

            @Override
            public void onSuccess(List<EstateRentResp> estateRentRespList) {
                if (mRentHouseLayout == null) return;

                List<EstateRentInfo> estateRentInfoList = new ArrayList<EstateRentInfo>();
                for (EstateRentResp resp : estateRentRespList) {
                    estateRentInfoList.add(
                            new EstateRentInfo(resp.getTitle(),
                                    resp.getEstateShowUrl(),
                                    resp.getUnitPrice(),
                                    resp.getArea(),
                                    resp.getRentType(),
                                    resp.getRoom(),
                                    resp.getDistance(),
                                    resp.getCommunity(),
                                    resp.isTop(),
                                    resp.getUrl())
                    );
                }
                mRentHouseLayout.refreshRentHouse(estateRentInfoList);
            }
        });
    }

    /**
     * Resold items are copied into CityResold entries with picture count, price and price type, in
     * response order.
     */
    private void refreshClassifiedInfo() {
        aClientFactory.getCityResoldItemList(mCurrentCityId, new HNCallback<List<CityResoldItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mClassifiedInfoLayout == null) return;
                mClassifiedInfoLayout.refreshClassifiedInfo(null);
            }

            @Override
            public void onSuccess(List<CityResoldItemResp> cityResoldItemRespList) {
                if (mClassifiedInfoLayout == null) return;

                List<CityResold> cityResoldList = new ArrayList<CityResold>();
                for (CityResoldItemResp resp : cityResoldItemRespList) {
                    cityResoldList.add(
                            new CityResold(resp.getTitle(),
                                    resp.getResoldItemShowUrl(),
                                    resp.getPicCount(),
                                    resp.getPrice(),
                                    resp.getPriceType(),
                                    resp.getPublishDate(),
                                    resp.getAddress(),
                                    resp.getUrl())
                    );
                }
                mClassifiedInfoLayout.refreshClassifiedInfo(cityResoldList);
            }
        });
    }

    /**
     * Job entries carry company, position, salary, job type and the pinned and delivery flags into
     * JobApplyHunting.
     */
    private void refreshJobApply() {
        bClientFactory.getHomeBJobApplyHunting(mCurrentCityId, new HNCallback<List<JobApplyHuntingResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshJobApplyHunting(null);
            }

            @Override
            public void onSuccess(List<JobApplyHuntingResp> jobApplyHuntingResps) {
                if (mJobApplyLayout == null) return;

                List<JobApplyHunting> jobApplyHuntingList = new ArrayList<JobApplyHunting>();
                for (JobApplyHuntingResp resp : jobApplyHuntingResps) {
                    jobApplyHuntingList.add(
                            new JobApplyHunting(resp.getCompanyInfo(),
                                    resp.getCompanyUrl(),
                                    resp.getJobPosition(),
                                    resp.getSalary(),
                                    resp.getCity(),
                                    resp.getWorkingYears(),
                                    resp.getEducation(),
                                    resp.getJobType(),
                                    resp.getUpdateDate(),
                                    resp.isTop(),
                                    resp.isDelivery(),
                                    resp.getLink())
                    );
                }
                mJobApplyLayout.refreshJobApplyHunting(jobApplyHuntingList);
            }
        });
    }

    /**
     * Location comes from the stored current coordinates; a missing value is sent as 0.0, and a
     * non-numeric one makes parseDouble throw.
     */
    private void refreshRecommendBusiness() {
        // 经纬度（这里一律使用定位到的经纬度）
        double currentlongitude = 0.0;
        if (!TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext))) {
            currentlongitude = Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        }
        double currentLatitude = 0.0;
        if (!TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext))) {
            currentLatitude = Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));
        }

        aClientFactory.getRecommendBusinessList(mCurrentCityId, currentlongitude, currentLatitude, new HNCallback<List<RecommendBusinessResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mRecommendBusinessLayout == null) return;
                mRecommendBusinessLayout.refreshRecommendBusiness(null);
            }

            @Override
            public void onSuccess(List<RecommendBusinessResp> recommendBusinessResps) {
                if (mRecommendBusinessLayout == null) return;

                List<BusinessInfo> businessInfoList = new ArrayList<BusinessInfo>();
                for (RecommendBusinessResp resp : recommendBusinessResps) {
                    BusinessInfo businessInfo = new BusinessInfo(resp.getBusinessName(), resp.getShowLogoUrl(), resp.getAddress(), resp.getDistance(),
                            resp.getUrl(), resp.getPhone(), resp.isShowFullView(), resp.isShowVideo(), resp.isTop(), resp.isEnterprise(), resp.getSpecials());
                    businessInfoList.add(businessInfo);
                }
                mRecommendBusinessLayout.refreshRecommendBusiness(businessInfoList);
            }
        });
    }

    /**
     * Counts how often each of seven sections' module codes appears in the function list and shows
     * a section only when its count is at least one; a code listed twice still just shows it. The
     * top and middle cell ads, flash sales and recommended business sections are not checked and
     * keep their layout visibility.
     */
    private void checkHomeModuleExist(List<FuncResp> funcInfoList) {
        int datingCount = 0;
        int cityTopCount = 0;
        int jobRecruitCount = 0;
        int cityActivityCount = 0;
        int rentHouseCount = 0;
        int classifiedInfoCount = 0;
        int jobApplyHuntingCount = 0;

        int count;
        for (FuncResp resp : funcInfoList) {

            // equals is called on the layout's code, so a null code in a response simply does not
            // match.
            count = mDatingLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            datingCount += count;

            count = mCityTopLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            cityTopCount += count;

            count = mJobRecruitLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            jobRecruitCount += count;

            count = mCityActivityLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            cityActivityCount += count;

            count = mRentHouseLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            rentHouseCount += count;

            count = mClassifiedInfoLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            classifiedInfoCount += count;

            count = mJobApplyLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            jobApplyHuntingCount += count;
        }

        if (datingCount < 1) mDatingLayout.setVisibility(View.GONE);
        else mDatingLayout.setVisibility(View.VISIBLE);

        if (cityTopCount < 1) mCityTopLayout.setVisibility(View.GONE);
        else mCityTopLayout.setVisibility(View.VISIBLE);

        if (jobRecruitCount < 1) mJobRecruitLayout.setVisibility(View.GONE);
        else mJobRecruitLayout.setVisibility(View.VISIBLE);

        if (cityActivityCount < 1) mCityActivityLayout.setVisibility(View.GONE);
        else mCityActivityLayout.setVisibility(View.VISIBLE);

        if (rentHouseCount < 1) mRentHouseLayout.setVisibility(View.GONE);
        else mRentHouseLayout.setVisibility(View.VISIBLE);

        if (classifiedInfoCount < 1) mClassifiedInfoLayout.setVisibility(View.GONE);
        else mClassifiedInfoLayout.setVisibility(View.VISIBLE);

        if (jobApplyHuntingCount < 1) mJobApplyLayout.setVisibility(View.GONE);
        else mJobApplyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Gives each section the link or function entry for its more button, looked up by key; "job"
     * feeds both the recruit and the job-apply sections.
     */
    private void refreshModuleMore(List<FuncResp> funcInfoList) {
        if (mDatingLayout != null) {
            String url = getSatisfiedFuncUrl(funcInfoList, "dating");
            mDatingLayout.refreshMore(url);
        }
        if (mJobRecruitLayout != null) {
            FuncResp funcResp = getSatisfiedFunc(funcInfoList, "job");
            mJobRecruitLayout.refreshMore(funcResp);
        }
        if (mCityActivityLayout != null) {
            String url = getSatisfiedFuncUrl(funcInfoList, "huodong");
            mCityActivityLayout.refreshMore(url);
        }
        if (mRentHouseLayout != null) {
            FuncResp funcResp = getSatisfiedFunc(funcInfoList, "house");
            mRentHouseLayout.refreshMore(funcResp);
        }
        if (mClassifiedInfoLayout != null) {
            FuncResp funcResp = getSatisfiedFunc(funcInfoList, "info");
            mClassifiedInfoLayout.refreshMore(funcResp);
        }
        if (mJobApplyLayout != null) {
            FuncResp funcResp = getSatisfiedFunc(funcInfoList, "job");
            mJobApplyLayout.refreshMore(funcResp);
        }
        if (mRecommendBusinessLayout != null) {
            // 采用域名 + "business" 的格式，跳转到在线商家页面
            mRecommendBusinessLayout.refreshMore(API.getInstance().getBaseUrl() + "business");
        }
    }

    /**
     * Asks the server whether the stored city domain is still valid; with no domain nothing is
     * sent, and a failed request only writes a log line.
     */
    @Override
    public void verifyCityDomain() {
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) return;

        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                int state = jsonObject.get("state").getAsInt();
                // Any state other than 100 clears the city in memory and in stored settings,
                // empties the city label and opens the selector once, so the user has to pick a
                // city again.
                if (state == 100) return;

                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");

                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                if (!mIsOpenSelectCity) {
                    mIsOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    /**
     * ============================== 监听活动回传和自身事件 Start ================================
     **/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only scan results are handled; a missing intent, extras or result text ends the method
        // without effect.
        super.onActivityResult(requestCode, resultCode, data);
        // 二维码扫描
        if (requestCode == Constant.CODE_SCAN_RESULT) {
            if (data == null) return;

            Bundle extras = data.getExtras();
            if (extras == null) return;

            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) return;

            boolean isBarCode = data.getBooleanExtra("isBarCode", false);
            // A barcode goes to the site's barcode lookup with the scanned code appended; for QR
            // codes only text containing "http" is opened, and other text is ignored.
            if (isBarCode) {
                // 条形码
                String url = API.getInstance().getBaseUrl() + "include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + result;
                openDetailPage(url);
            } else {
                // 普通二维码
                if (result.contains("http")) {
                    openDetailPage(result);
                }
            }
        }
    }

    /**
     * 选择城市
     *
     * @param eventOnSelectCity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity eventOnSelectCity) {
        // 切换城市完成后，需要重新请求全部数据
        if (eventOnSelectCity.isFromPost()) {
            return;
        }

        // Clearing the flag lets a later failed domain check open the selector again.
        mIsOpenSelectCity = false;

        SiteCityResp siteCityResp = eventOnSelectCity.getSiteCity();
        if (siteCityResp == null || mCurrentSiteCity == null) {
            return;
        }

        // Picking the city already shown changes nothing. A new city is saved in memory and in
        // settings and the banner is refetched; all section flags are reset, so visible sections
        // reload at once and the rest as they scroll into view.
        if (!mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())) {
            updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());

            if (mSiteCityTV != null) {
                mSiteCityTV.setText(siteCityResp.getChineseName());
            }

            refreshAdvInfosWithFresh(Integer.parseInt(siteCityResp.getCityId()));
            for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
                entry.setValue(false);
            }
            checkAndRefreshModuleData();
        }
    }

    /**
     * A forced reload only reapplies the configured texts; no data is refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload eventOnForcePageReload) {
        refreshAllText();
    }

    /**
     * ============================== 监听活动回传和自身事件 End ==================================
     **/

    static class HomeBWeakHandler extends HNWeakHandler<HomeBFragment> {

        /**
         * Bound to the main looper, so countdown ticks and checks run on the UI thread alongside
         * the layout updates.
         */
        HomeBWeakHandler(Looper mainLooper, HomeBFragment fragment) {
            super(mainLooper, fragment);
        }

        /**
         * The base class supplies the fragment, and a null one ends handling. A tick redraws the
         * flash-sale time, and a check message runs the lazy-load check.
         */
        @Override
        protected void handleMessage(HomeBFragment fragment, Message msg) {

            if (fragment == null) return;

            switch (msg.what) {
                case MSG_UPDATE_SALES_TIME:
                    Bundle bundle = msg.getData();
                    // Missing keys read as 0, so a bundle without time fields shows 0:00:00.
                    int h = bundle.getInt(KEY_HOUR, 0);
                    int m = bundle.getInt(KEY_MINUTE, 0);
                    int s = bundle.getInt(KEY_SECOND, 0);
                    fragment.mAdsFlashSalesLayout.refreshTime(h, m, s);
                    break;
                case MSG_CHECK_FUNC_MODULE:
                    fragment.checkAndRefreshModuleData();
                    break;
                default:
                    break;
            }
        }
    }
}
