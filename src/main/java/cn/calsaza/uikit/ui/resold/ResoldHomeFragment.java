/*
 * Builds a city-scoped home screen: a city picker label, a keyword search box, a top banner
 * carousel, a function grid, a rolling headline strip, a block of newly settled stores with ad
 * cells, a single bottom banner, and a two-tab pager of paged recommendation lists for info items
 * and stores. The current city lives in mCurrentSiteCity and mCurrentCityId and is mirrored into
 * SiteCityUtils storage. Every section is filled by an asynchronous resoldHomeClientFactory
 * request whose callback writes into its view. The order is fixed: onCreate resolves the city,
 * then onCreateView binds views, applies texts and starts the loads. EventBus city-selection
 * events switch the city and reload every section, and reload events re-apply the localized texts.
 */
package cn.calsaza.uikit.ui.resold;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.ResoldHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldStoreResp;
import cn.calsaza.nativeui.server.resp.ResoldNewsResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.widget.AdvDraweeViewLayout;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.ResoldNewestSettleStoreLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResoldHomeFragment extends BaseHomeFragment {

    /**
     * Used as the prefix of the log line written when domain verification fails.
     */
    private final String TAG = ResoldHomeFragment.class.getSimpleName();

    private List<PageView> mPageList = new ArrayList<>();
    /**
     * Holds one flag per module view; all flags are registered as false in initView and set back
     * to false in onSelectCity when the city changes.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();

    private TextView mSiteCityTV;
    private AppBarLayout mHeadAB;
    private FloatingActionButton mTopFAB;
    private AutoBannerLayout mBannerLayout;

    private EditText mRecruitSearchET;
    private TextView mSearchTV;
    /**
     * Search prefix built in onCreate; the encoded keyword is appended after "keywords=".
     */
    private String mBaseSearchUrl;

    private FuncModuleLayout mFuncModuleLayout;

    private TopNewsLayout mTopNewsLayout;
    private ResoldNewestSettleStoreLayout mNewestSettleStoreLayout;

    AdvDraweeViewLayout mBottomBannerIV;

    private ViewPager mRecommendPager;
    private AutoFitPagerAdapter mRecommendPagerAdapter;
    private HNTabLayout mRecommendTabLayout;

    private RecommendInfoPresenter mInfoPresenter;
    private RecommendStorePresenter mStorePresenter;

    private SiteCity mCurrentSiteCity;
    /**
     * -1 means no city has been resolved yet, and checkAndRefreshModuleData skips all module
     * requests while it holds. After onCreate it is always at least 0, because both branches there
     * call updateCurrentSiteCity.
     */
    private int mCurrentCityId = -1;

    private Context mContext;

    /**
     * Reused for every search click and emptied before each build, so earlier keywords never carry
     * over.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();

    private HNClientFactory clientFactory = new HNClientFactory();
    private ResoldHomeClientFactory resoldHomeClientFactory = new ResoldHomeClientFactory();

    /**
     * Keeps the city picker from being opened more than once, whether from onCreate or
     * verifyCityDomain. It is cleared only when onSelectCity receives a non-post event.
     */
    private boolean isOpenSelectCity = false;

    public static ResoldHomeFragment newInstance() {
        return new ResoldHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the two @Subscribe methods receive events only
        // between these calls.
        EventBus.getDefault().register(this);
        // The application context is kept for the storage and location lookups, which may run from
        // callbacks after the activity is gone.
        mContext = getActivity().getApplicationContext();
        mBaseSearchUrl = API.getInstance().getBaseUrl() + "search-list.html?action=info&keywords=";
        // A stored city name means a city was chosen before. A missing stored id falls back to
        // "0", because updateCurrentSiteCity parses the id as an integer and needs a numeric
        // string.
        if(!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))){  //已选择城市
            updateCurrentSiteCity(TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext)
                    , SiteCityUtils.getAppCityDomain(mContext)
                    , SiteCityUtils.getAppCityName(mContext));
        } else {
            // With no stored city, "0" and empty strings are used, the same nationwide values
            // verifyCityDomain falls back to, and then the picker is opened so the user can choose
            // a city.
            updateCurrentSiteCity("0","","");

            if(!isOpenSelectCity){
                isOpenSelectCity = true;
                if (getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner and headline animations while the fragment is not visible; onResume
        // restarts them.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void pauseRoll() {
        // The null checks cover calls made before onCreateView has bound these views.
        if (mBannerLayout != null) {
            // Clearing every pending message stops the scheduled slide steps, and autoSlideShow in
            // resumeRoll is what schedules them again.
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (mTopNewsLayout != null) {
            mTopNewsLayout.stopRoll();
        }
    }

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
        EventBus.getDefault().unregister(this);
        if (mBannerLayout != null) {
            // Drops pending slide messages so the banner handler does not keep acting on a
            // destroyed fragment.
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_resold_home, container, false);
        // initView must come first: refreshText and initData dereference the views and presenters
        // it creates.
        initView(contentView);
        refreshText();
        initData();
        return contentView;
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // Localized strings come from a stored JSON document. When it is missing or has no site
        // config section, the texts set by the layout and the string array stay as they are.
        MultiLanguageTextResp languageTextResp = new Gson().fromJson(MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext()), MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = languageTextResp == null ? null : languageTextResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }

        mRecruitSearchET.setHint(siteConfigResp.getTextRecruitSearchHint());
        mSearchTV.setText(siteConfigResp.getTextSearch());

        mTopNewsLayout.refreshText(siteConfigResp);
        mNewestSettleStoreLayout.refreshText(siteConfigResp.getTextNewestSettleStore(), siteConfigResp.getTextBusiness(), siteConfigResp.getTextInfoCommentNum());

        // Tab 0 is the info list and tab 1 the store list, matching the order in which initView
        // adds pages to mPageList.
        HNTabLayout.Tab infoTab = mRecommendTabLayout.getTabAt(0);
        if (infoTab != null) {
            infoTab.setText(siteConfigResp.getTextRecommendInfo());
        }
        HNTabLayout.Tab storeTab = mRecommendTabLayout.getTabAt(1);
        if (storeTab != null) {
            storeTab.setText(siteConfigResp.getTextRecommendStore());
        }

        mInfoPresenter.refreshText(siteConfigResp);
        mStorePresenter.refreshText(siteConfigResp);
    }

    private void initView(View contentView) {
        mHeadAB = contentView.findViewById(R.id.layout_appBar);
        // Shows the back-to-top button once the app bar has scrolled further than one screen width
        // in pixels. For example, on a 1080 px wide display an offset of -1200 shows it and -900
        // hides it; 720 dp is the fallback when no WindowManager is available.
        mHeadAB.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int showHeight;
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if(wm == null){
                showHeight = DensityUtil.dip2px(mContext, 720);
            }else {
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                showHeight = metrics.widthPixels;
            }

            if(Math.abs(verticalOffset) > showHeight) {
                mTopFAB.setVisibility(View.VISIBLE);
            } else {
                mTopFAB.setVisibility(View.GONE);
            }
        });
        // Assigned after the listener above is registered, which works because that listener only
        // runs on later scroll changes.
        mTopFAB = contentView.findViewById(R.id.fab_top);
        // Expands the app bar, forces the behavior's offset back to 0 so it snaps fully open, then
        // scrolls both recommendation lists to their tops.
        mTopFAB.setOnClickListener(v -> {
            mHeadAB.setExpanded(true);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mHeadAB.getLayoutParams();
            CoordinatorLayout.Behavior behavior = lp.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
            }
            mInfoPresenter.scrollToTop();
            mStorePresenter.scrollToTop();
        });

        mBannerLayout = contentView.findViewById(R.id.layout_banner);
        // Each banner click is handed to openDetailPage, where an empty link is ignored.
        mBannerLayout.setOnClickBannerListener(this::openDetailPage);

        mSiteCityTV = contentView.findViewById(R.id.tv_site_city);
        // In normal order onCreate has already set the city, so a stored name is shown at once; an
        // empty name leaves the layout's default text.
        String siteCityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(siteCityName)) {
            mSiteCityTV.setText(siteCityName);
        }
        mSiteCityTV.setOnClickListener(view -> CitySelectActivity.open(getActivity(), false));

        mRecruitSearchET = contentView.findViewById(R.id.et_search);
        mSearchTV = contentView.findViewById(R.id.tv_search);
        // An empty keyword does nothing. Otherwise the keyword is URL-encoded, so "red car"
        // becomes "red%20car", and appended to mBaseSearchUrl before the page is opened.
        mSearchTV.setOnClickListener(v -> {
            String keyword = mRecruitSearchET.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(mBaseSearchUrl).append(Uri.encode(keyword));
            openDetailPage(mSearchUrlBuilder.toString());
        });

        mFuncModuleLayout = contentView.findViewById(R.id.layout_func);
        mViewLoadMap.put(mFuncModuleLayout, false);
        mFuncModuleLayout.setOnClickModuleListener((name, iconUrl, link) -> {
            openDetailPage(link);
        });

        mTopNewsLayout = contentView.findViewById(R.id.layout_top_news);
        mViewLoadMap.put(mTopNewsLayout, false);
        mTopNewsLayout.setOnClickCityTopListener(url -> openDetailPage(url));

        mNewestSettleStoreLayout = contentView.findViewById(R.id.layout_newest_settle_store);
        mViewLoadMap.put(mNewestSettleStoreLayout, false);
        mNewestSettleStoreLayout.setOnClickStoreListener(new ResoldNewestSettleStoreLayout.OnClickStoreListener() {
            @Override
            public void onClickLink(String link) {
                openDetailPage(link);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });

        mBottomBannerIV = contentView.findViewById(R.id.iv_banner);

        // The pager holds the two recommendation pages, with the tab layout below bound to it.
        mRecommendPager = contentView.findViewById(R.id.pager_resold_recommend);
        mRecommendPagerAdapter = new AutoFitPagerAdapter();
        mRecommendPager.setAdapter(mRecommendPagerAdapter);
        mRecommendPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRecommendTabLayout = contentView.findViewById(R.id.tabLayout_resold_recommend);
        // The tab indicator is 2 dp high and 60 dp wide, converted to pixels for the current
        // density.
        mRecommendTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
        mRecommendTabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(getActivity(), 60));
        mRecommendTabLayout.setupWithViewPager(mRecommendPager);

        mInfoPresenter = new RecommendInfoPresenter(getActivity());
        mInfoPresenter.setOnClickInfoListener(new RecommendInfoPresenter.OnClickInfoListener() {
            @Override
            public void onClickStore(String storeUrl) {
                openDetailPage(storeUrl);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        // Triggered as the info list scrolls. The in-loading flag is set before the request, so
        // repeated scroll events cannot start a second page request, and the load callbacks clear
        // it again. No request is made once isLoadMore turns false.
        mInfoPresenter.setOnScrollChangeListener(() -> {
            if (!mInfoPresenter.isInLoading() && mInfoPresenter.isLoadMore()) {
                mInfoPresenter.setInLoading(true);
                mInfoPresenter.showLoading();
                loadMoreRecommendInfo();
            }
        });

        mStorePresenter = new RecommendStorePresenter(getActivity());
        mStorePresenter.setOnClickStoreListener(new RecommendStorePresenter.OnClickStoreListener() {
            @Override
            public void onClickStore(String storeUrl) {
                openDetailPage(storeUrl);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        // Same guard as for the info list, applied to the store list and its own flags.
        mStorePresenter.setOnScrollChangeListener(() -> {
            if (!mStorePresenter.isInLoading() && mStorePresenter.isLoadMore()) {
                mStorePresenter.setInLoading(true);
                mStorePresenter.showLoading();
                loadMoreRecommendStore();
            }
        });

        // Clearing first keeps the page list at exactly two entries, so tab positions 0 and 1
        // always mean info and store. The titles from the string array are overwritten by
        // refreshText when a site config is present.
        mPageList.clear();
        String[] recommendTypeArray = getResources().getStringArray(R.array.resold_recommend_tab_list);
        PageView infoPageView = new PageView(recommendTypeArray[0], mInfoPresenter.getView());
        mPageList.add(infoPageView);
        PageView storePageView = new PageView(recommendTypeArray[1], mStorePresenter.getView());
        mPageList.add(storePageView);
        mRecommendPagerAdapter.refresh(mPageList);
    }

    private void initData() {
        // The top banner is loaded here and in onSelectCity, but not in checkAndRefreshModuleData,
        // so it is requested with the parsed city id, or 0 without a city.
        int currentCityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        refreshTopBanner(currentCityId);
        checkAndRefreshModuleData();
    }


    /**
     * Single entry point for every link in this screen; null or empty URLs are dropped, so
     * sections may pass links without checking them.
     */
    final void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(ResoldHomeFragment.this, url);
    }

    /**
     * Creates the city object on first use and keeps the numeric id in step with it. The id must
     * be a decimal integer string, because Integer.parseInt throws NumberFormatException
     * otherwise.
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

    public void checkAndRefreshModuleData() {
        // The presenters may not exist yet when this runs, so each is null-checked. Both are reset
        // before the requests below read their current page.
        if (mInfoPresenter != null) {
            mInfoPresenter.resetLoad();
        }
        if (mStorePresenter != null) {
            mStorePresenter.resetLoad();
        }

        // Without a resolved city nothing is requested, but the presenters have still been reset.
        if (mCurrentCityId == -1) {
            return;
        }

        refreshFuncModule();
        refreshResoldTopNews();
        refreshAds();
        refreshNewestSettleStore();
        refreshSingleBanner();
        loadMoreRecommendInfo();
        loadMoreRecommendStore();
    }


    private void refreshTopBanner(int cityId) {
        resoldHomeClientFactory.getTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                // A null or empty list hides the carousel. Otherwise each ad is mapped to a
                // Banner, keeping its link and ad-tag settings, and the carousel is shown again. A
                // failure leaves the carousel as it was.
                if (data == null || data.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                } else {
                    List<Banner> bannerList = new ArrayList<>(data.size());
                    for (ImageAdResp resp : data) {
                        bannerList.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                    }
                    mBannerLayout.setVisibility(View.VISIBLE);
                    mBannerLayout.refreshBannerWithFresh(bannerList);
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void refreshFuncModule() {
        // This is the one module request made without a city id. An empty result hides the grid,
        // and a failure leaves it unchanged.
        resoldHomeClientFactory.getFuncNavList(new HNCallback<List<NavFuncResp>, HNError>() {
            @Override
            public void onSuccess(List<NavFuncResp> data) {
                if (mFuncModuleLayout == null) {
                    return;
                }
                if (data == null || data.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                } else {
                    List<FuncResp> funcList = new ArrayList<>();
                    for (NavFuncResp funcResp : data) {
                        funcList.add(new FuncResp(funcResp.getName(), funcResp.getIconUrl(), funcResp.getLink()));
                    }
                    mFuncModuleLayout.refreshFuncInfosWithFresh(funcList);
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }


    private void refreshResoldTopNews() {
        // On success each item's title, price, price type and URL become one rolling entry. On
        // failure the strip is refreshed with null. Both callbacks return early once the fragment
        // is detached or the view was never bound.
        resoldHomeClientFactory.getTopNewsList(mCurrentCityId, new HNCallback<List<ResoldNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<ResoldNewsResp> data) {
                if (getActivity() == null || mTopNewsLayout == null) {
                    return;
                }
                List<TopNewsInfo> topNewsList = new ArrayList<>();
                for (ResoldNewsResp resp : data) {
                    topNewsList.add(new TopNewsInfo(resp.getTitle(), resp.getPrice(), resp.getPriceType(), resp.getUrl()));
                }
                mTopNewsLayout.refreshTopNewsFlipper(getActivity(), topNewsList);
            }

            @Override
            public void onFail(HNError error) {
                if (getActivity() == null || mTopNewsLayout == null) {
                    return;
                }
                mTopNewsLayout.refreshTopNewsFlipper(getActivity(), null);
            }
        });
    }


    private void refreshAds() {
        // Two independent requests fill the same store block: the two-cell ads go to its banner
        // list and the three-cell ads to its cell ads. Each result, including null, is passed
        // straight through, and failures change nothing.
        resoldHomeClientFactory.getTwoCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                if (mNewestSettleStoreLayout != null) {
                    mNewestSettleStoreLayout.refreshBannerList(data);
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
        resoldHomeClientFactory.getThreeCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                if (mNewestSettleStoreLayout != null) {
                    mNewestSettleStoreLayout.refreshCellAds(data);
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void refreshNewestSettleStore() {
        // Stored coordinates are strings; an empty value becomes 0, and a non-empty value must
        // parse as a double. Note that latitude is passed before longitude in the request.
        double longitude = TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext)) ? 0 : Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        double latitude = TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext)) ? 0 : Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));
        resoldHomeClientFactory.getNewestSettleStoreList(mCurrentCityId, latitude, longitude, new HNCallback<List<ResoldStoreResp>, HNError>() {
            @Override
            public void onSuccess(List<ResoldStoreResp> data) {
                if (mNewestSettleStoreLayout == null) {
                    return;
                }
                // Success passes the list unchanged and failure passes null, so the layout handles
                // both the empty and the failed case.
                mNewestSettleStoreLayout.refreshNewestSettleStore(data);
            }

            @Override
            public void onFail(HNError error) {
                if (mNewestSettleStoreLayout == null) {
                    return;
                }
                mNewestSettleStoreLayout.refreshNewestSettleStore(null);
            }
        });
    }


    private void refreshSingleBanner() {
        resoldHomeClientFactory.getSingleBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onSuccess(ImageAdResp data) {
                // A null ad leaves the banner untouched. Otherwise the click listener captures
                // this response, so later clicks open this ad's link.
                if (mBottomBannerIV != null && data != null) {
                    mBottomBannerIV.refreshAdv(data.getImgUrl(), data.isShowAdvTag(), data.getAdvMarkPosition());
                    mBottomBannerIV.setOnClickListener(view -> {
                        openDetailPage(data.getLink());
                    });
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }


    private void loadMoreRecommendInfo() {
        // Location is read again on every page request, so later pages use the latest stored
        // coordinates.
        double longitude = TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext)) ? 0 : Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        double latitude = TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext)) ? 0 : Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));
        resoldHomeClientFactory.getRecommendInfoList(mCurrentCityId, latitude, longitude, mInfoPresenter.getCurrentPage(), new HNCallback<PageRecommendResoldInfoResp, HNError>() {
            @Override
            public void onSuccess(PageRecommendResoldInfoResp data) {
                // The load state is released before the null check, so a null response still lets
                // the next scroll request a page.
                mInfoPresenter.completeLoadMore();
                mInfoPresenter.setInLoading(false);
                if (data == null) {
                    return;
                }
                PageInfoResp pageInfoResp = data.getPageInfo();
                // The server's page number is adopted, and more pages exist only if it is below
                // totalPage. For example, request page 1 with answer current 1, total 3: the list
                // is replaced, loadMore is true, and the next request asks for page 2. Page 3 of 3
                // is appended, loadMore becomes false, and the page stays 3. Without page info the
                // page is kept and loading stops.
                mInfoPresenter.setCurrentPage(pageInfoResp == null ? mInfoPresenter.getCurrentPage() : pageInfoResp.getCurrentPage());
                mInfoPresenter.setLoadMore(pageInfoResp != null && mInfoPresenter.getCurrentPage() < pageInfoResp.getTotalPage());
                // Only page 1 passes true as the first argument; later pages pass false.
                if (mInfoPresenter.getCurrentPage() == 1) {
                    mInfoPresenter.load(true, data.getInfoList());
                } else {
                    mInfoPresenter.load(false, data.getInfoList());
                }
                if (mInfoPresenter.isLoadMore()) {
                    mInfoPresenter.setCurrentPage(mInfoPresenter.getCurrentPage() + 1);
                }
            }

            @Override
            public void onFail(HNError error) {
                // On failure the page number is not advanced, so the next allowed scroll asks for
                // the same page again.
                mInfoPresenter.completeLoadMore();
                mInfoPresenter.setInLoading(false);
                if (mInfoPresenter.getCurrentPage() == 1) {
                    mInfoPresenter.load(true, null);
                } else {
                    mInfoPresenter.load(false, null);
                }
            }
        });
    }


    private void loadMoreRecommendStore() {
        // Same paging scheme as loadMoreRecommendInfo, but the store request carries no location.
        resoldHomeClientFactory.getRecommendStoreList(mCurrentCityId, mStorePresenter.getCurrentPage(), new HNCallback<PageRecommendResoldStoreResp, HNError>() {
            @Override
            public void onSuccess(PageRecommendResoldStoreResp data) {
                mStorePresenter.completeLoadMore();
                mStorePresenter.setInLoading(false);
                if (data == null) {
                    return;
                }
                PageInfoResp pageInfoResp = data.getPageInfo();
                mStorePresenter.setCurrentPage(pageInfoResp == null ? mStorePresenter.getCurrentPage() : pageInfoResp.getCurrentPage());
                mStorePresenter.setLoadMore(pageInfoResp != null && mStorePresenter.getCurrentPage() < pageInfoResp.getTotalPage());
                if (mStorePresenter.getCurrentPage() == 1) {
                    mStorePresenter.load(true, data.getStoreList());
                } else {
                    mStorePresenter.load(false, data.getStoreList());
                }
                if (mStorePresenter.isLoadMore()) {
                    mStorePresenter.setCurrentPage(mStorePresenter.getCurrentPage() + 1);
                }
            }

            @Override
            public void onFail(HNError error) {
                mStorePresenter.completeLoadMore();
                mStorePresenter.setInLoading(false);
                if (mStorePresenter.getCurrentPage() == 1) {
                    mStorePresenter.load(true, null);
                } else {
                    mStorePresenter.load(false, null);
                }
            }
        });
    }

    /**
     * 验证切换到的城市站点域名
     */
    @Override
    public void verifyCityDomain() {
        // Nothing is verified while no domain is stored, including the nationwide city with its
        // empty domain.
        String currentCityDomain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if(TextUtils.isEmpty(currentCityDomain)){
            return;
        }

        clientFactory.verifyCityDomain(currentCityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The response is expected to contain a "state" field; any value other than 100
                // counts as an invalid domain.
                int state = data.get("state").getAsInt();
                //域名正常，不做处理
                if(state == 100){
                    return;
                }

                //修改选择城市为全国
                updateCurrentSiteCity("0","","");
                // The stored city is cleared along with the in-memory one, so the next onCreate
                // takes the no-city branch and opens the picker.
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                if(!isOpenSelectCity){
                    isOpenSelectCity = true;
                    // 自动打开选择城市界面
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }

            @Override
            public void onFail(HNError error) {
                // A failed verification only logs, leaving the current city as it is.
                Logger.i(TAG + ", verify current city domain failed, errCode:"+ error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity eventOnSelectCity) {
        // Events flagged as coming from a post are ignored entirely, and the picker flag is left
        // unchanged for them.
        if (eventOnSelectCity.isFromPost()) {
            return;
        }
        // Cleared for every other event, so a later missing city can open the picker again.
        isOpenSelectCity = false;
        SiteCityResp siteCityResp = eventOnSelectCity.getSiteCity();
        // Picking the city that is already current changes nothing and triggers no reload.
        if (siteCityResp != null && mCurrentSiteCity != null && !mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())) {
            updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());
            if (mSiteCityTV != null) {
                mSiteCityTV.setText(siteCityResp.getChineseName());
            }
            // The top banner is reloaded separately because checkAndRefreshModuleData does not
            // request it; the module flags are reset before all other sections reload for the new
            // city id.
            refreshTopBanner(Integer.parseInt(siteCityResp.getCityId()));
            for (Map.Entry<View, Boolean> viewBooleanEntry : mViewLoadMap.entrySet()) {
                viewBooleanEntry.setValue(false);
            }
            checkAndRefreshModuleData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload eventOnForcePageReload) {
        // Re-applies the localized strings to views that already exist, without requesting any
        // data.
        refreshText();
    }

}
