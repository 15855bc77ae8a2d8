/*
 * Drives a home screen fragment with a city picker, search and scan buttons, an auto-rolling
 * banner, a function grid and several content sections. The banner and function grid are painted
 * first from Realm cache rows and then refreshed from the network. Every other section is
 * requested only the first time it scrolls into view, tracked per view in mViewLoadMap and keyed
 * by mCurrentCityId. The stored city is restored in onCreate and replaced through EventBus city
 * events or a failed domain check, after which the flags are cleared and visible sections reload.
 * Camera access for scanning goes through the PermissionsDispatcher class generated from the
 * annotated methods.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.model.CareerNews;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.model.EstateHotInfo;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.model.JobEnterpriseRecruit;
import cn.calsaza.uikit.model.LifeNews;
import cn.calsaza.uikit.model.LifeNewsType;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.model.NewestResume;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.model.YellowBook;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.CityResoldLayout;
import cn.calsaza.uikit.ui.widget.ConvenienceToolsLayout;
import cn.calsaza.uikit.ui.widget.EstateRecommendLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeARecommendBusinessLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.JobApplyLayout;
import cn.calsaza.uikit.ui.widget.LifeNewsLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;
import cn.calsaza.uikit.ui.widget.YellowBookLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首页A Fragment
 */
@RuntimePermissions
public class HomeAFragment extends BaseHomeFragment {

    /**
     * Prefix for the Logger.i lines written by failing network callbacks, so log entries name the
     * fragment they came from.
     */
    private final String TAG = HomeAFragment.class.getSimpleName();
    /**
     * Localized text block parsed by refreshText; it stays null when the stored JSON is absent or
     * fails to parse, and then every section keeps whatever text it already shows.
     */
    private TextSiteConfigResp textSiteConfig;
    /**
     * Application context taken in onCreate; SiteCityUtils and LocationUtils read and write
     * through it, so those calls do not depend on the hosting activity still being attached.
     */
    private Context mContext;
    private TextView mSiteCityTV;
    private HomeNestedScrollView mNestedScrollView;
    private AutoBannerLayout mBannerLayout;
    private FuncModuleLayout mFuncModuleLayout;
    private TopNewsLayout mCityTopLayout;
    private LifeNewsLayout mLifeNewsLayout;
    private ConvenienceToolsLayout mConvenienceToolsLayout;
    private CityResoldLayout mCityResoldLayout;
    private YellowBookLayout mYellowBookLayout;
    private EstateRecommendLayout mEstateRecommendLayout;
    private JobApplyLayout mJobApplyLayout;
    private HomeARecommendBusinessLayout mRecommendBusinessLayout;

    /**
     * One flag per lazily loaded section: false means its data has not been requested for the
     * current city yet. initView puts false for every section that checkAndRefreshModuleData looks
     * up, which unboxes these values, and onSelectCity sets them all back to false when the city
     * changes.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();
    /**
     * Created lazily by updateCurrentSiteCity and then mutated in place; it keeps the city id as a
     * string, while mCurrentCityId holds the parsed number that requests use.
     */
    private SiteCity mCurrentSiteCity;
    /**
     * Stays -1 until updateCurrentSiteCity parses a city id, which onCreate does whenever the
     * activity is attached; while it is -1 checkAndRefreshModuleData requests nothing.
     */
    private int mCurrentCityId = -1;
    /**
     * Guards against opening CitySelectActivity twice from onCreate and verifyCityDomain; it is
     * set before opening and cleared by the next city event not marked as coming from a post.
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * Set after the first successful function list, so the section visibility check and the focus
     * polling run only once per fragment instance.
     */
    private boolean mIsCheckModule = false;
    /**
     * Mirrors the window focus reported by the scroll view; the polling runnable posted in
     * refreshFuncInfosWithFresh waits on it before checking which sections are visible.
     */
    private boolean mIsHasFocus = false;

    /**
     * Main-looper handler used here only for post and postDelayed; its handleMessage is empty, so
     * sent messages would be dropped. onPause clears its queue, onDestroy clears it and sets it to
     * null, and refreshFuncInfosWithFresh recreates it when needed.
     */
    private HomeAWeakHandler handler = null;

    /**
     * Text shown by PermissionHelper when camera access is refused; onCreate fills it from
     * resources and refreshText replaces it with the localized config value.
     */
    private String mCameraPermissionHintModel;

    /**
     * Called by the generated dispatcher once the camera permission is held, opening the scanner
     * from this fragment so the scan result comes back through onActivityResult.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission() {
        CaptureActivity.open(HomeAFragment.this);
    }

    /**
     * Invoked by the generated dispatcher when the user refuses the permission request in the
     * system prompt.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showCameraPermissionDenied() {
        // NOTE: Show a message and update a UI.
        if (getActivity() == null) {
            // The dialog needs an attached activity, so nothing is shown after the fragment is
            // detached.
            return;
        }
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    /**
     * Same dialog as a plain refusal; the user has blocked further prompts, so the request cannot
     * simply be repeated.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionNeverAskAgain() {
        // NOTE: Show a message and update a UI.
        if (getActivity() == null) {
            return;
        }
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The generated dispatcher must receive every permission result; without this forwarding
        // none of the three annotated camera methods would ever be called.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        HomeAFragmentPermissionsDispatcher.onRequestPermissionsResult(HomeAFragment.this, requestCode, grantResults);
    }

    public static Fragment newInstance() {
        return new HomeAFragment();
    }

    /**
     * Two clients: clientFactory serves the banner, the function list and the domain check, while
     * aClientFactory serves the per-section content requests keyed by city id.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the handler and EventBus registration exist before the city is
        // restored, and the city is restored before onCreateView reads mCurrentSiteCity to label
        // the header.
        super.onCreate(savedInstanceState);
        // A detached fragment skips all setup, leaving mContext and handler null and
        // mCurrentCityId at -1, so checkAndRefreshModuleData then loads nothing.
        if (getActivity() == null) {
            return;
        }
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mContext = getActivity().getApplicationContext();
        handler = new HomeAWeakHandler(Looper.getMainLooper(), this);
        EventBus.getDefault().register(this);
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            // An empty stored id becomes "0" so that Integer.parseInt in updateCurrentSiteCity
            // never sees an empty string; for example, name "A" with id "" restores city 0 with
            // name "A".
            updateCurrentSiteCity(TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            // 恢复初始值
            updateCurrentSiteCity("0", "", "");
            // With no stored city the fragment falls back to id 0 and opens the picker at most
            // once; the chosen city arrives later through onSelectCity.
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
        // Teardown unregisters from EventBus, closes Realm and drops pending banner and handler
        // callbacks, so no queued runnable, including the focus poll, touches the fragment after
        // destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RealmUtils.close();
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the queue also cancels a pending focus-poll runnable, so the one-time module
        // check posted after the first function list is lost if the fragment pauses before gaining
        // focus.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner slide show and the headline roll that onPause stopped.
        resumeRoll();
    }

    /**
     * Weak handler bound to a looper and to this fragment as owner; it exists so Runnables can be
     * posted to the main thread.
     */
    static class HomeAWeakHandler extends HNWeakHandler<HomeAFragment> {

        HomeAWeakHandler(Looper loop, HomeAFragment owner) {
            super(loop, owner);
        }

        @Override
        protected void handleMessage(HomeAFragment owner, Message msg) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before refreshText writes labels into them, and initData runs last so
        // cache and network callbacks find every layout assigned.
        View view = inflater.inflate(R.layout.fragment_home_a, container, false);
        initView(view);
        refreshText();
        initData();
        return view;
    }

    private void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Every scroll movement re-runs the lazy-load check, so a section's data is requested the
        // first time any part of it scrolls on screen; flagged sections are skipped at once.
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                checkAndRefreshModuleData();
            }
        });
        // The focus flag is read by the polling runnable that delays the first visibility check
        // until the window has focus.
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);
        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // onCreate has normally populated mCurrentSiteCity already; an empty name leaves the
        // label's layout text in place.
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)) {
            mSiteCityTV.setText(cityName);
        }
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));
        ImageView searchIV = view.findViewById(R.id.iv_search);
        searchIV.setOnClickListener(v -> SearchActivity.open(getActivity()));
        ImageView scanIV = view.findViewById(R.id.iv_scan);
        // The generated dispatcher checks the camera permission first, then calls
        // requestCameraPermission or one of the denied handlers.
        scanIV.setOnClickListener(v -> HomeAFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(HomeAFragment.this));
        mBannerLayout = view.findViewById(R.id.layout_adv);
        mBannerLayout.setOnClickBannerListener(url -> {
            openDetailPage(url);
        });
        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        mFuncModuleLayout.setOnClickModuleListener((name, code, url) -> {
            // Codes for which isOriginModuleCode returns true open ModuleHomeActivity with name,
            // code and url; any other code opens its url in LoadActivity through openDetailPage.
            if (isOriginModuleCode(code)) {
                if (getActivity() != null) {
                    ModuleHomeActivity.open(getActivity(), name, code, url);
                }
            } else {
                openDetailPage(url);
            }
        });

        mCityTopLayout = view.findViewById(R.id.view_city_top);
        // Registering false here is required: checkAndRefreshModuleData unboxes the map value for
        // each section, and a missing key would make that unboxing fail.
        mViewLoadMap.put(mCityTopLayout, false);
        mCityTopLayout.setOnClickCityTopListener(url -> openDetailPage(url));
        mLifeNewsLayout = view.findViewById(R.id.view_life_news);
        mViewLoadMap.put(mLifeNewsLayout, false);
        mLifeNewsLayout.setOnClickNewsListener(url -> openDetailPage(url));
        mLifeNewsLayout.setOnClickNewsTypeListener(url -> openDetailPage(url));
        mConvenienceToolsLayout = view.findViewById(R.id.view_convenience_tools);
        // The convenience tools section is tracked like the others, but checkAndRefreshModuleData
        // only marks it loaded and sends no request for it.
        mViewLoadMap.put(mConvenienceToolsLayout, false);
        mConvenienceToolsLayout.setOnClickConvenienceToolListener(url -> openDetailPage(url));
        mCityResoldLayout = view.findViewById(R.id.view_city_resold);
        mViewLoadMap.put(mCityResoldLayout, false);
        mCityResoldLayout.setOnClickCityResoldListener(new CityResoldLayout.OnClickCityResoldListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String code, String name, String url) {
                ModuleHomeActivity.open(getActivity(), name, code, url);
            }
        });
        mYellowBookLayout = view.findViewById(R.id.view_yellow_book);
        mViewLoadMap.put(mYellowBookLayout, false);
        mYellowBookLayout.setOnClickYellowBookListener(new YellowBookLayout.OnClickYellowBookListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        mEstateRecommendLayout = view.findViewById(R.id.view_estate_recommend);
        mViewLoadMap.put(mEstateRecommendLayout, false);
        // The pager is set up with the activity before the listeners are attached; the job section
        // below does the same.
        mEstateRecommendLayout.initEstateRecommendPagerView(getActivity());
        mEstateRecommendLayout.setOnClickEstateRecommendListener(new EstateRecommendLayout.OnClickEstateRecommendListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String code, String name, String url) {
                ModuleHomeActivity.open(getActivity(), name, code, url);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        mEstateRecommendLayout.setOnClickEstateModuleListener(url -> openDetailPage(url));
        mJobApplyLayout = view.findViewById(R.id.view_job_apply);
        mViewLoadMap.put(mJobApplyLayout, false);
        mJobApplyLayout.initJobApplyPagerView(getActivity());
        mJobApplyLayout.setOnClickJobApplyListener(url -> openDetailPage(url));
        mRecommendBusinessLayout = view.findViewById(R.id.view_recommend_business);
        mViewLoadMap.put(mRecommendBusinessLayout, false);
        mRecommendBusinessLayout.setOnClickRecommendBusinessListener(new HomeARecommendBusinessLayout.OnClickRecommendBusinessListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
    }

    private void initData() {
        // 首先读取缓存模块数据
        refreshFunInfosWithCache();
        // 然后刷新当前选中城市的模块数据
        refreshFuncInfosWithFresh();

        // Integer.parseInt on the stored id; a null city object falls back to 0, and with onCreate
        // substituting "0" for an empty id the parse gets a numeric string.
        int siteCityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        // 先从缓存刷新轮播广告
        refreshAdvInfosWithCache(siteCityId);
        // 请求接口刷新轮播广告
        refreshAdvInfosWithFresh(siteCityId);
    }

    private void openDetailPage(String url) {
        // Empty or null links are ignored, so sections can pass through missing URLs without any
        // check of their own.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(HomeAFragment.this, url);
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // The multi-language JSON is parsed with Gson; a JsonSyntaxException is treated like
        // missing data and leaves the layouts untouched by returning early below.
        String json = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp;
        try {
            multiLanguageTextResp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        } catch (JsonSyntaxException e) {
            multiLanguageTextResp = null;
        }
        textSiteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfig == null)
            return;
        mCityTopLayout.refreshText(textSiteConfig);
        mLifeNewsLayout.refreshText(textSiteConfig.getTextLifeInfo(), textSiteConfig.getTextNoData(),
                textSiteConfig.getTextViewMore(), textSiteConfig.getTextInfoCommentNum());
        // The ten labels are passed in a fixed order, from market to the final "all" entry, and
        // the layout receives them positionally.
        mConvenienceToolsLayout.refreshText(textSiteConfig.getTextConTool(),
                new String[]{textSiteConfig.getConToolMarket(), textSiteConfig.getConToolHospital(),
                        textSiteConfig.getConToolBusStation(), textSiteConfig.getConToolBookStore(), textSiteConfig.getConToolGym(),
                        textSiteConfig.getConToolServiceHall(), textSiteConfig.getConToolGasStation(), textSiteConfig.getConToolPoliceStation(),
                        textSiteConfig.getConToolPark(), textSiteConfig.getConToolAll()});
        mCityResoldLayout.refreshText(textSiteConfig.getTextCityResold(), textSiteConfig.getTextNoData(),
                textSiteConfig.getTextViewMore(), textSiteConfig.getTextPriceNegotiate(), textSiteConfig.getTextItemPrice());
        mYellowBookLayout.refreshText(textSiteConfig.getTextYellowBook(), textSiteConfig.getTextNoData(),
                textSiteConfig.getTextViewMore());
        mEstateRecommendLayout.refreshText(textSiteConfig);
        mJobApplyLayout.refreshText(textSiteConfig);
        mRecommendBusinessLayout.refreshText(textSiteConfig.getTextRecommendBusiness(), textSiteConfig.getTextViewMore(),
                textSiteConfig.getTextNoData(), textSiteConfig.getTextFullView(), textSiteConfig.getTextVideo());
        // The localized camera hint replaces the resource string that onCreate set, so later
        // permission dialogs use the site configuration text.
        mCameraPermissionHintModel = textSiteConfig.getTextCameraPermission();
    }

    /**
     * 检测是否滚动或关闭/打开界面刷新模块
     */
    public void checkAndRefreshModuleData() {
        // getLocalVisibleRect fills rect with that view's visible portion and returns whether any
        // part is on screen; only the boolean decides whether a section loads.
        final Rect rect = new Rect();
        mNestedScrollView.getHitRect(rect);

        // -1 means no city has been parsed yet, so no section request would have a valid id to
        // send.
        if (mCurrentCityId == -1) {
            return;
        }

        // Each block follows the same rule: a section still flagged false and now visible gets its
        // request sent and is flagged true, so later scroll events do not send it again until
        // onSelectCity clears the flags.
        if (!mViewLoadMap.get(mCityTopLayout) && mCityTopLayout.getLocalVisibleRect(rect)) {
            refreshCityTop();
            mViewLoadMap.put(mCityTopLayout, true);
        }

        if (!mViewLoadMap.get(mLifeNewsLayout) && mLifeNewsLayout.getLocalVisibleRect(rect)) {
            refreshLifeNews();
            mViewLoadMap.put(mLifeNewsLayout, true);
        }

        // Marked as loaded without any request; only the flag is tracked for this section.
        if (!mViewLoadMap.get(mConvenienceToolsLayout) && mConvenienceToolsLayout.getLocalVisibleRect(rect)) {
            mViewLoadMap.put(mConvenienceToolsLayout, true);
        }

        if (!mViewLoadMap.get(mCityResoldLayout) && mCityResoldLayout.getLocalVisibleRect(rect)) {
            refreshCityResold();
            mViewLoadMap.put(mCityResoldLayout, true);
        }

        if (!mViewLoadMap.get(mYellowBookLayout) && mYellowBookLayout.getLocalVisibleRect(rect)) {
            refreshYellowBook();
            mViewLoadMap.put(mYellowBookLayout, true);
        }

        if (!mViewLoadMap.get(mEstateRecommendLayout) && mEstateRecommendLayout.getLocalVisibleRect(rect)) {
            // One visibility test starts four separate estate requests, each filling its own part
            // of the estate layout.
            refreshEstate();
            mViewLoadMap.put(mEstateRecommendLayout, true);
        }

        if (!mViewLoadMap.get(mJobApplyLayout) && mJobApplyLayout.getLocalVisibleRect(rect)) {
            // One visibility test starts six separate job-related requests, each filling its own
            // part of the job layout.
            refreshJobApply();
            mViewLoadMap.put(mJobApplyLayout, true);
        }

        if (!mViewLoadMap.get(mRecommendBusinessLayout) && mRecommendBusinessLayout.getLocalVisibleRect(rect)) {
            refreshRecommendBusiness();
            mViewLoadMap.put(mRecommendBusinessLayout, true);
        }

    }

    private void updateCurrentSiteCity(String cityId, String cityDomain, String cityChineseName) {
        if (mCurrentSiteCity == null) {
            // The SiteCity object is created once and reused, so later calls overwrite its fields
            // instead of replacing it.
            mCurrentSiteCity = new SiteCity();
        }
        // Integer.parseInt runs before the string fields are set, so a non-numeric id throws
        // NumberFormatException and leaves them unchanged; "12" gives mCurrentCityId 12.
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(cityDomain);
        mCurrentSiteCity.setChineseName(cityChineseName);
    }

    /**
     * 先从缓存读取轮播广告
     *
     * @param cityId 城市id
     */
    private void refreshAdvInfosWithCache(int cityId) {
        RealmUtils.getInstance().executeTransaction(realm -> {
            // The cache query reads every HomeAdv row, whatever cityId is; an empty cache starts a
            // network request here, in addition to the one initData sends right after.
            RealmResults<HomeAdv> advRealmResults = realm.where(HomeAdv.class).findAll();
            if (advRealmResults.isEmpty()) {
                refreshAdvInfosWithFresh(cityId);
                return;
            }
            mBannerLayout.refreshBannerWithCache(advRealmResults);
        });
    }

    /**
     * 请求接口刷新轮播广告
     *
     * @param cityId 城市id
     */
    private void refreshAdvInfosWithFresh(int cityId) {
        clientFactory.getHomeTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                // A null or empty list hides the banner; none of these paths makes it visible
                // again.
                if (imageAdResps == null || imageAdResps.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<Banner> banners = new ArrayList<>();
                // Each response keeps its list position and becomes one Banner holding image URL,
                // link, ad-tag flag and mark position.
                for (ImageAdResp adResp : imageAdResps) {
                    banners.add(new Banner(adResp.getImgUrl(), adResp.getLink(), adResp.isShowAdvTag(), adResp.getAdvMarkPosition()));
                }
                mBannerLayout.refreshBannerWithFresh(banners, true);
            }

            @Override
            public void onFail(HNError hnError) {
                // Failure only logs, so any banners painted from cache stay on screen.
                Logger.i(TAG + ", getHomeTopBannerList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }
        });
    }

    /**
     * 先从缓存刷新模块数据
     */
    private void refreshFunInfosWithCache() {
        RealmUtils.getInstance().executeTransaction(r -> {
            // Every cached HomeFunc row is read; an empty result starts a network request, so with
            // no cache the list is requested twice, here and in initData.
            RealmResults<HomeFunc> homeFuncRealmResults = RealmUtils.getInstance().where(HomeFunc.class).findAll();
            if (homeFuncRealmResults.isEmpty()) {
                refreshFuncInfosWithFresh();
                return;
            }
            mFuncModuleLayout.refreshFunInfosWithCache(homeFuncRealmResults);
        });
    }

    /**
     * 请求接口刷新模块列表数据
     */
    private void refreshFuncInfosWithFresh() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> funcResps) {
                // A null or empty list hides the function grid and skips the module check, so the
                // check waits for a later non-empty reply.
                if (funcResps == null || funcResps.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }
                // The grid, the section "more" links and, on the first success only, the section
                // visibility all derive from this same list.
                mFuncModuleLayout.refreshFuncInfosWithFresh(funcResps, true);
                // 获取更多跳转链接
                refreshModuleMore(funcResps);

                if (!mIsCheckModule) {
                    // 检查模块是否存在
                    checkHomeModuleExist(funcResps);
                    mIsCheckModule = true;
                    // handler is null after onDestroy, so it is rebuilt on the main looper before
                    // posting.
                    if (handler == null) {
                        handler = new HomeAWeakHandler(Looper.getMainLooper(), HomeAFragment.this);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Section visibility is only meaningful once the window has focus, so
                            // the check is retried every 100 ms until the scroll view reports
                            // focus. onPause removes these pending retries, so a pause before
                            // focus cancels the first check. A detached fragment stops retrying.
                            if (getActivity() == null) {
                                return;
                            }
                            if (mIsHasFocus) {
                                checkAndRefreshModuleData();
                            } else {
                                handler.postDelayed(this, 100);
                            }
                        }
                    });
                }

            }

            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }
        });
    }

    /**
     * 接口刷新城市头条
     */
    private void refreshCityTop() {
        // The request uses mCurrentCityId as it is when sent; a failure passes null to the layout,
        // which then shows its empty state.
        aClientFactory.getHomeCityTop(mCurrentCityId, new HNCallback<List<TopNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<TopNewsResp> topNewsResps) {
                // The flipper needs an activity, so replies that arrive after detachment are
                // dropped.
                if (getActivity() == null || mCityTopLayout == null) {
                    return;
                }
                List<TopNewsInfo> newsInfos = new ArrayList<>();
                // Items keep the server order and become TopNewsInfo objects with title, type,
                // image URL and link.
                for (TopNewsResp resp : topNewsResps) {
                    newsInfos.add(new TopNewsInfo(resp.getTitle(), resp.getType(), resp.getTopShowUrl(), resp.getUrl()));
                }
                mCityTopLayout.refreshTopNewsFlipper(getActivity(), newsInfos);
            }

            @Override
            public void onFail(HNError hnError) {
                if (getActivity() == null || mCityTopLayout == null) {
                    return;
                }
                mCityTopLayout.refreshTopNewsFlipper(getActivity(), null);
            }
        });
    }

    /**
     * 接口刷新生活资讯
     */
    private void refreshLifeNews() {
        // The news list and the news type list are fetched independently, so either half can
        // succeed or fail on its own and their replies may arrive in any order.
        aClientFactory.getLifeNewsList(mCurrentCityId, new HNCallback<List<LifeNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<LifeNewsResp> lifeNewsResps) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                List<LifeNews> newsList = new ArrayList<>();
                for (LifeNewsResp resp : lifeNewsResps) {
                    LifeNews news = new LifeNews(resp.getTitle(), resp.getType(), resp.getCommentNum(), resp.getPublishDate(),
                            resp.getLifeNewsShowUrl(), resp.getGroupImgResps(), resp.getUrl());
                    newsList.add(news);
                }
                mLifeNewsLayout.refreshLifeNews(newsList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                // Passing null tells the layout there is nothing to show; the type list below
                // follows the same rule.
                mLifeNewsLayout.refreshLifeNews(null);
            }
        });
        aClientFactory.getLifeNewsTypeList(mCurrentCityId, new HNCallback<List<LifeNewsTypeResp>, HNError>() {
            @Override
            public void onSuccess(List<LifeNewsTypeResp> lifeNewsTypeResps) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                List<LifeNewsType> newsTypes = new ArrayList<>();
                for (LifeNewsTypeResp resp : lifeNewsTypeResps) {
                    LifeNewsType newsType = new LifeNewsType(resp.getType(), resp.getUrl());
                    newsTypes.add(newsType);
                }
                mLifeNewsLayout.refreshLifeNewsType(newsTypes);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                mLifeNewsLayout.refreshLifeNewsType(null);
            }
        });
    }

    /**
     * 接口刷新同城闲置
     */
    private void refreshCityResold() {
        // Loaded the first time the resold section becomes visible; each response keeps its order
        // and maps to one CityResold.
        aClientFactory.getCityResoldItemList(mCurrentCityId, new HNCallback<List<CityResoldItemResp>, HNError>() {
            @Override
            public void onSuccess(List<CityResoldItemResp> cityResoldItemResps) {
                if (mCityResoldLayout == null) {
                    return;
                }
                List<CityResold> resoldList = new ArrayList<>();
                for (CityResoldItemResp resp : cityResoldItemResps) {
                    CityResold resold = new CityResold(resp.getTitle(), resp.getResoldItemShowUrl(), resp.getPrice(),
                            resp.getPriceType(), resp.getPublishDate(), resp.getUrl());
                    resoldList.add(resold);
                }
                mCityResoldLayout.refreshCityResold(resoldList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mCityResoldLayout == null) {
                    return;
                }
                mCityResoldLayout.refreshCityResold(null);
            }
        });
    }

    /**
     * 接口刷新黄页电话
     */
    private void refreshYellowBook() {
        // Same pattern as the other sections: success maps each response to a YellowBook, failure
        // passes null.
        aClientFactory.getYellowBookList(mCurrentCityId, new HNCallback<List<YellowBookResp>, HNError>() {
            @Override
            public void onSuccess(List<YellowBookResp> yellowBookResps) {
                if (mYellowBookLayout == null) {
                    return;
                }
                List<YellowBook> books = new ArrayList<>();
                for (YellowBookResp resp : yellowBookResps) {
                    YellowBook book = new YellowBook(resp.getTitle(), resp.getYellowBookShowUrl(), resp.getType(),
                            resp.getAddress(), resp.getPhone(), resp.getUrl());
                    books.add(book);
                }
                mYellowBookLayout.refreshYellowBook(books);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mYellowBookLayout == null) {
                    return;
                }
                mYellowBookLayout.refreshYellowBook(null);
            }
        });
    }

    /**
     * 接口刷新推荐商家
     */
    private void refreshRecommendBusiness() {
        // Coordinates come from stored strings; an empty string gives 0.0, so "113.5" becomes
        // 113.5 while "" becomes 0.0, and a non-numeric string throws NumberFormatException.
        double longitude = !TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext)) ?
                Double.parseDouble(LocationUtils.getCurrentLongitude(mContext)) : 0.0;
        double latitude = !TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext)) ?
                Double.parseDouble(LocationUtils.getCurrentLatitude(mContext)) : 0.0;
        aClientFactory.getRecommendBusinessList(mCurrentCityId, longitude, latitude, new HNCallback<List<RecommendBusinessResp>, HNError>() {
            @Override
            public void onSuccess(List<RecommendBusinessResp> recommendBusinessResps) {
                if (mRecommendBusinessLayout == null) {
                    return;
                }
                List<BusinessInfo> infos = new ArrayList<>();
                for (RecommendBusinessResp resp : recommendBusinessResps) {
                    BusinessInfo info = new BusinessInfo(resp.getBusinessName(), resp.getShowLogoUrl(), resp.getAddress(),
                            resp.getDistance(), resp.getUrl(), resp.getPhone(), resp.isShowFullView(), resp.isShowVideo(),
                            resp.isTop(), resp.isEnterprise(), resp.getSpecials());
                    infos.add(info);
                }
                mRecommendBusinessLayout.refreshRecommendBusiness(infos);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mRecommendBusinessLayout == null) {
                    return;
                }
                mRecommendBusinessLayout.refreshRecommendBusiness(null);
            }
        });
    }

    /**
     * 接口刷新楼盘
     */
    private void refreshEstate() {
        // 刷新热门楼盘
        aClientFactory.getEstateHotList(mCurrentCityId, new HNCallback<List<EstateHotResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateHotResp> estateHotResps) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateHotInfo> hotInfos = new ArrayList<>();
                for (EstateHotResp resp : estateHotResps) {
                    // Integer media flags become booleans by testing for non-zero; for example
                    // video 2 gives true and video 0 gives false, and the same rule applies to
                    // full view and sand table.
                    EstateHotInfo info = new EstateHotInfo(resp.getTitle(), resp.getHotShowUrl(), resp.getArea(),
                            resp.getPrice(), resp.getPhone(), resp.getSaleState(), resp.getVideo() != 0, resp.getFullView() != 0,
                            resp.getSandTable() != 0, resp.getUrl());
                    hotInfos.add(info);
                }
                mEstateRecommendLayout.refreshEstateHot(hotInfos);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshEstateHot(null);
            }
        });

        // 刷新楼盘推荐
        aClientFactory.getEstateRecommendList(mCurrentCityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRecommendResp> recommendResps) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateRecommendBuildingInfo> buildingInfos = new ArrayList<>();
                for (EstateRecommendResp resp : recommendResps) {
                    // Recommended buildings use the same non-zero rule for their media flags and
                    // also carry address and distance.
                    EstateRecommendBuildingInfo info = new EstateRecommendBuildingInfo(resp.getTitle(), resp.getRecommendShowUrl(),
                            resp.getArea(), resp.getUnitPrice(), resp.getSaleState(), resp.getVideo() != 0, resp.getFullView() != 0,
                            resp.getSandTable() != 0, resp.getAddress(), resp.getDistance(), resp.getPhone(), resp.getUrl());
                    buildingInfos.add(info);
                }
                mEstateRecommendLayout.refreshRecommendBuilding(buildingInfos);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshRecommendBuilding(null);
            }
        });

        // 刷新二手房
        aClientFactory.getEstateResoldList(mCurrentCityId, new HNCallback<List<EstateResoldResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateResoldResp> estateResoldResps) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateResoldInfo> resoldInfos = new ArrayList<>();
                for (EstateResoldResp resp : estateResoldResps) {
                    // Second-hand listings pass the full-view flag before the video flag, in the
                    // argument order that EstateResoldInfo expects.
                    EstateResoldInfo info = new EstateResoldInfo(resp.getTitle(), resp.getResoldShowUrl(), resp.getArea(),
                            resp.getRoom(), resp.getTotalPrice(), resp.getAveragePrice(), resp.getCommunity(), resp.getFullView() != 0,
                            resp.getVideo() != 0, resp.isTop(), resp.getUrl());
                    resoldInfos.add(info);
                }
                mEstateRecommendLayout.refreshResold(resoldInfos);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshResold(null);
            }
        });

        // 刷新租房
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRentResp> estateRentResps) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateRentInfo> rentInfos = new ArrayList<>();
                for (EstateRentResp resp : estateRentResps) {
                    // Rentals need no flag conversion; isTop comes from the response as a boolean.
                    EstateRentInfo info = new EstateRentInfo(resp.getTitle(), resp.getEstateShowUrl(), resp.getUnitPrice(),
                            resp.getArea(), resp.getRentType(), resp.getRoom(), resp.getDistance(), resp.getCommunity(),
                            resp.isTop(), resp.getUrl());
                    rentInfos.add(info);
                }
                mEstateRecommendLayout.refreshRent(rentInfos);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshRent(null);
            }
        });
    }

    /**
     * 求职找工作模块刷新
     */
    private void refreshJobApply() {
        // 刷新精选招聘
        aClientFactory.getEnterpriseRecruitList(mCurrentCityId, new HNCallback<List<EnterpriseRecruitResp>, HNError>() {
            @Override
            public void onSuccess(List<EnterpriseRecruitResp> recruitResps) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<JobEnterpriseRecruit> recruits = new ArrayList<>();
                for (EnterpriseRecruitResp resp : recruitResps) {
                    // The boolean built from the top field is true when getTop() returns 0, so 0
                    // gives true and 1 gives false; the next boolean is true when the property
                    // string contains "u".
                    JobEnterpriseRecruit recruit = new JobEnterpriseRecruit(resp.getTitle(), resp.getSalary(), resp.getPosition(),
                            resp.getWorkYears(), resp.getEducation(), resp.getTop() == 0, resp.getProperty().contains("u"),
                            resp.getUrl());
                    recruits.add(recruit);
                }
                mJobApplyLayout.refreshEnterpriseRecruit(recruits);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshEnterpriseRecruit(null);
            }
        });

        // 刷新短工招聘
        aClientFactory.getShortJobApplyList(mCurrentCityId, false, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            // The request sent with false feeds the recruiting list; the one below sent with true
            // feeds the applying list, and both map responses the same way.
            @Override
            public void onSuccess(List<ShortJobInfoResp> recruitResps) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<ShortJobInfo> recruitList = new ArrayList<>();
                for (ShortJobInfoResp resp : recruitResps) {
                    ShortJobInfo info = new ShortJobInfo(resp.getTitle(), resp.getContact(), resp.getPhone(),
                            resp.getPublishDate(), resp.getPublishRecentDate(), resp.getUrl());
                    recruitList.add(info);
                }
                mJobApplyLayout.refreshShortJobRecruit(recruitList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshShortJobRecruit(null);
            }
        });

        // 刷新短工求职
        aClientFactory.getShortJobApplyList(mCurrentCityId, true, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            // Same mapping as the false-flag request above, but the results go to
            // refreshShortJobApply.
            @Override
            public void onSuccess(List<ShortJobInfoResp> applyResps) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<ShortJobInfo> applyList = new ArrayList<>();
                for (ShortJobInfoResp resp : applyResps) {
                    ShortJobInfo info = new ShortJobInfo(resp.getTitle(), resp.getContact(), resp.getPhone(),
                            resp.getPublishDate(), resp.getPublishRecentDate(), resp.getUrl());
                    applyList.add(info);
                }
                mJobApplyLayout.refreshShortJobApply(applyList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshShortJobApply(null);
            }
        });

        // 刷新最新简历
        aClientFactory.getNewestResumeList(mCurrentCityId, new HNCallback<List<NewestResumeResp>, HNError>() {
            @Override
            public void onSuccess(List<NewestResumeResp> newestResumeResps) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<NewestResume> resumeList = new ArrayList<>();
                for (NewestResumeResp resp : newestResumeResps) {
                    // A sex value of 1 maps to "女", and any other value, including 0, maps to "男".
                    NewestResume resume = new NewestResume(resp.getPhotoUrl(), resp.getName(), resp.getExpectSalary(),
                            resp.getSex() == 1 ? "女" : "男", resp.getAge(), resp.getWorkYears(), resp.getEducation(),
                            resp.getExpectPosition(), resp.getExpectLocation(), resp.getUrl());
                    resumeList.add(resume);
                }
                mJobApplyLayout.refreshNewestResume(resumeList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshNewestResume(null);
            }
        });

        // 刷新职业资讯
        aClientFactory.getCareerNewsList(mCurrentCityId, new HNCallback<List<CareerNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<CareerNewsResp> careerNewsResps) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<CareerNews> newsList = new ArrayList<>();
                for (CareerNewsResp resp : careerNewsResps) {
                    CareerNews news = new CareerNews(resp.getTitle(), resp.getNewsShowUrl(), resp.getType(),
                            resp.getPublishDate(), resp.getViewNum(), resp.getUrl());
                    newsList.add(news);
                }
                mJobApplyLayout.refreshCareerNews(newsList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshCareerNews(null);
            }
        });

        // 刷新最新企业
        aClientFactory.getNewestEnterpriseList(mCurrentCityId, new HNCallback<List<NewestEnterpriseResp>, HNError>() {
            @Override
            public void onSuccess(List<NewestEnterpriseResp> enterpriseResps) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<NewestEnterprise> enterpriseList = new ArrayList<>();
                for (NewestEnterpriseResp resp : enterpriseResps) {
                    // Each enterprise keeps its server order; the VIP flag and job count pass
                    // through unchanged.
                    NewestEnterprise enterprise = new NewestEnterprise(resp.getEnterpriseName(), resp.getLogoUrl(),
                            resp.getEmployees(), resp.getEnterpriseType(), resp.getEnterpriseIndustry(), resp.getJobNum(),
                            resp.isVIP(), resp.getCity(), resp.getUrl());
                    enterpriseList.add(enterprise);
                }
                mJobApplyLayout.refreshNewEnterprise(enterpriseList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshNewEnterprise(null);
            }
        });
    }

    /**
     * 判断模块是否存在，如果没有便隐藏模块
     *
     * @param funcResps 模块列表
     */
    private void checkHomeModuleExist(List<FuncResp> funcResps) {
        // Runs once, on the first successful function list, and shows or hides each section from
        // the codes in that list.
        int convenienceCount = 0;
        int cityTopCount = 0;
        int lifeNewsCount = 0;
        int cityResoldCount = 0;
        int yellowBookCount = 0;
        int estateCount = 0;
        int jobCount = 0;
        for (FuncResp resp : funcResps) {
            // The convenience count includes every entry with a non-empty code, whatever the code
            // is; three coded entries give 3, so the tools show, while one coded entry gives 1 and
            // hides them.
            convenienceCount += !TextUtils.isEmpty(resp.getCode()) ? 1 : 0;
            // Each remaining count is the number of entries whose code equals the layout's
            // moduleCode; calling equals on moduleCode means a null entry code simply does not
            // match.
            cityTopCount += mCityTopLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            lifeNewsCount += mLifeNewsLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            cityResoldCount += mCityResoldLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            yellowBookCount += mYellowBookLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            estateCount += mEstateRecommendLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
            jobCount += mJobApplyLayout.moduleCode().equals(resp.getCode()) ? 1 : 0;
        }
        if (convenienceCount <= 1) {
            mConvenienceToolsLayout.setVisibility(View.GONE);
        } else {
            mConvenienceToolsLayout.setVisibility(View.VISIBLE);
        }
        // Visibility is set in both directions, so a count of 0 hides the section and any count
        // from 1 upward shows it, whatever its earlier state.
        if (cityTopCount < 1) {
            mCityTopLayout.setVisibility(View.GONE);
        } else {
            mCityTopLayout.setVisibility(View.VISIBLE);
        }
        if (lifeNewsCount < 1) {
            mLifeNewsLayout.setVisibility(View.GONE);
        } else {
            mLifeNewsLayout.setVisibility(View.VISIBLE);
        }
        if (cityResoldCount < 1) {
            mCityResoldLayout.setVisibility(View.GONE);
        } else {
            mCityResoldLayout.setVisibility(View.VISIBLE);
        }
        if (yellowBookCount < 1) {
            mYellowBookLayout.setVisibility(View.GONE);
        } else {
            mYellowBookLayout.setVisibility(View.VISIBLE);
        }
        if (estateCount < 1) {
            mEstateRecommendLayout.setVisibility(View.GONE);
        } else {
            mEstateRecommendLayout.setVisibility(View.VISIBLE);
        }
        if (jobCount < 1) {
            mJobApplyLayout.setVisibility(View.GONE);
        } else {
            mJobApplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击"更多"部分跳转链接
     *
     * @param funcResps 模块列表
     */
    private void refreshModuleMore(List<FuncResp> funcResps) {
        // Each section receives the link chosen from the function list by a fixed key; life news,
        // yellow book and job get the result of getSatisfiedFuncUrl, while resold and estate get
        // getSatisfiedFunc.
        if (mLifeNewsLayout != null) {
            mLifeNewsLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "article"));
        }
        if (mCityResoldLayout != null) {
            mCityResoldLayout.refreshMore(getSatisfiedFunc(funcResps, "info"));
        }
        if (mYellowBookLayout != null) {
            mYellowBookLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "huangye"));
        }
        if (mEstateRecommendLayout != null) {
            mEstateRecommendLayout.refreshMore(getSatisfiedFunc(funcResps, "house"));
        }
        if (mJobApplyLayout != null) {
            mJobApplyLayout.refreshModuleUrl(getSatisfiedFuncUrl(funcResps, "job"));
        }
        if (mRecommendBusinessLayout != null) {
            // The business "more" link does not depend on the function list; it is always the API
            // base URL plus "business".
            String baseUrl = API.getInstance().getBaseUrl() + "business";
            mRecommendBusinessLayout.refreshMore(baseUrl);
        }
    }

    /**
     * 校验当前城市域名是否有效
     */
    @Override
    public void verifyCityDomain() {
        // A city without a domain cannot be checked, so nothing is sent, for example after the
        // stored city has been reset.
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // A state of 100 keeps the current city; any other state clears it in memory, in
                // storage and on the label, then opens the picker once.
                if (jsonObject.get("state").getAsInt() == 100) {
                    return;
                }
                // The reset sets mCurrentCityId to 0, not -1, so sections that later become
                // visible still load, with id 0.
                updateCurrentSiteCity("0", "", "");
                // 同时更新应用存储
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                // 更新ui上的显示
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                // 自动开启城市选择
                if (!mIsOpenSelectCity) {
                    mIsOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }

            @Override
            public void onFail(HNError hnError) {
                // Failure only logs and the stored city stays as it was.
                Logger.i(TAG + ", verify current city domain failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }
        });
    }

    @Override
    public void pauseRoll() {
        // The banner is paused by dropping every pending callback on its handler, and the headline
        // flipper is stopped.
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (mCityTopLayout != null) {
            mCityTopLayout.stopRoll();
        }
    }

    @Override
    public void resumeRoll() {
        if (mBannerLayout != null) {
            // autoSlideShow and startRoll restart the two animations that pauseRoll stopped.
            mBannerLayout.autoSlideShow();
        }
        if (mCityTopLayout != null) {
            mCityTopLayout.startRoll();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码结果
        if (requestCode == Constant.CODE_SCAN_RESULT) {
            // Missing data, missing extras or an empty result ends handling without any feedback
            // to the user.
            if (data == null) return;
            if (data.getExtras() == null) return;
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) return;
            boolean isBarcode = data.getBooleanExtra("isBarCode", false);
            // Barcodes are sent to a fixed shop search path with the raw result appended as the
            // code parameter; other text is opened only if isWebUrl accepts it, so plain text is
            // ignored.
            if (isBarcode) {
                String url = API.getInstance().getBaseUrl() + "include/ajax.php?service=shop" +
                        "&action=barcodeSearch&type=redirect&code=" + result;
                openDetailPage(url);
            } else {
                if (isWebUrl(result)) {
                    openDetailPage(result);
                }
            }
        }
    }

    private boolean isWebUrl(String text) {
        String scheme = Uri.parse(text.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity selectCity) {
        // Events marked as coming from a post are ignored completely, and they leave
        // mIsOpenSelectCity unchanged.
        if (selectCity.isFromPost()) {
            return;
        }
        // Cleared before the null checks, so any other city event allows the picker to open
        // automatically again.
        mIsOpenSelectCity = false;
        SiteCityResp siteCityResp = selectCity.getSiteCity();
        if (siteCityResp == null) {
            return;
        }
        if (mCurrentSiteCity == null) {
            return;
        }
        // Choosing the city already shown changes nothing; a different id updates state, storage
        // and label, then refreshes the banner.
        if (!mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())) {
            // 更新当前城市
            updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());
            // 同时更新应用存储
            SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());
            // 更新ui上的显示
            if (mSiteCityTV != null) {
                mSiteCityTV.setText(siteCityResp.getChineseName());
            }
            // 选择城市完成后刷新各个模块的数据
            refreshAdvInfosWithFresh(Integer.parseInt(siteCityResp.getCityId()));
            // 重置
            for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
                // Clearing every flag makes each section eligible again, so data for the new city
                // replaces what was loaded for the old one.
                entry.setValue(false);
            }
            // Sections already on screen load at once; the rest load as they scroll into view,
            // while the function grid is not requested again.
            checkAndRefreshModuleData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork onDisconnectNetwork) {
        if (getActivity() == null) {
            return;
        }
        // The toast text is fixed here and is not taken from the localized site configuration.
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload onForcePageReload) {
        // A forced reload re-applies localized texts only; no section data is requested again.
        refreshText();
    }

}
