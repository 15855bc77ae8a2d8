/*
 * Builds the take-out home screen from a banner, a function grid, two ad sections and a paged list
 * of nearby businesses. On view creation it fills the static sections from remote calls and then
 * picks coordinates. It uses the first cached location record in Realm if one exists; otherwise it
 * asks for location permission and locates the device. Location results are posted to a handler on
 * the main looper, which stores the coordinates and requests business page 1. After that, reaching
 * the bottom of the scroll view fetches the next page. Returning from a detail page re-reads the
 * cached location and restarts the list from page 1.
 */
package cn.calsaza.uikit.ui.takeout;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNTakeOutLocal;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.TakeOutHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageTakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.helper.LocationHelper;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.TakeOutBusiness;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.TakeOutBusinessLayout;
import cn.calsaza.uikit.ui.widget.TakeOutGoodChoiceAdsLayout;
import cn.calsaza.uikit.ui.widget.TakeOutSpecialAdsLayout;

import com.google.gson.Gson;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotations here pair with the TakeOutHomeFragmentPermissionsDispatcher class, which checks
 * permissions and calls the annotated methods below.
 */
@RuntimePermissions
public class TakeOutHomeFragment extends BaseHomeFragment {
    /**
     * Prefix for log lines written when a remote call fails.
     */
    private final String TAG = TakeOutHomeFragment.class.getSimpleName();

    private TextView mTakeOutAddressTV;
    private TextView mSearchTV;
    private TextView mSearchET;
    private FuncModuleLayout mFuncModuleLayout;
    private TakeOutSpecialAdsLayout mSpecialAdsLayout;
    private TakeOutGoodChoiceAdsLayout mGoodChoiceAdsLayout;
    private TakeOutBusinessLayout mBusinessLayout;
    private AutoBannerLayout mBannerLayout;

    /**
     * Base URL for the local address and search pages. It starts from the fragment argument and is
     * replaced once refreshModuleUrl succeeds.
     */
    private String mModuleUrl;
    /**
     * Text shown in the address view when locating fails. It starts from a string resource and is
     * overwritten by the multi-language config in refreshText.
     */
    private String mInLocateModel;
    /**
     * Hint text passed to the permission dialog when location access is refused.
     */
    private String mLocationPermissionHintModel;

    /**
     * Coordinates are kept as strings and passed unchanged to the business list request. They come
     * from the Realm cache or from a locate result, and they stay null until one of those sets
     * them.
     */
    private String currentLatitude;
    private String currentLongitude;

    private FloatingActionButton mTopFAB;
    private HomeNestedScrollView mNestedScrollView;

    /**
     * Message codes for mHandler. Their what values select the branch in
     * TakeOutHomeWeakHandler.handleMessage.
     */
    private static final int MSG_LOCATE_SUCCESS = 1;
    private static final int MSG_LOCATE_FAIL = 2;

    private Context mContext;
    private TakeOutHomeWeakHandler mHandler;
    /**
     * One client handles the shared function list, and the other handles the take-out-specific
     * banner, ad, navigation and business requests.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private TakeOutHomeClientFactory takeOutHomeClientFactory = new TakeOutHomeClientFactory();

    /**
     * Runs only once both location permissions are granted. When no app config is stored, it falls
     * back to a default map type. Both callbacks post to mHandler rather than touching views, so
     * the result is always handled on the main looper whatever thread the helper calls back on.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        AppConfigModel configModel = AccountUtils.getAppConfigs(mContext);
        String mapType = configModel == null ? "baidu" : configModel.getCurrentMapType();
        LocationHelper locationHelper = new LocationHelper(mContext);
        locationHelper.startLocate(false, mapType, new HNCallback<LocationInfo, HNError>() {
            @Override
            public void onSuccess(LocationInfo locationInfo) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_LOCATE_SUCCESS, locationInfo));
            }

            @Override
            public void onFail(HNError error) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_LOCATE_FAIL));
            }
        }, null);
    }

    /**
     * A plain denial and a never-ask-again answer both show the same hint dialog.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationDenied() {
        PermissionHelper.showPermissionDialog(getActivity(), mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mLocationPermissionHintModel);
    }

    /**
     * Forwarding the result to the dispatcher is what makes the annotated grant, deny and
     * never-ask-again methods run; without it the permission request would never complete.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TakeOutHomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The "moduleUrl" key must match the one read in onCreate.
     */
    public static TakeOutHomeFragment newInstance(String url) {
        TakeOutHomeFragment fragment = new TakeOutHomeFragment();
        Bundle args = new Bundle();
        args.putString("moduleUrl", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration with EventBus here is paired with unregistration in onDestroy, so pageReload
     * events arrive for the whole fragment lifetime, including while its view is gone.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The application context is held instead of the activity because location callbacks and
        // the scroll listener use it, and it lives as long as the process.
        mContext = getActivity().getApplicationContext();
        mHandler = new TakeOutHomeWeakHandler(Looper.getMainLooper(), this);
        // Resource strings are loaded first so that dialogs and failure text have values even if
        // the multi-language config is absent.
        mInLocateModel = getString(R.string.in_locate);
        mLocationPermissionHintModel = getString(R.string.permission_hint_location);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument yields an empty base URL, so the address and search links become
            // relative paths such as "/search.html".
            mModuleUrl = bundle.getString("moduleUrl", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run before refreshText, because refreshText writes into the views it looks
        // up.
        View rootView = inflater.inflate(cn.calsaza.uikit.R.layout.fragment_takeout_home, container, false);
        initView(rootView);

        refreshText();
        checkAndRefreshModuleData();

        // 是否有定位缓存
        HNTakeOutLocal takeOutLocal = null;
        // The read is wrapped in a begin/commit pair. A closed Realm is skipped, and it is then
        // treated like an empty cache, which leads to a fresh location request.
        Realm realm = RealmUtils.getInstance();
        if (!realm.isClosed()) {
            realm.beginTransaction();
            takeOutLocal = realm.where(HNTakeOutLocal.class).findFirst();
            realm.commitTransaction();
        }
        if (takeOutLocal != null) {
            currentLatitude = takeOutLocal.getLatitude();
            currentLongitude = takeOutLocal.getLongitude();
            // The cached address is shown immediately, and the list restarts at page 1 with the
            // cached coordinates without locating again.
            mTakeOutAddressTV.setText(takeOutLocal.getAddress());
            // 重置mBusinessLayout状态
            if (mBusinessLayout != null) {
                mBusinessLayout.setCurrentPage(1);
            }
            loadMoreTakeOutBusiness(currentLatitude, currentLongitude);
        } else {
            // 申请定位权限
            TakeOutHomeFragmentPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    /**
     * Intentionally empty; this screen does no city-domain check.
     */
    @Override
    public void verifyCityDomain() {
    }

    @Override
    public void pauseRoll() {
        // Removing every callback and message from the banner's handler stops the pending slide
        // steps; autoSlideShow in resumeRoll starts them again.
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    private void initView(View view) {
        mNestedScrollView = view.findViewById(cn.calsaza.uikit.R.id.nested_scrollview);
        // One listener drives both the back-to-top button and infinite scrolling.
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onScrollChange(int l, int t, int oldL, int oldT) {
                if (getActivity() == null) {
                    return;
                }
                // The button appears once the scroll offset passes half the screen width. For
                // example, on a 1080-pixel-wide screen the threshold is 540, so t = 600 shows it
                // and t = 500 hides it. Without a window manager, 300 dp converted to pixels is
                // used instead.
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                int height;
                if (windowManager == null) {
                    height = DensityUtil.dip2px(mContext, 300.f);
                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    height = displayMetrics.widthPixels / 2;
                }
                if (t > height) {
                    mTopFAB.setVisibility(View.VISIBLE);
                } else {
                    mTopFAB.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBottom() {
                // The in-loading flag stops repeated bottom events from starting overlapping
                // requests, and isLoadMore stops requests past the last page. Both post-load
                // handlers clear the flag again.
                if (!mBusinessLayout.isInLoading() && mBusinessLayout.isLoadMore()) {
                    mBusinessLayout.setInLoading(true);
                    mBusinessLayout.showLoading();
                    loadMoreTakeOutBusiness(currentLatitude, currentLongitude);
                }
            }

            @Override
            public void onTop() { }
        });

        mTopFAB = view.findViewById(cn.calsaza.uikit.R.id.fab_top);
        mTopFAB.setOnClickListener(v -> {
            if (mNestedScrollView != null) {
                mNestedScrollView.scrollTo(0, 0);
            }
        });

        mBannerLayout = view.findViewById(cn.calsaza.uikit.R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(link -> openDetailPage(link));

        mTakeOutAddressTV = view.findViewById(cn.calsaza.uikit.R.id.tv_site_city);
        // mModuleUrl is read at click time, so a URL refreshed later by refreshModuleUrl is used.
        mTakeOutAddressTV.setOnClickListener(v -> openDetailPage(mModuleUrl + "/local.html"));

        mSearchTV = view.findViewById(cn.calsaza.uikit.R.id.tv_search);
        mSearchTV.setOnClickListener(v -> openDetailPage(mModuleUrl + "/search.html"));

        mSearchET = view.findViewById(cn.calsaza.uikit.R.id.et_search);
        mFuncModuleLayout = view.findViewById(cn.calsaza.uikit.R.id.layout_func);
        // The name and icon passed to the listener are ignored; only the link is opened.
        mFuncModuleLayout.setOnClickModuleListener((name, iconUrl, link) -> openDetailPage(link));

        mSpecialAdsLayout = view.findViewById(cn.calsaza.uikit.R.id.layout_special_ads);
        mSpecialAdsLayout.setOnClickSpecialAdsListener(link -> openDetailPage(link));

        mGoodChoiceAdsLayout = view.findViewById(cn.calsaza.uikit.R.id.layout_good_choice_ads);
        mGoodChoiceAdsLayout.setOnClickGoodChoiceAdsListener(link -> openDetailPage(link));

        mBusinessLayout = view.findViewById(cn.calsaza.uikit.R.id.layout_takeout_business);
        mBusinessLayout.setOnClickTakeOutBusinessListener(link -> openDetailPage(link));
    }

    /**
     * Replaces resource strings and section titles with the server-provided multi-language texts.
     * If the JSON parses to nothing or has no site config, everything keeps its current text. It
     * runs at view creation and again on each forced page reload event.
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String textJsonStr = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(textJsonStr, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        mInLocateModel = textSiteConfigResp.getTextInLocate();
        mLocationPermissionHintModel =textSiteConfigResp.getTextLocationPermission();
        mSearchTV.setText(textSiteConfigResp.getTextSearch());
        mSearchET.setText(textSiteConfigResp.getTextTakeOutSearchHint());
        mSpecialAdsLayout.refreshText(textSiteConfigResp.getTextSpecialArea());
        mGoodChoiceAdsLayout.refreshText(textSiteConfigResp.getTextGoodChoiceForYou());
        mBusinessLayout.refreshText(textSiteConfigResp.getTextRecommendBusiness(),
                textSiteConfigResp.getTextNoData(),
                textSiteConfigResp.getTextMonthSales(),
                textSiteConfigResp.getTextStartPrice(),
                textSiteConfigResp.getTextDeliveryPrice(),
                textSiteConfigResp.getTextDeliveryDuration(),
                textSiteConfigResp.getTextFullReduction(),
                textSiteConfigResp.getTextDiscountInfo(),
                textSiteConfigResp.getTextFirstDiscountInfo());
    }

    /**
     * Empty or null links are ignored, so entries without a link do nothing when tapped. Pages are
     * opened through the fragment, which lets onActivityResult receive the back result.
     */
    private void openDetailPage(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        LoadActivity.openFromFragment(this, link);
    }

    /**
     * Returns the address of the first cached location record, or an empty string when there is
     * none. onActivityResult compares this against the displayed text.
     */
    public String getTakeOutAddressCache() {
        Realm realm = RealmUtils.getInstance();
        String address = "";
        realm.beginTransaction();
        HNTakeOutLocal takeOutLocal = realm.where(HNTakeOutLocal.class).findFirst();
        if (takeOutLocal != null) {
            address = takeOutLocal.getAddress();
        }
        realm.commitTransaction();
        return address;
    }

    /**
     * The five requests are started one after another without waiting; each callback updates its
     * own section independently.
     */
    public void checkAndRefreshModuleData() {
        refreshModuleUrl();
        refreshTopBanner();
        refreshFuncModule();
        refreshSpecialAds();
        refreshGoodChoiceAds();
    }

    private void refreshModuleUrl() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> funcInfos) {
                // Keeps the URL of the function entry matched by the "waimai" key as the base for
                // the address and search pages. On failure the previous value stays and only a log
                // line is written.
                mModuleUrl = getSatisfiedFuncUrl(funcInfos, "waimai");
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void refreshTopBanner() {
        takeOutHomeClientFactory.getTopBannerList(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imgAds) {
                // An empty or missing list hides the whole banner. Each ad becomes a Banner
                // holding its image, link, ad-tag flag and tag position.
                if (imgAds != null && !imgAds.isEmpty()) {
                    List<Banner> banners = new ArrayList<>();
                    Banner banner;
                    for (ImageAdResp imgAd : imgAds) {
                        banner = new Banner(imgAd.getImgUrl(), imgAd.getLink(), imgAd.isShowAdvTag(),
                                imgAd.getAdvMarkPosition());
                        banners.add(banner);
                    }
                    mBannerLayout.refreshBannerWithFresh(banners);
                }else{
                   mBannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    private void refreshFuncModule() {
        takeOutHomeClientFactory.getFuncNavList(new HNCallback<List<NavFuncResp>, HNError>() {
            @Override
            public void onSuccess(List<NavFuncResp> navFuncInfos) {
                // The null check guards a callback that arrives when no view was inflated. An
                // empty result hides the grid. Otherwise each navigation entry is converted to a
                // FuncResp with its name, icon URL and link.
                if (mFuncModuleLayout == null) {
                    return;
                }
                if (navFuncInfos==null || navFuncInfos.isEmpty()){
                    mFuncModuleLayout.setVisibility(View.GONE);
                }else {
                    List<FuncResp> funcInfos = new ArrayList<>();
                    FuncResp funcInfo;
                    for (NavFuncResp navFuncInfo : navFuncInfos) {
                        funcInfo = new FuncResp(navFuncInfo.getName(), navFuncInfo.getIconUrl(), navFuncInfo.getLink());
                        funcInfos.add(funcInfo);
                    }
                    mFuncModuleLayout.refreshFuncInfosWithFresh(funcInfos);
                }
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    private void refreshSpecialAds() {
        takeOutHomeClientFactory.getSpecialAreaAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imgAds) {
                // Unlike the top banner, an empty result leaves the special-area section as it is,
                // and failures are ignored.
                if (imgAds != null && !imgAds.isEmpty()) {
                    List<Banner> banners = new ArrayList<>();
                    Banner banner;
                    for (ImageAdResp imgAd : imgAds) {
                        banner = new Banner(imgAd.getImgUrl(), imgAd.getLink(), imgAd.isShowAdvTag(),
                                imgAd.getAdvMarkPosition());
                        banners.add(banner);
                    }
                    mSpecialAdsLayout.refreshSpecialAds(banners);
                }
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    private void refreshGoodChoiceAds() {
        takeOutHomeClientFactory.getGoodChoiceAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imgAds) {
                // Same conversion as the special area; an empty result or a failure leaves the
                // section unchanged.
                if (imgAds != null && !imgAds.isEmpty()) {
                    List<Banner> banners = new ArrayList<>();
                    Banner banner;
                    for (ImageAdResp imgAd : imgAds) {
                        banner = new Banner(imgAd.getImgUrl(), imgAd.getLink(), imgAd.isShowAdvTag(),
                                imgAd.getAdvMarkPosition());
                        banners.add(banner);
                    }
                    mGoodChoiceAdsLayout.refreshGoodChoiceAds(banners);
                }
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    /**
     * Requests the page number currently stored in mBusinessLayout, so callers must reset it to 1
     * before a fresh load. Results go to doLoadPostSuccess or doLoadPostFail.
     */
    private void loadMoreTakeOutBusiness(String latitude, String longitude) {
        if (mBusinessLayout == null) {
            return;
        }
        takeOutHomeClientFactory.getTakeOutBusinessList(mBusinessLayout.getCurrentPage(), latitude, longitude, new HNCallback<PageTakeOutBusinessResp, HNError>() {
            @Override
            public void onSuccess(PageTakeOutBusinessResp response) {
                doLoadPostSuccess(response);
            }

            @Override
            public void onFail(HNError error) {
                doLoadPostFail();
            }
        });
    }

    /**
     * Ends the loading indicator and clears the in-loading flag, then calls load with no data. The
     * first argument is true only when the failed page was page 1.
     */
    private void doLoadPostFail() {
        if (mBusinessLayout == null) {
            return;
        }
        mBusinessLayout.completeLoadMore();
        mBusinessLayout.setInLoading(false);
        if (mBusinessLayout.getCurrentPage() == 1) {
            mBusinessLayout.load(true, null);
        } else {
            mBusinessLayout.load(false, null);
        }
    }

    /**
     * Advances paging from the server's page info. Example: a response with current page 1 of 3
     * sets loadMore, loads the list with the first argument true, and moves the stored page to 2.
     * A later response for page 3 of 3 clears loadMore and leaves the page at 3, so onBottom stops
     * fetching.
     */
    private void doLoadPostSuccess(final PageTakeOutBusinessResp response) {
        if (mBusinessLayout == null) {
            return;
        }
        mBusinessLayout.completeLoadMore();
        mBusinessLayout.setInLoading(false);
        // A null response only ends the loading state; the paging state and the list are left
        // untouched.
        if (response == null) {
            return;
        }
        PageInfoResp pageInfo = response.getPageInfo();
        // Without page info, the stored page is kept and loadMore becomes false, so no further
        // pages are requested.
        mBusinessLayout.setCurrentPage(pageInfo == null ? mBusinessLayout.getCurrentPage() : pageInfo.getCurrentPage());
        mBusinessLayout.setLoadMore(pageInfo != null && mBusinessLayout.getCurrentPage() < pageInfo.getTotalPage());

        List<TakeOutBusiness> takeOutBusinesses = new ArrayList<>();
        TakeOutBusiness takeOutBusiness;
        // A missing business list is treated as an empty one.
        if (response.getTakeOutBusinessList() != null) {
            for (TakeOutBusinessResp resp : response.getTakeOutBusinessList()) {
                takeOutBusiness = new TakeOutBusiness();
                takeOutBusiness.setBusinessName(resp.getBusinessName());
                takeOutBusiness.setLogoUrl(resp.getImgUrl());
                takeOutBusiness.setRating(resp.getRating());
                takeOutBusiness.setSale(resp.getSale());
                takeOutBusiness.setStartPrice(resp.getStartPrice());
                takeOutBusiness.setDeliveryPrice(resp.getDeliveryPrice());
                takeOutBusiness.setDeliveryDuration(resp.getDeliveryDuration());
                takeOutBusiness.setDistance(resp.getDistance());
                takeOutBusiness.setHasNewUserSpecial(resp.isOpenFirstDiscount());
                takeOutBusiness.setHasFullReduction(resp.isOpenPromotion());
                takeOutBusiness.setHasDiscount(resp.isOpenDiscount());
                takeOutBusiness.setFirstDiscountDetail(resp.getFirstDiscountDetail());
                takeOutBusiness.setDiscountValue(resp.getDiscountValue());
                takeOutBusiness.setPromotions(resp.getPromotions());
                takeOutBusiness.setLink(resp.getUrl());
                takeOutBusinesses.add(takeOutBusiness);
            }
        }
        if (mBusinessLayout.getCurrentPage() == 1) {
            mBusinessLayout.load(true, takeOutBusinesses);
        } else {
            mBusinessLayout.load(false, takeOutBusinesses);
        }
        // The stored page is moved ahead only after loading, because the page == 1 check above
        // must still see the page that was just received.
        if (mBusinessLayout.isLoadMore()) {
            mBusinessLayout.setCurrentPage(mBusinessLayout.getCurrentPage() + 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only on the page-back request code. It updates the address text only when the cache
        // differs from what is shown.
        if (LoadActivity.CODE_PAGE_BACK == requestCode) {
            String currentCache = getTakeOutAddressCache();
            String displayAddress = mTakeOutAddressTV == null ? "" : mTakeOutAddressTV.getText().toString();
            if (mTakeOutAddressTV != null && !currentCache.equals(displayAddress)) {
                mTakeOutAddressTV.setText(currentCache);
            }

            Realm realm = RealmUtils.getInstance();
            if (!realm.isClosed()) {
                realm.beginTransaction();
                HNTakeOutLocal takeOutLocal = realm.where(HNTakeOutLocal.class).findFirst();
                // With no cached record, the coordinates become empty strings. When Realm is
                // closed, the previous coordinates are kept.
                currentLatitude = takeOutLocal == null ? "" : takeOutLocal.getLatitude();
                currentLongitude = takeOutLocal == null ? "" : takeOutLocal.getLongitude();
                realm.commitTransaction();
            }
            // The list always restarts from page 1 after returning, whether or not the location
            // changed.
            if (mBusinessLayout != null) {
                mBusinessLayout.setCurrentPage(1);
            }
            loadMoreTakeOutBusiness(currentLatitude, currentLongitude);
        }
    }

    /**
     * Runs on the main thread because refreshText writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshText();
    }

    static class TakeOutHomeWeakHandler extends HNWeakHandler<TakeOutHomeFragment> {
        public TakeOutHomeWeakHandler(Looper looper, TakeOutHomeFragment fragment) {
            super(looper, fragment);
        }

        @Override
        protected void handleMessage(TakeOutHomeFragment owner, Message msg) {
            switch (msg.what) {
                case MSG_LOCATE_SUCCESS:
                    LocationInfo info = (LocationInfo) msg.obj;
                    // A success with a null result still resets the page and loads the list, using
                    // whatever coordinates were already stored.
                    if (info != null) {
                        owner.currentLatitude = info.getLatitude();
                        owner.currentLongitude = info.getLongitude();
                        owner.mTakeOutAddressTV.setText(info.getLocationName());
                    }
                    // 重置mBusinessLayout状态
                    if (owner.mBusinessLayout != null) {
                        owner.mBusinessLayout.setCurrentPage(1);
                    }
                    owner.loadMoreTakeOutBusiness(owner.currentLatitude, owner.currentLongitude);
                    break;
                case MSG_LOCATE_FAIL:
                    owner.mTakeOutAddressTV.setText(owner.mInLocateModel);
                    break;
                default:
                    break;
            }
        }
    }
}
