/*
 * Builds a recruitment home page for one selected city: a top banner, a career news ticker, ad
 * blocks, short-job lists, recommended enterprises and a paged list of newest positions. The city
 * is read from SiteCityUtils in onCreate, and the user is sent to CitySelectActivity when no city
 * is stored. The banner and the module URL load as soon as the view is built. Every other module
 * loads lazily: checkAndRefreshModuleData sends a module's requests the first time the module
 * scrolls into view, and mViewLoadMap records which modules have already loaded. Choosing a new
 * city through EventBus clears those flags, so each module reloads for that city.
 */
package cn.calsaza.uikit.ui.recruit;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.client.RecruitHomeClientFactory;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewestRecruitPositionResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.NewestRecommendEnterpriseLayout;
import cn.calsaza.uikit.ui.widget.NewestRecruitPositionLayout;
import cn.calsaza.uikit.ui.widget.RecruitAdsLayout;
import cn.calsaza.uikit.ui.widget.RecruitShortLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecruitHomeFragment extends BaseHomeFragment {
    private final String TAG = RecruitHomeFragment.class.getSimpleName();

    private Context mContext;

    /**
     * One entry per lazily loaded layout, keyed by the layout instance. The value is false until
     * that module's requests have been sent, and initView puts every key in place before any
     * lookup, because unboxing a missing key would throw.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();
    /**
     * Holds -1 only until updateCurrentSiteCity first runs, which onCreate always does. After that
     * it is the numeric form of mCurrentSiteCity's id and is passed to every module request.
     */
    private int mCurrentCityId = -1;

    // 当前所在的城市
    private SiteCity mCurrentSiteCity;
    /**
     * Set only when the module URL request succeeds, so search does nothing until then.
     */
    private String mBaseSearchUrl;
    private StringBuilder mSearchUrlBuilder = new StringBuilder();
    /**
     * Page number to request next. It is reset to 1 on refresh and advanced after each page the
     * server reports as not the last one.
     */
    private int mRecruitPositionPage = 1;
    /**
     * True only after a successful page that has more pages behind it. onBottom clears it before
     * loading, so one scroll to the bottom starts at most one request.
     */
    private boolean mIsPositionLoadMore = false;

    /**
     * Runs on the main looper and carries only the posted focus-polling runnable. onDestroy sets
     * it to null, and initData recreates it if needed.
     */
    private HouseHomeWeakHandler handler = null;
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();
    private HNClientFactory clientFactory = new HNClientFactory();
    private RecruitHomeClientFactory recruitClientFactory = new RecruitHomeClientFactory();

    /**
     * Stops CitySelectActivity from being opened a second time while it is already open.
     * onSelectCity clears it.
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * Set by the scroll view's window focus listener and read by the polling runnable posted in
     * initData.
     */
    private boolean mIsHasFocus = false;

    private HomeNestedScrollView mNestedScrollView;
    private FloatingActionButton mTopFAB;
    private AutoBannerLayout mBannerLayout;
    private TextView mSiteCityTV;
    private EditText mRecruitSearchET;
    private TextView mSearchTV;
    private TopNewsLayout mTopNewsLayout;
    private RecruitAdsLayout mRecruitFuncLayout;
    private RecruitShortLayout mRecruitShortLayout;
    private NewestRecommendEnterpriseLayout mNewestRecommendEnterpriseLayout;
    private NewestRecruitPositionLayout mNewestRecruitPositionLayout;

    public RecruitHomeFragment() {}

    public static RecruitHomeFragment newInstance() {
        return new RecruitHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The matching unregister is in onDestroy. Until then, onSelectCity and onPageReload
        // receive events on the main thread.
        EventBus.getDefault().register(this);

        // The application context stays valid inside network callbacks that finish after the
        // activity is gone.
        mContext = getActivity().getApplicationContext();
        handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);
        // A stored city name counts as a chosen city. An empty stored id falls back to "0" because
        // updateCurrentSiteCity parses it with Integer.parseInt, which throws on an empty string.
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            updateCurrentSiteCity(
                TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                SiteCityUtils.getAppCityDomain(mContext),
                SiteCityUtils.getAppCityName(mContext));
        } else {
            // With no stored city, the id "0" still lets requests run and keeps mCurrentCityId off
            // -1 while the user picks a city.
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
    public void onPause() {
        super.onPause();
        // Removing every callback also stops the focus-polling runnable from initData. It is not
        // posted again when the fragment resumes.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    /**
     * Stops both auto-scrolling widgets while the page is hidden. onPause calls it, and the base
     * class can call it as well.
     */
    @Override
    public void pauseRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }

        if (mTopNewsLayout != null) {
            mTopNewsLayout.stopRoll();
        }
    }

    /**
     * Restarts the banner slideshow and the news ticker. Either layout is null before
     * onCreateView, and then it is skipped.
     */
    @Override
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }

        if (mTopNewsLayout != null) {
            mTopNewsLayout.startRoll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, and not in onDestroyView, keeps event delivery alive as long as the
        // fragment itself.
        EventBus.getDefault().unregister(this);

        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recruit_home, container, false);
        // The order matters: refreshText and initData both use the views that initView finds, so
        // initView must run first.
        initView(view);
        refreshText();
        initData();

        return view;
    }

    /**
     * Parses the stored multi-language JSON with Gson and pushes the site-config strings into the
     * search box and three layouts. If the JSON or its site config is missing, every text stays as
     * it was in the layout.
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String data = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageText = new Gson().fromJson(data, MultiLanguageTextResp.class);
        TextSiteConfigResp textResp = multiLanguageText == null ? null : multiLanguageText.getSiteConfig();
        if (textResp == null) {
            return;
        }

        mSearchTV.setText(textResp.getTextSearch());
        mRecruitSearchET.setHint(textResp.getTextRecruitSearchHint());

        mRecruitShortLayout.refreshText(
            textResp.getTabShortApply(),
            textResp.getTabShortRecruit(),
            textResp.getTextPhone(),
            textResp.getTextNoData(),
            textResp.getTextViewMore());

        mNewestRecommendEnterpriseLayout.refreshText(
            textResp.getTextNewestRecommendEnterprise(),
            textResp.getTextReruitPositionNum(),
            textResp.getTextViewMore(),
            textResp.getTextNoData());

        mNewestRecruitPositionLayout.refreshText(
            textResp.getTextNewestRecruitPosition(),
            textResp.getTextInLoading(),
            textResp.getTextFullTimeJob(),
            textResp.getTextPartTimeJob(),
            textResp.getTextTemporaryJob(),
            textResp.getTextPractiseJob(),
            textResp.getTextNoData());
    }

    /**
     * Finds each view and wires its click listener to openDetailPage. It also registers the five
     * lazily loaded layouts in mViewLoadMap with false, and it wires scroll events to the
     * back-to-top button, to paging and to lazy loading.
     */
    private void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setNestedScrollingEnabled(true);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onTop() {}

            @Override
            public void onBottom() {
                // Only a page that reported more pages enables this. The flag is cleared first, so
                // a second bottom event during the request does nothing.
                if (mIsPositionLoadMore) {
                    mIsPositionLoadMore = false;
                    loadMoreNewestRecruitPosition(false);
                }
            }

            @Override
            public void onScrollChange(int x, int y, int oldX, int oldY) {
                if (getActivity() == null) {
                    return;
                }

                // The threshold is half the screen width in pixels, despite the variable's name.
                // On a 1080 px wide screen it is 540, so a scroll offset of 600 shows the top
                // button and 500 hides it. Without a WindowManager it falls back to 300 dp.
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                int screenWidth;
                if (wm == null) {
                    screenWidth = DensityUtil.dip2px(mContext, 300);
                } else {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    screenWidth = outMetrics.widthPixels / 2;
                }
                if (y > screenWidth) {
                    mTopFAB.setVisibility(View.VISIBLE);
                } else {
                    mTopFAB.setVisibility(View.GONE);
                }
                // Every scroll step checks again which unloaded modules have come into view.
                checkAndRefreshModuleData();
            }
        });
        // Polling in initData waits on this flag before the first visibility check.
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);

        mTopFAB = view.findViewById(R.id.fab_top);
        mTopFAB.setOnClickListener(view1 -> {
            mNestedScrollView.scrollTo(0, 0);
        });

        mBannerLayout = view.findViewById(R.id.layout_banner);
        // A banner click passes its path to openDetailPage, which ignores an empty path.
        mBannerLayout.setOnClickBannerListener(path -> openDetailPage(path));

        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)) {
            mSiteCityTV.setText(cityName);
        }
        // Tapping the city name opens the city picker without setting mIsOpenSelectCity.
        mSiteCityTV.setOnClickListener(view1 -> CitySelectActivity.open(getActivity(), false));

        mRecruitSearchET = view.findViewById(R.id.et_search);
        mSearchTV = view.findViewById(R.id.tv_search);
        mSearchTV.setOnClickListener(view1 -> {
            String searchStr = mRecruitSearchET.getText().toString();
            if (TextUtils.isEmpty(searchStr)) {
                return;
            }
            // The shared builder is cleared first, so earlier searches do not pile up. The keyword
            // is URL encoded before it is appended.
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            // Until the module URL request succeeds, mBaseSearchUrl is null and no search is made.
            if (TextUtils.isEmpty(mBaseSearchUrl)) {
                return;
            }
            mSearchUrlBuilder.append(mBaseSearchUrl)
                .append(Uri.encode(searchStr));
            openDetailPage(mSearchUrlBuilder.toString());
        });

        mTopNewsLayout = view.findViewById(R.id.layout_top_news);
        // Each lazily loaded layout starts as not loaded here. checkAndRefreshModuleData looks
        // every one of these keys up and unboxes the result.
        mViewLoadMap.put(mTopNewsLayout, false);
        mTopNewsLayout.setOnClickCityTopListener(url -> openDetailPage(url));

        mRecruitFuncLayout = view.findViewById(R.id.layout_recruit_func);
        mViewLoadMap.put(mRecruitFuncLayout, false);
        mRecruitFuncLayout.setOnClickAdListener(url -> openDetailPage(url));

        mRecruitShortLayout = view.findViewById(R.id.layout_recruit_short);
        // The short-job pager needs an activity. Without one it is left uninitialized, but the
        // layout is still registered for lazy loading.
        if (getActivity() != null) {
            mRecruitShortLayout.initShortRecruitApplyPagerView(getActivity());
        }
        mViewLoadMap.put(mRecruitShortLayout, false);
        mRecruitShortLayout.setOnClickJobListener(url -> openDetailPage(url));

        mNewestRecommendEnterpriseLayout = view.findViewById(R.id.layout_newest_recommend_enterprise);
        mViewLoadMap.put(mNewestRecommendEnterpriseLayout, false);
        mNewestRecommendEnterpriseLayout.setOnClickEnterpriseListener(url -> openDetailPage(url));

        mNewestRecruitPositionLayout = view.findViewById(R.id.layout_newest_recruit_position);
        mViewLoadMap.put(mNewestRecruitPositionLayout, false);
        mNewestRecruitPositionLayout.setOnClickPositionListener(url -> openDetailPage(url));
    }

    private void initData() {
        // The banner loads at once, without waiting for visibility, using the current city id or 0
        // when there is no city.
        refreshBanner(mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId()));
        refreshViewMore();

        if (handler == null) {
            handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);
        }
        // 等待页面获得焦点后再加载可见模块
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsHasFocus) {
                    checkAndRefreshModuleData();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    /**
     * Empty or null URLs are ignored. Anything else opens in LoadActivity, started from this
     * fragment.
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * Creates mCurrentSiteCity on first use and updates it in place afterward. mCurrentCityId is
     * parsed from cityId first, so a non-numeric id throws before any field of the city changes.
     */
    private void updateCurrentSiteCity(String cityId, String domain, String chineseName) {
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }

        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(chineseName);
    }

    /**
     * The scroll view's hit rect is only a starting value. Each getLocalVisibleRect call
     * overwrites rect and returns true when some part of that layout is on screen. A module's flag
     * becomes true as soon as its requests are sent, whether they later succeed or fail.
     */
    public void checkAndRefreshModuleData() {
        Rect rect = new Rect();
        mNestedScrollView.getHitRect(rect);

        // Before any city is set, nothing is loaded and no flags change.
        if (mCurrentCityId == -1) {
            return;
        }

        // Modules are checked in page order from top to bottom. Several of them may load in the
        // same pass if they are all visible.
        if (!mViewLoadMap.get(mTopNewsLayout)) {
            // 本地可见区域
            if (mTopNewsLayout.getLocalVisibleRect(rect)) {
                refreshRecruitTopNews();
                mViewLoadMap.put(mTopNewsLayout, true);
            }
        }

        if (!mViewLoadMap.get(mRecruitFuncLayout)) {
            if (mRecruitFuncLayout.getLocalVisibleRect(rect)) {
                refreshRecruitFunc();
                mViewLoadMap.put(mRecruitFuncLayout, true);
            }
        }

        if (!mViewLoadMap.get(mRecruitShortLayout)) {
            if (mRecruitShortLayout.getLocalVisibleRect(rect)) {
                refreshShortRecruit();
                mViewLoadMap.put(mRecruitShortLayout, true);
            }
        }

        if (!mViewLoadMap.get(mNewestRecommendEnterpriseLayout)) {
            if (mNewestRecommendEnterpriseLayout.getLocalVisibleRect(rect)) {
                refreshNewestRecommendEnterprise();
                mViewLoadMap.put(mNewestRecommendEnterpriseLayout, true);
            }
        }

        if (!mViewLoadMap.get(mNewestRecruitPositionLayout)) {
            if (mNewestRecruitPositionLayout.getLocalVisibleRect(rect)) {
                // A first load always counts as a refresh, so paging starts from page 1.
                refreshNewestRecruitPosition(true);
                mViewLoadMap.put(mNewestRecruitPositionLayout, true);
            }
        }
    }

    /**
     * Fetches the recruit module's base URL. Search and two layouts' "view more" links are built
     * from it. A failure leaves search disabled.
     */
    private void refreshViewMore() {
        recruitClientFactory.getRecruitModuleUrl(new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String data) {
                // For a module URL of "<base>", a search for "web dev" becomes
                // "<base>/zhaopin.html?keywords=web%20dev" after Uri.encode is applied in the
                // search click handler.
                mBaseSearchUrl = data + "/zhaopin.html?keywords=";

                mNewestRecommendEnterpriseLayout.refreshModuleUrl(data);
                mRecruitShortLayout.refreshUrl(data);
            }

            @Override
            public void onFail(HNError t) {

            }
        });
    }

    /**
     * 顶部Banner
     * @param cityId
     */
    private void refreshBanner(int cityId) {
        recruitClientFactory.getTopBanner(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                // A null or empty list hides the whole banner. Otherwise each ad becomes a Banner
                // carrying its image, link, ad tag flag and tag position.
                if (data == null || data.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }

                List<Banner> banners = new ArrayList<>();
                for (ImageAdResp resp : data) {
                    banners.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                }
                mBannerLayout.refreshBannerWithFresh(banners);
            }

            @Override
            public void onFail(HNError t) {

            }
        });
    }

    /**
     * 职场头条
     */
    private void refreshRecruitTopNews() {
        // A failure passes null to the ticker, so the layout gets its empty state. Both callbacks
        // return early once the fragment has no activity.
        aClientFactory.getCareerNewsList(mCurrentCityId, new HNCallback<List<CareerNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<CareerNewsResp> data) {
                if (getActivity() == null || mTopNewsLayout == null) {
                    return;
                }

                List<TopNewsInfo> newsInfos = new ArrayList<>();
                for (CareerNewsResp resp : data) {
                    newsInfos.add(new TopNewsInfo(resp.getTitle(), resp.getFormatPublishDate(), resp.getUrl()));
                }
                mTopNewsLayout.refreshTopNewsFlipper(getActivity(), newsInfos);
            }

            @Override
            public void onFail(HNError t) {
                if (getActivity() == null || mTopNewsLayout == null) {
                    return;
                }

                mTopNewsLayout.refreshTopNewsFlipper(getActivity(), null);
            }
        });
    }

    /**
     * 功能广告和广告Banner
     */
    private void refreshRecruitFunc() {
        // The function ads and the ad banner are fetched by two separate requests that finish
        // independently. Each one updates only its own part of the layout, with null on failure.
        recruitClientFactory.getSecondAd(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                if (mRecruitFuncLayout == null) {
                    return;
                }
                mRecruitFuncLayout.refreshFuncAd(data);
            }

            @Override
            public void onFail(HNError t) {
                if (getActivity() == null || mTopNewsLayout == null) {
                    return;
                }
                mRecruitFuncLayout.refreshFuncAd(null);
            }
        });
        recruitClientFactory.getThirdAd(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                if (mRecruitFuncLayout == null) {
                    return;
                }
                mRecruitFuncLayout.refreshBanner(data);
            }

            @Override
            public void onFail(HNError t) {
                if (getActivity() == null || mTopNewsLayout == null) {
                    return;
                }
                mRecruitFuncLayout.refreshBanner(null);
            }
        });
    }

    /**
     * 短工招聘和短工求职
     */
    private void refreshShortRecruit() {
        // The same list call is made twice. The call with false fills refreshShortRecruit and the
        // call with true fills refreshShortApply, and each maps the response into ShortJobInfo
        // items.
        aClientFactory.getShortJobApplyList(mCurrentCityId, false, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onSuccess(List<ShortJobInfoResp> data) {
                if (mRecruitShortLayout == null) {
                    return;
                }

                List<ShortJobInfo> infos = new ArrayList<>();
                for (ShortJobInfoResp resp : data) {
                    infos.add(new ShortJobInfo(resp.getTitle(), resp.getContact(), resp.getPhone(),
                        resp.getPublishDate(), resp.getPublishRecentDate(), resp.getUrl()));
                }

                mRecruitShortLayout.refreshShortRecruit(infos);
            }

            @Override
            public void onFail(HNError t) {
                if (mRecruitShortLayout == null) {
                    return;
                }
                mRecruitShortLayout.refreshShortRecruit(null);
            }
        });

        aClientFactory.getShortJobApplyList(mCurrentCityId, true, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onSuccess(List<ShortJobInfoResp> data) {
                if (mRecruitShortLayout == null) {
                    return;
                }

                List<ShortJobInfo> infos = new ArrayList<>();
                for (ShortJobInfoResp resp : data) {
                    infos.add(new ShortJobInfo(resp.getTitle(), resp.getContact(), resp.getPhone(),
                        resp.getPublishDate(), resp.getPublishRecentDate(), resp.getUrl()));
                }

                mRecruitShortLayout.refreshShortApply(infos);
            }

            @Override
            public void onFail(HNError t) {
                if (mRecruitShortLayout == null) {
                    return;
                }
                mRecruitShortLayout.refreshShortApply(null);
            }
        });
    }

    /**
     * 最新推荐企业
     */
    private void refreshNewestRecommendEnterprise() {
        // The cell ads and the enterprise list come from two separate requests. Each fills its own
        // part of the layout, and failures pass null.
        recruitClientFactory.getFourthAd(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                if (mNewestRecommendEnterpriseLayout == null) {
                    return;
                }

                mNewestRecommendEnterpriseLayout.refreshCellAds(data);
            }

            @Override
            public void onFail(HNError t) {
                if (mNewestRecommendEnterpriseLayout == null) {
                    return;
                }

                mNewestRecommendEnterpriseLayout.refreshCellAds(null);
            }
        });

        aClientFactory.getNewestEnterpriseList(mCurrentCityId, new HNCallback<List<NewestEnterpriseResp>, HNError>() {
            @Override
            public void onSuccess(List<NewestEnterpriseResp> data) {
                if (mNewestRecommendEnterpriseLayout == null) {
                    return;
                }

                List<NewestEnterprise> newestEnterprises = new ArrayList<>();
                for (NewestEnterpriseResp resp : data) {
                    newestEnterprises.add(new NewestEnterprise(resp.getEnterpriseName(), resp.getLogoUrl(),
                        resp.getEmployees(), resp.getEnterpriseType(), resp.getEnterpriseIndustry(),
                        resp.getJobNum(), resp.isVIP(), resp.getCity(), resp.getUrl()));
                }
                mNewestRecommendEnterpriseLayout.refreshNewestRecommendEnterprise(newestEnterprises);
            }

            @Override
            public void onFail(HNError t) {
                if (mNewestRecommendEnterpriseLayout == null) {
                    return;
                }
                mNewestRecommendEnterpriseLayout.refreshNewestRecommendEnterprise(null);
            }
        });
    }

    /**
     * 最新招聘职位列表
     *
     * @param isRefresh false表示loadMore
     */
    private void loadMoreNewestRecruitPosition(boolean isRefresh) {
        // The loading indicator is shown before the request. Every response path calls
        // refreshNewestRecruitPosition on the layout, except a null response body and a layout
        // that is gone.
        mNewestRecruitPositionLayout.showInLoading();
        if (isRefresh) {
            mRecruitPositionPage = 1;
        }

        // For a refresh, mRecruitPositionPage has just been reset to 1. For load more, it already
        // holds the next page set by the previous success.
        recruitClientFactory.getNewestRecruitPosition(mCurrentCityId, mRecruitPositionPage, new HNCallback<PageNewestRecruitPositionResp, HNError>() {
            @Override
            public void onSuccess(PageNewestRecruitPositionResp data) {
                if (mNewestRecruitPositionLayout == null) {
                    return;
                }

                if (data == null) {
                    return;
                }

                PageInfoResp pageInfoResp = data.getPageInfo();
                // The server's current page replaces the local counter. With current 2 of total 3,
                // load more is enabled and the next request asks for page 3. With current 3 of 3,
                // the flag turns false and the counter stays at 3. Missing page info keeps the
                // counter and disables load more.
                mRecruitPositionPage = pageInfoResp == null ? mRecruitPositionPage : pageInfoResp.getCurrentPage();
                mIsPositionLoadMore = pageInfoResp != null && mRecruitPositionPage < pageInfoResp.getTotalPage();
                if (mIsPositionLoadMore) {
                    mRecruitPositionPage++;
                }
                // A non-empty page is mapped to JobApplyHunting items. isRefresh tells the layout
                // whether to replace or append them, and the method returns so that load more
                // stays as page info set it.
                if (data.getPositionList() != null && !data.getPositionList().isEmpty()) {
                    List<JobApplyHunting> applyHuntings = new ArrayList<>();
                    for (JobApplyHuntingResp resp : data.getPositionList()) {
                        applyHuntings.add(new JobApplyHunting(resp.getCompanyInfo(), resp.getCompanyUrl(),
                            resp.getJobPosition(), resp.getSalary(), resp.getCity(), resp.getWorkingYears(),
                            resp.getEducation(), resp.getJobType(), resp.getUpdateDate(), resp.isTop(),
                            resp.isDelivery(), resp.getLink()));
                    }

                    mNewestRecruitPositionLayout.refreshNewestRecruitPosition(isRefresh, applyHuntings);
                    return;
                }

                // An empty or missing position list turns off load more even when page info
                // reported more pages.
                mNewestRecruitPositionLayout.refreshNewestRecruitPosition(isRefresh, null);
                mIsPositionLoadMore = false;
            }

            @Override
            public void onFail(HNError t) {
                if (mNewestRecruitPositionLayout == null) {
                    return;
                }

                mNewestRecruitPositionLayout.refreshNewestRecruitPosition(isRefresh, null);
                mIsPositionLoadMore = false;
            }
        });
    }

    /**
     * 最新招聘职位
     *
     * @param isRefresh true表示reload所有；false表示loadMore
     */
    private void refreshNewestRecruitPosition(boolean isRefresh) {
        // The bottom banner and the first position page are requested together and update the
        // layout separately.
        recruitClientFactory.getBottomBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onSuccess(ImageAdResp data) {
                if (mNewestRecruitPositionLayout == null) {
                    return;
                }

                mNewestRecruitPositionLayout.refreshBanner(data);
            }

            @Override
            public void onFail(HNError t) {
                if (mNewestRecruitPositionLayout == null) {
                    return;
                }

                mNewestRecruitPositionLayout.refreshBanner(null);
            }
        });
        loadMoreNewestRecruitPosition(isRefresh);
    }

    @Override
    public void verifyCityDomain() {
        // Only a stored city with a domain is checked. An empty domain returns at once without a
        // request.
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject data) {
                // A state of 100 keeps the current city. Any other value falls through and clears
                // it. A response without a "state" field would throw here.
                if (data.get("state").getAsInt() == 100) {
                    return;
                }

                // Clears the city in memory, in SiteCityUtils storage and on screen, so the next
                // start treats the app as having no city.
                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                // The picker opens only if it is not already open, the same guard onCreate uses.
                if (!mIsOpenSelectCity) {
                    mIsOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }

            @Override
            public void onFail(HNError t) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + t.code() + "  errMsg:" + t.msg());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events marked as coming from a post are ignored here and do not clear the picker guard.
        if (event.isFromPost()) {
            return;
        }
        mIsOpenSelectCity = false;
        SiteCityResp cityResp = event.getSiteCity();
        // Only a different city id triggers reloading. Picking the current city again only clears
        // mIsOpenSelectCity. A city event that arrives before onCreate, while mCurrentSiteCity is
        // still null, is also ignored.
        if (cityResp != null && mCurrentSiteCity != null
            && !mCurrentSiteCity.getCityId().equals(cityResp.getCityId())) {
            updateCurrentSiteCity(cityResp.getCityId(), cityResp.getDomain(), cityResp.getChineseName());
            SiteCityUtils.updateAppCityName(mContext, cityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, cityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, cityResp.getDomain());

            if (mSiteCityTV != null) {
                mSiteCityTV.setText(cityResp.getChineseName());
            }
            // The banner reloads at once. The other modules reload lazily once their flags are
            // reset below.
            refreshBanner(Integer.parseInt(cityResp.getCityId()));

            // Resetting every flag makes the following visibility check reload each visible module
            // for the new city. Modules off screen reload when they are scrolled to.
            for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
                entry.setValue(false);
            }
            checkAndRefreshModuleData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        // Reapplies the multi-language strings to views that already exist, without reloading any
        // data.
        refreshText();
    }

    /**
     * Holds the fragment through HNWeakHandler. Its handleMessage is empty, so this fragment uses
     * it only for posted runnables.
     */
    static class HouseHomeWeakHandler extends HNWeakHandler<RecruitHomeFragment> {
        public HouseHomeWeakHandler(@NonNull Looper looper, RecruitHomeFragment t) {
            super(looper, t);
        }

        @Override
        protected void handleMessage(RecruitHomeFragment t, Message msg) {

        }
    }
}
