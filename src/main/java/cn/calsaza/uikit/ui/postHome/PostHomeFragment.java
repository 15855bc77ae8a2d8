/*
 * Builds the post home screen. A collapsing header holds the banner, city label, search box,
 * check-in link, function grid and post counts, above a four-tab pager of post lists, each tab
 * driven by its own PostDetailPresenter. onCreate restores the saved city, or opens city selection
 * when none is saved. onCreateView wires the views, applies localized text, then fires the network
 * requests whose callbacks fill the views. The four list loaders share doLoadPostSuccess and
 * doLoadPostFail, which keep each presenter's page counter, loading flag and has-more flag in
 * step. City changes arrive over EventBus and restart every list from its first page.
 */
package cn.calsaza.uikit.ui.postHome;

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
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.function.command.UMengShareCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.PostHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostCountResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.PostInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostHomeFragment extends BaseHomeFragment {

    private final String TAG = PostHomeFragment.class.getSimpleName();

    /**
     * Application context taken in onCreate, used for SiteCityUtils persistence and dp conversion
     * so the activity itself is not held here.
     */
    private Context mContext;

    private AppBarLayout mHeadAB;
    private FloatingActionButton mTopFAB;
    private ImageView mPostFAB;

    private AutoBannerLayout mBannerLayout;
    private TextView mSiteCityTV;
    private EditText mSearchET;
    private TextView mSearchTV;
    /**
     * Package-private so CheckInCallback can hide it or attach a click listener once the sign-in
     * URL request completes.
     */
    TextView mCheckInTV;
    private FuncModuleLayout mFuncModuleLayout;
    private TextView mUserCountTV;
    private TextView mViewCountTV;
    private TextView mTodayPostCountTV;

    private ViewPager mPostPager;
    private HNTabLayout mPostTabLayout;
    private PostDetailPresenter mRecommendTopPresenter;
    private PostDetailPresenter mNewestPostPresenter;
    private PostDetailPresenter mImagePostPresenter;
    private PostDetailPresenter mVideoPostPresenter;

    private AutoFitPagerAdapter mPostPagerAdapter;
    private List<PageView> mPageList = new ArrayList<>();

    /**
     * Format templates for the three count labels, each formatted with a single int. They start
     * from string resources in onCreate and are replaced by localized text in refreshText.
     */
    private String mUserCountModel;
    private String mViewCountModel;
    private String mTodayPostCountModel;

    private SiteCity mCurrentSiteCity;
    /**
     * -1 means no city at all, and checkAndRefreshModuleData then only resets the presenters.
     * updateCurrentSiteCity overwrites it with the parsed id, so the default city "0" becomes 0,
     * not -1.
     */
    private int mCurrentCityId = -1;
    private String mBaseSearchUrl;
    /**
     * Reused buffer for the search URL; it is emptied before each search so earlier keywords never
     * leak into the next URL.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();

    /**
     * Last counts received, kept so refreshText can re-render them when the templates change
     * language.
     */
    private int mUserCount = 0;
    private int mViewCount = 0;
    private int mTodayPostCount = 0;

    private HNClientFactory clientFactory = new HNClientFactory();
    private PostHomeClientFactory postHomeClientFactory = new PostHomeClientFactory();

    /**
     * Keeps city selection from being opened twice. It is set when the selection activity is
     * opened and cleared only when onSelectCity receives an event not marked as coming from a
     * post.
     */
    private boolean isOpenSelectCity = false;

    public static PostHomeFragment newInstance() {
        return new PostHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so city and reload events are received
        // for the whole fragment lifetime, even while the view is destroyed.
        EventBus.getDefault().register(this);
        // getActivity() is dereferenced directly, so the fragment must already be attached when
        // onCreate runs.
        this.mContext = getActivity().getApplicationContext();
        mUserCountModel = getString(R.string.post_user_count);
        mViewCountModel = getString(R.string.post_view_count);
        mTodayPostCountModel = getString(R.string.today_post_count);
        // The search click appends the URL-encoded keyword directly after "keywords=".
        mBaseSearchUrl = API.getInstance().getBaseUrl() + "search-list.html" + "?action=tieba&keywords=";
        // A saved city name means a saved city: its id is used, or "0" when the saved id is empty.
        // The id must be a decimal integer string because updateCurrentSiteCity parses it.
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            updateCurrentSiteCity(TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            //默认定位信息
            updateCurrentSiteCity("0", "", "");

            // With no saved city, the default id "0" is set and the city picker is opened once so
            // the user can choose.
            if (!isOpenSelectCity) {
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
        // Banner auto-sliding stops while the fragment is paused and restarts on resume, both
        // through the overrides below.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void pauseRoll() {
        if (mBannerLayout != null) {
            // Clearing every pending callback and message on the banner's handler cancels the
            // scheduled next slide.
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Same cancellation on destroy, so no queued slide runs against a banner whose fragment is
        // gone.
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView must assign the views and presenters before refreshText writes
        // into them. initData comes last because its callbacks write into those same views.
        View v = inflater.inflate(R.layout.fragment_post_home, container, false);
        initView(v);
        refreshText();
        initData();
        return v;
    }

    /**
     * Re-reads the cached multi-language JSON on every call. If it parses to null or has no site
     * config, the resource-based texts set earlier stay unchanged.
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp siteConfigResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp postHomeResp = siteConfigResp == null ? null : siteConfigResp.getSiteConfig();
        if (postHomeResp == null) {
            return;
        }
        mSearchET.setHint(postHomeResp.getTextPostSearchHint());
        mSearchTV.setText(postHomeResp.getTextSearch());
        mCheckInTV.setText(postHomeResp.getTextCheckIn());
        mUserCountModel = postHomeResp.getTextPostUserCount();
        mViewCountModel = postHomeResp.getTextPostViewCount();
        mTodayPostCountModel = postHomeResp.getTextTodayPostCount();
        // Redraws the counts with the new templates using the stored values, without another
        // request.
        refreshPostCount(mUserCount, mViewCount, mTodayPostCount);

        // Tabs are looked up by index 0 to 3, matching the order pages are added in initView. A
        // missing tab skips both its title and its presenter's text update.
        HNTabLayout.Tab tab = mPostTabLayout.getTabAt(0);
        if (tab != null) {
            tab.setText(postHomeResp.getTextRecommendTop());
            mRecommendTopPresenter.refreshText(postHomeResp);
        }

        tab = mPostTabLayout.getTabAt(1);
        if (tab != null) {
            tab.setText(postHomeResp.getTextNewestPost());
            mNewestPostPresenter.refreshText(postHomeResp);
        }

        tab = mPostTabLayout.getTabAt(2);
        if (tab != null) {
            tab.setText(postHomeResp.getTextImagePost());
            mImagePostPresenter.refreshText(postHomeResp);
        }

        tab = mPostTabLayout.getTabAt(3);
        if (tab != null) {
            tab.setText(postHomeResp.getTextVideoPost());
            mVideoPostPresenter.refreshText(postHomeResp);
        }
    }

    private void initView(View v) {
        mHeadAB = ((AppBarLayout) v.findViewById(R.id.layout_appBar));
        // Shows the back-to-top button once the header has scrolled farther than one screen width.
        // The offset is zero or negative while collapsing, hence Math.abs. For example, with a
        // width of 1080 px, an offset of -1200 gives 1200 > 1080, so the button becomes visible.
        mHeadAB.addOnOffsetChangedListener((appBarLayout, offset) -> {
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                int offsetX;
                if (null == wm) {
                    // Without a window manager, 720 dp converted to pixels serves as the threshold
                    // instead of the real screen width.
                    offsetX = DensityUtil.dip2px(mContext, 720);
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    // 获取屏幕信息
                    wm.getDefaultDisplay().getMetrics(dm);
                    // 屏幕宽度
                    offsetX = dm.widthPixels;
                }

                if (Math.abs(offset) > offsetX) {
                    mTopFAB.setVisibility(View.VISIBLE);
                } else {
                    mTopFAB.setVisibility(View.GONE);
                }
        });
        mTopFAB = v.findViewById(R.id.fab_top);
        // Expands the header and forces its behavior offset back to 0 so it snaps fully open, then
        // scrolls all four lists to their tops, not only the visible one.
        mTopFAB.setOnClickListener(v1 -> {
            mHeadAB.setExpanded(true);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mHeadAB.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
            }
            mRecommendTopPresenter.scrollToTop();
            mNewestPostPresenter.scrollToTop();
            mImagePostPresenter.scrollToTop();
            mVideoPostPresenter.scrollToTop();
        });

        mPostFAB = v.findViewById(R.id.fab_post);
        mPostFAB.setOnClickListener(v1 -> {
            PostActivity.open(getActivity());
        });

        mBannerLayout = v.findViewById(R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(url -> {
            openDetailPage(url);
        });

        mSiteCityTV = v.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity is set in onCreate, which runs before this, so a saved name shows at
        // once. An empty name leaves the layout's default text.
        String curCity = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(curCity)) {
            mSiteCityTV.setText(curCity);
        }
        mSiteCityTV.setOnClickListener(v1 -> {
            CitySelectActivity.open(getActivity(), false);
        });

        mSearchET = v.findViewById(R.id.et_search);
        mSearchTV = v.findViewById(R.id.tv_search);
        // An empty keyword does nothing. Otherwise the buffer is cleared and rebuilt as base URL
        // plus Uri.encode(keyword), so a keyword "a b" is appended as "a%20b".
        mSearchTV.setOnClickListener(v1 -> {
            String keyword = mSearchET.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(mBaseSearchUrl).append(Uri.encode(keyword));
            openDetailPage(mSearchUrlBuilder.toString());
        });

        mCheckInTV = v.findViewById(R.id.tv_check_in);
        mFuncModuleLayout = v.findViewById(R.id.layout_func);
        // Only the module's link is used; its name and picture URL are ignored here.
        mFuncModuleLayout.setOnClickModuleListener((String name, String pictureUrl, String url) -> {
            openDetailPage(url);
        });

        mUserCountTV = v.findViewById(R.id.tv_user_count);
        mViewCountTV = v.findViewById(R.id.tv_view_count);
        mTodayPostCountTV = v.findViewById(R.id.tv_today_post_count);

        mPostPager = v.findViewById(R.id.pager_post);
        mPostPagerAdapter = new AutoFitPagerAdapter();
        mPostPager.setAdapter(mPostPagerAdapter);
        mPostPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        mPostTabLayout = v.findViewById(R.id.tabLayout_post);
        // Selected-tab indicator: 2 dp tall and 74 dp wide, converted to pixels for the current
        // density.
        mPostTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
        mPostTabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(getActivity(), 74));
        // Tabs come from the adapter's pages, so their count and order follow mPageList.
        mPostTabLayout.setupWithViewPager(mPostPager);

        mRecommendTopPresenter = new PostDetailPresenter(getActivity());
        mRecommendTopPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickShare(PostInfo info) {
                openShare(info);
            }
        });
        // Load-more fires only when no load is running and the presenter still expects more pages.
        // Setting the in-loading flag before the request stops repeated scroll events from sending
        // duplicate requests; doLoadPostSuccess or doLoadPostFail clears it. The three tabs below
        // repeat this pattern with their own presenter and loader.
        mRecommendTopPresenter.setOnScrollChangeListener(() -> {
            if (!mRecommendTopPresenter.isInLoading() && mRecommendTopPresenter.isLoadMore()) {
                mRecommendTopPresenter.setInLoading(true);
                mRecommendTopPresenter.showLoading();
                loadMoreRecommendTopPostList(mCurrentCityId);
            }
        });

        mNewestPostPresenter = new PostDetailPresenter(getActivity());
        mNewestPostPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickShare(PostInfo info) {
                openShare(info);
            }
        });
        mNewestPostPresenter.setOnScrollChangeListener(() -> {
            if (!mNewestPostPresenter.isInLoading() && mNewestPostPresenter.isLoadMore()) {
                mNewestPostPresenter.setInLoading(true);
                mNewestPostPresenter.showLoading();
                loadMoreNewestPostList(mCurrentCityId);
            }
        });

        mImagePostPresenter = new PostDetailPresenter(getActivity());
        mImagePostPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickShare(PostInfo info) {
                openShare(info);
            }
        });
        mImagePostPresenter.setOnScrollChangeListener(() -> {
            if (!mImagePostPresenter.isInLoading() && mImagePostPresenter.isLoadMore()) {
                mImagePostPresenter.setInLoading(true);
                mImagePostPresenter.showLoading();
                loadMoreImagePostList(mCurrentCityId);
            }
        });

        mVideoPostPresenter = new PostDetailPresenter(getActivity());
        mVideoPostPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickShare(PostInfo info) {
                openShare(info);
            }
        });
        mVideoPostPresenter.setOnScrollChangeListener(() -> {
            if (!mVideoPostPresenter.isInLoading() && mVideoPostPresenter.isLoadMore()) {
                mVideoPostPresenter.setInLoading(true);
                mVideoPostPresenter.showLoading();
                loadMoreVideoPostList(mCurrentCityId);
            }
        });

        // Cleared first so a recreated view does not append a second set of pages. The string
        // array needs at least four titles, and the add order fixes the tab indices used by
        // refreshText.
        mPageList.clear();
        String[] tabs = this.getResources().getStringArray(R.array.post_tab_list);
        mPageList.add(new PageView(tabs[0], mRecommendTopPresenter.getView()));
        mPageList.add(new PageView(tabs[1], mNewestPostPresenter.getView()));
        mPageList.add(new PageView(tabs[2], mImagePostPresenter.getView()));
        mPageList.add(new PageView(tabs[3], mVideoPostPresenter.getView()));
        mPostPagerAdapter.refresh(mPageList);
    }

    /**
     * The sign-in URL and the function grid do not depend on the city; everything that does goes
     * through checkAndRefreshModuleData.
     */
    private void initData() {
        refreshSignInUrl();
        refreshFuncModule();
        checkAndRefreshModuleData();
    }

    /**
     * Null or empty URLs are ignored. Otherwise the page opens in LoadActivity started from this
     * fragment.
     */
    final void openDetailPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        LoadActivity.openFromFragment(this, pageUrl);
    }

    /**
     * Packs the share data into a string-keyed map for UMengShareCommand. The listener only logs
     * the outcome.
     */
    private void openShare(PostInfo info) {
        if (getActivity() == null || info == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        UMShareListener umeng = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.i("umeng share result end");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.i("umeng share result error");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.i("umeng share result cancel");
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
        };
        params.put("cn.calsaza.business.Constant.activity", getActivity());
        params.put("cn.calsaza.business.Constant.umShareListener", umeng);
        params.put("cn.calsaza.business.Constant.umShareTitle", info.getTitle());
        params.put("cn.calsaza.business.Constant.umShareSummary", info.getContent());
        params.put("cn.calsaza.business.Constant.umShareUrl", info.getLink());
        // Share image priority: first entry of the image group, then the avatar URL, then "". For
        // example, a post with no images and an empty avatar shares with "", and the default icon
        // is supplied separately.
        params.put("cn.calsaza.business.Constant.umShareImageUrl",
                info.getImgGroup() == null || info.getImgGroup().length == 0 ? (TextUtils.isEmpty(info.getAvatarUrl()) ? "" : info.getAvatarUrl()) : info.getImgGroup()[0]);
        params.put("cn.calsaza.business.Constant.umShareDefaultImage", R.mipmap.icon);
        Control.INSTANCE.doCommand(new UMengShareCommand(new UMengShareReceiver()), params, null);
    }

    /**
     * Creates the SiteCity lazily on first use. The id is parsed before any field is set, so a
     * non-numeric id throws NumberFormatException and leaves the previous city untouched.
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
     * Resets every existing presenter first so page counters restart. It stops there while no city
     * is set (-1); otherwise it requests the banner, the counts and the current page of all four
     * lists for that city. Called from initData and from onSelectCity.
     */
    public void checkAndRefreshModuleData() {
        if (mRecommendTopPresenter != null) {
            mRecommendTopPresenter.resetLoad();
        }
        if (mNewestPostPresenter != null) {
            mNewestPostPresenter.resetLoad();
        }
        if (mImagePostPresenter != null) {
            mImagePostPresenter.resetLoad();
        }
        if (mVideoPostPresenter != null) {
            mVideoPostPresenter.resetLoad();
        }
        if (mCurrentCityId == -1) {
            return;
        }
        refreshTopBanner(mCurrentCityId);
        refreshPostCuntInfo(mCurrentCityId);
        loadMoreRecommendTopPostList(mCurrentCityId);
        loadMoreNewestPostList(mCurrentCityId);
        loadMoreImagePostList(mCurrentCityId);
        loadMoreVideoPostList(mCurrentCityId);
    }

    /**
     * A failure leaves the banner as it was. An empty or null list hides it. Otherwise each ad
     * becomes a Banner with its image, link, ad-tag flag and tag position, replacing the banner
     * content.
     */
    private void refreshTopBanner(int cityId) {
        postHomeClientFactory.getTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError err) {
            }

            @Override
            public void onSuccess(List<ImageAdResp> dataList) {
                if (dataList == null || dataList.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp data : dataList) {
                    bannerList.add(new Banner(data.getImgUrl(), data.getLink(),
                            data.isShowAdvTag(), data.getAdvMarkPosition()));
                }
                mBannerLayout.refreshBannerWithFresh(bannerList);
            }
        });
    }

    /**
     * A failure leaves the grid as it was; an empty or null list hides it. Each nav entry becomes
     * a FuncResp of name, icon URL and link.
     */
    private void refreshFuncModule() {
        postHomeClientFactory.getFuncNavList(new HNCallback<List<NavFuncResp>, HNError>() {
            @Override
            public void onFail(HNError err) {
            }

            @Override
            public void onSuccess(List<NavFuncResp> dataList) {
                if (mFuncModuleLayout == null) {
                    return;
                }
                if (dataList == null || dataList.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }

                List<FuncResp> funcRespList = new ArrayList<>();
                for (NavFuncResp data : dataList) {
                    funcRespList.add(new FuncResp(data.getName(), data.getIconUrl(), data.getLink()));
                }
                mFuncModuleLayout.refreshFuncInfosWithFresh(funcRespList);
            }
        });
    }

    private void refreshSignInUrl() {
        // CheckInCallback holds this fragment and acts on mCheckInTV when the reply arrives.
        postHomeClientFactory.getSignInUrl(new CheckInCallback(this));
    }

    /**
     * A failure and a null reply both zero all three counts, so figures from an earlier city are
     * not left on screen.
     */
    private void refreshPostCuntInfo(int cityId) {
        postHomeClientFactory.getPostCountInfo(cityId, new HNCallback<PostCountResp, HNError>() {
            @Override
            public void onFail(HNError err) {
                mUserCount = 0;
                mViewCount = 0;
                mTodayPostCount = 0;
                refreshPostCount(mUserCount, mViewCount, mTodayPostCount);
            }

            @Override
            public void onSuccess(PostCountResp data) {
                if (data == null) {
                    mUserCount = 0;
                    mViewCount = 0;
                    mTodayPostCount = 0;
                } else {
                    mUserCount = data.getUserCount();
                    mViewCount = data.getViewNum();
                    mTodayPostCount = data.getTodayPostNum();
                }
                refreshPostCount(mUserCount, mViewCount, mTodayPostCount);
            }
        });
    }

    /**
     * Each label shows its template formatted with its count; a template of "%d" with 12 shows
     * "12". A null template becomes "", which formats to an empty label.
     */
    private void refreshPostCount(int userCount, int viewCount, int todayPostCount) {
        if (mUserCountTV != null) {
            String text = mUserCountModel == null ? "" : mUserCountModel;
            mUserCountTV.setText(String.format(text, userCount));
        }
        if (mViewCountTV != null) {
            String text = mViewCountModel == null ? "" : mViewCountModel;
            mViewCountTV.setText(String.format(text, viewCount));
        }
        if (mTodayPostCountTV != null) {
            String text = mTodayPostCountModel == null ? "" : mTodayPostCountModel;
            mTodayPostCountTV.setText(String.format(text, todayPostCount));
        }
    }

    /**
     * Requests the page the presenter currently points at. Both outcomes go to the shared
     * handlers, which advance or keep that page. The three loaders below differ only in endpoint
     * and presenter.
     */
    private void loadMoreRecommendTopPostList(int cityId) {
        postHomeClientFactory.getRecommendTopList(cityId, mRecommendTopPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError err) {
                doLoadPostFail(mRecommendTopPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mRecommendTopPresenter, data);
            }
        });
    }

    private void loadMoreNewestPostList(int cityId) {
        postHomeClientFactory.getNewestPostList(cityId, mNewestPostPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError err) {
                doLoadPostFail(mNewestPostPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mNewestPostPresenter, data);
            }
        });
    }

    private void loadMoreImagePostList(int cityId) {
        postHomeClientFactory.getImagePostList(cityId, mImagePostPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError err) {
                doLoadPostFail(mImagePostPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mImagePostPresenter, data);
            }
        });
    }

    private void loadMoreVideoPostList(int cityId) {
        postHomeClientFactory.getVideoPostList(cityId, mVideoPostPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError err) {
                doLoadPostFail(mVideoPostPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mVideoPostPresenter, data);
            }
        });
    }

    /**
     * Ends the load-more indicator and clears the in-loading flag so scrolling can retry the same
     * page. It then calls load with a null list, passing true only when the failed page is 1, the
     * same flag doLoadPostSuccess uses.
     */
    private void doLoadPostFail(PostDetailPresenter presenter) {
        if (presenter == null) {
            return;
        }
        presenter.completeLoadMore();
        presenter.setInLoading(false);
        if (presenter.getCurrentPage() == 1) {
            presenter.load(true, (List<PostInfo>) null);
            return;
        }
        presenter.load(false, (List<PostInfo>) null);
    }

    /**
     * A null reply only clears the loading state and keeps the page and has-more flag. Otherwise
     * the page number comes from the server's page info, or is kept when that is missing. More
     * pages exist only while that page is below the total. Each reply entry is copied field by
     * field into a PostInfo, and load receives true for page 1.
     */
    private void doLoadPostSuccess(PostDetailPresenter presenter, PagePostInfoResp pagePostInfoResp) {
        if (presenter == null) {
            return;
        }
        presenter.completeLoadMore();
        presenter.setInLoading(false);
        if (pagePostInfoResp == null) {
            return;
        }
        PageInfoResp pageInfoResp = pagePostInfoResp.getPageInfo();
        presenter.setCurrentPage(pageInfoResp == null ? presenter.getCurrentPage() : pageInfoResp.getCurrentPage());
        // A missing page info counts as the last page. For example, page 2 of 3 leaves load-more
        // on, while page 3 of 3 turns it off.
        boolean isNoMore = pageInfoResp == null || presenter.getCurrentPage() >= pageInfoResp.getTotalPage();
        presenter.setLoadMore(!isNoMore);

        List<PostInfo> postInfoList = new ArrayList<>();
        PostInfo postInfo;
        if (pagePostInfoResp.getInfoList() != null) {
            for (PostDetailResp data : pagePostInfoResp.getInfoList()) {
                postInfo = new PostInfo();
                postInfo.setAvatarUrl(data.getAvatarUrl());
                postInfo.setUsername(data.getUsername());
                postInfo.setType(data.getType());
                postInfo.setIpAddress(data.getIpAddress());
                postInfo.setTitle(data.getTitle());
                postInfo.setContent(data.getContent());
                postInfo.setImgGroup(data.getImgGroup());
                postInfo.setPublishDate1(data.getPublishDate1());
                postInfo.setPublishDate(data.getPublishDate());
                postInfo.setClick(data.getClick());
                postInfo.setReply(data.getReply());
                postInfo.setShare(data.getShare());
                postInfo.setTop(data.isTop());
                postInfo.setVideo(data.isVideo());
                postInfo.setVideoUrl(data.getVideoUrl());
                postInfo.setLink(data.getLink());
                postInfoList.add(postInfo);
            }
        }
        if (presenter.getCurrentPage() == 1) {
            presenter.load(true, postInfoList);
        } else {
            presenter.load(false, postInfoList);
        }
        // Advances the counter only when more pages remain, so it always names the page to request
        // next. After the last page it stays on that page. For example, page 2 of 3 is stored as
        // 3, and a reply for page 3 of 3 leaves 3.
        if (presenter.isLoadMore()) {
            presenter.setCurrentPage(presenter.getCurrentPage() + 1);
        }
    }

    /**
     * Skipped while the city has no domain. A failure only logs.
     */
    @Override
    public void verifyCityDomain() {
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError err) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + err.code() + "  errMsg:" + err.msg());
            }

            @Override
            public void onSuccess(JsonObject data) {
                // A state of 100 keeps the current city. Any other state clears the saved city
                // name, id and domain, resets to id "0", blanks the label and opens city selection
                // once.
                if (data.get("state").getAsInt() == 100) {
                    return;
                }
                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                if (!isOpenSelectCity) {
                    isOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread. Events marked as coming from a post are ignored and leave the guard
     * flag set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (event.isFromPost()) {
            return;
        }
        // Cleared here so a later failed domain check can open the picker again.
        isOpenSelectCity = false;
        SiteCityResp siteCity = event.getSiteCity();
        // Nothing changes when the event carries no city or picks the city already shown.
        // getCityId() is non-null here because updateCurrentSiteCity has always set it by then.
        if (siteCity == null || mCurrentSiteCity == null || mCurrentSiteCity.getCityId().equals(siteCity.getCityId())) {
            return;
        }
        // Updates the in-memory city, persists it through SiteCityUtils so the next onCreate
        // restores it, and refreshes the label before reloading.
        updateCurrentSiteCity(siteCity.getCityId(), siteCity.getDomain(), siteCity.getChineseName());
        SiteCityUtils.updateAppCityName(mContext, siteCity.getChineseName());
        SiteCityUtils.updateAppCityId(mContext, siteCity.getCityId());
        SiteCityUtils.updateAppCityDomain(mContext, siteCity.getDomain());
        if (mSiteCityTV != null) {
            mSiteCityTV.setText(siteCity.getChineseName());
        }
        refreshTopBanner(Integer.parseInt(siteCity.getCityId()));
        // Restarts every list and the counts for the new city; the id must parse, as in
        // updateCurrentSiteCity.
        checkAndRefreshModuleData();
    }

    /**
     * A forced page reload only re-applies the localized texts; no data is requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshText();
    }
}
