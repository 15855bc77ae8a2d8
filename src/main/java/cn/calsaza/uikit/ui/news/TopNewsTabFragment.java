/*
 * Builds a news home tab inside a pull-to-refresh scroll view: an ad banner, pinned top news,
 * recommended columns, recommended media and a paged list of recommended news, plus a keyword
 * search box. onCreateView inflates the layout, wires every section's click listener to
 * openDetailPage, applies localized text, then initData reads the city and user id and calls
 * refreshData, which starts the section requests. Page 1 of recommended news renders into
 * mRecommendNewsInfoLayout, while later pages render into mPageNewsInfoLayout, each page after the
 * first being fetched together with one random ad. The next page number lives in
 * mPageNewsInfoLayout's page counter, which both the first-page and the later-page handlers write
 * and onLoadMore reads. Banner auto-sliding is paused in onPause and restarted in onResume.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.NewsHomeTopLayout;
import cn.calsaza.uikit.ui.widget.NewsInfoLayout;
import cn.calsaza.uikit.ui.widget.NewsMultiSpecificLayout;
import cn.calsaza.uikit.ui.widget.RecommendMediasLayout;
import cn.calsaza.uikit.ui.widget.TopNewsAutoBannerLayout;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TopNewsTabFragment extends BaseTabFragment {
    /**
     * Prefix for the Logger lines written by the banner callbacks.
     */
    private final String TAG = TopNewsTabFragment.class.getSimpleName();

    /**
     * Set in onCreate and used for inflation, the refresh footer and the city lookup, so those
     * steps need onCreate to have run first.
     */
    private Context mContext;
    /**
     * Created lazily in initData on the main looper and released in onDestroy; onPause only clears
     * its pending messages.
     */
    private TopNewsWeakHandler handler = null;
    private HomeNestedScrollView nestedScrollView;
    private RelativeLayout mSearchLayout;
    private EditText mSearchET;
    private ImageView mSearchIV;
    private SmartRefreshLayout mRefreshLoadLayout;
    private TopNewsAutoBannerLayout mBannerLayout;
    private NewsHomeTopLayout mTopNewsLayout;
    private NewsMultiSpecificLayout mRecommendSpecificLayout;
    private RecommendMediasLayout mRecommendMediasLayout;
    private NewsInfoLayout mRecommendNewsInfoLayout;
    private NewsInfoLayout mPageNewsInfoLayout;
    /**
     * Client for the home-tab sections: banner, top list, columns, media, follow action, random
     * ads and recommended news pages.
     */
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();
    /**
     * Used only to fetch the function list that supplies the base URL for search.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * City id sent with every section request; it is parsed once in initData and reused by
     * pull-to-refresh and load-more.
     */
    private int mCurrentCityId;
    /**
     * Logged-in user's id, or "0" when no user info is available; it is sent with the media list
     * and follow requests.
     */
    private String mCurrentUserId;
    /**
     * Base URL that search results are built on; it stays null until the function list request
     * succeeds.
     */
    private String mBaseNewsUrl;
    /**
     * Receives the media section's "view more" tap; when null, the tap does nothing.
     */
    private OnViewMoreMediaListener mediaListener;

    /**
     * Factory that attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static TopNewsTabFragment newInstance() {
        Bundle args = new Bundle();
        TopNewsTabFragment fragment = new TopNewsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before refreshText and initData, because both of them dereference the
        // view fields that initView assigns.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_news_tab, container, false);
        initView(view);
        refreshText();
        initData();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending messages so that none are handled while the fragment is paused; the
        // handler itself is kept until onDestroy.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's pending slide messages, and then releases this fragment's own handler
        // by nulling it so that it is no longer referenced.
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Restarts the banner's automatic sliding; it is public so that a host can resume it when the
     * tab becomes visible.
     */
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    /**
     * Stops sliding by clearing the banner handler's queue, as onPause and onDestroy also do.
     */
    public void pauseRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    private void initView(View rootView) {
        nestedScrollView = rootView.findViewById(R.id.nested_scrollview);
        nestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll makes the parent layout focusable and clears the edit text's focus,
                // so the search box loses focus while the page is being scrolled.
                mSearchLayout.setFocusable(true);
                mSearchLayout.setFocusableInTouchMode(true);
                mSearchET.clearFocus();
            }

            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {

            }
        });
        mSearchLayout = rootView.findViewById(R.id.layout_search);
        mSearchET = rootView.findViewById(R.id.et_search);
        // A tap re-enables focus on the edit text, which may have lost focus through the scroll
        // listener.
        mSearchET.setOnClickListener(v -> {
            mSearchET.setFocusable(true);
        });
        mSearchIV = rootView.findViewById(R.id.iv_search);
        mSearchIV.setOnClickListener(v -> {
            // The search URL is built from the base URL and the encoded keyword; for example "a b"
            // becomes base + "/searchlist.html?keywords=a%20b".
            String keyword = mSearchET.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            // Until the function list has loaded there is no news URL, and no search is made.
            if (TextUtils.isEmpty(mBaseNewsUrl)) {
                return;
            }
            openDetailPage(mBaseNewsUrl + "/searchlist.html?keywords=" + Uri.encode(keyword));
        });

        mRefreshLoadLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        // One listener serves both gestures, with pull-down reloading every section and pull-up
        // appending the next news page.
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The counter holds the next page to request, so after a first page that reports
                // page 1 of several it reads 2; the media section is therefore revealed and
                // fetched on the first load-more.
                if (mPageNewsInfoLayout.getCurrentPage() == 2) {
                    mRecommendMediasLayout.setVisibility(View.VISIBLE);
                    refreshRecommendMedia(mCurrentUserId, mCurrentCityId);
                }
                // When isLoadMore is false no request is made, and the footer was already disabled
                // by the last page handler.
                if (mPageNewsInfoLayout.isLoadMore()) {
                    mPageNewsInfoLayout.setVisibility(View.VISIBLE);
                    loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh reuses the city id read in initData; the city is not looked up again.
                refreshData(mCurrentCityId);
            }
        });

        mBannerLayout = rootView.findViewById(R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(url -> {
            openDetailPage(url);
        });

        mTopNewsLayout = rootView.findViewById(R.id.layout_news_top);
        mTopNewsLayout.setOnClickNewsListener(url -> {
            openDetailPage(url );
        });

        mRecommendSpecificLayout = rootView.findViewById(R.id.layout_news_specific);
        // The column id and title are ignored; only the URL is opened.
        mRecommendSpecificLayout.setListener((specificId, specificTitle, specificUrl) -> {
            openDetailPage(specificUrl);
        });

        mRecommendMediasLayout = rootView.findViewById(R.id.layout_concern_media);
        mRecommendMediasLayout.setMediaListener(new RecommendMediasLayout.OnClickMediaListener() {
            @Override
            public void onClickMedia(String url) {
                openDetailPage(url );
            }

            @Override
            public void onConcern(int position, String mediaId) {
                // The follow request carries the position so the success callback can update that
                // one row.
                refreshConcernMediaStatus(position, mCurrentUserId, mediaId);
            }

            @Override
            public void onViewMore() {
                if (mediaListener != null) {
                    mediaListener.onViewMore();
                }
            }
        });

        mRecommendNewsInfoLayout = rootView.findViewById(R.id.layout_recommend_news);
        mRecommendNewsInfoLayout.setListener(url -> {
            openDetailPage(url );
        });

        mPageNewsInfoLayout = rootView.findViewById(R.id.layout_recommend_page_news);
        mPageNewsInfoLayout.setListener(url -> {
            openDetailPage(url );
        });

    }

    private void initData() {
        if (handler == null) {
            // The handler is bound to the main looper with this fragment as its target, and it is
            // only created if none exists yet.
            handler = new TopNewsWeakHandler(Looper.getMainLooper(), this);
        }

        // Integer.parseInt throws on a non-numeric city id, so the stored city id must be a
        // decimal integer string.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        mCurrentUserId = userInfo == null?"0":userInfo.getUserId();
        // Section loading starts before the search base URL is known, so search taps are ignored
        // until the function list arrives.
        refreshData(mCurrentCityId);

        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> data) {
                // A failed function list request leaves mBaseNewsUrl null, and the search button
                // stays inert for the life of the view.
                mBaseNewsUrl = getSatisfiedFuncUrl(data, "article");
            }

            @Override
            public void onFail(HNError hnError) {

            }
        });
    }

    private void refreshData(int addrId) {
        // Media stays hidden after a refresh and only reappears through load-more, while both news
        // layouts are reset so that paging restarts from page 1.
        mRecommendMediasLayout.setVisibility(View.GONE);
        mRecommendNewsInfoLayout.resetLoad();
        mPageNewsInfoLayout.resetLoad();

        // These four requests are independent; only loadPageNews ends the refresh spinner, so the
        // spinner tracks the news list and not the banner or the other sections.
        refreshBanner(addrId);
        refreshTopNews(addrId);
        refreshRecommendSpecific(addrId);
        loadPageNews(1, addrId);
    }

    private void refreshText() {
        // Without an attached activity there is no application context for the text lookup, so the
        // layout's default texts remain.
        if (getActivity() == null) {
            return;
        }

        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();
        // Gson returns null for null JSON input, which is handled by the null check that follows,
        // and in that case the hints and texts from the layout are kept.
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageTextResp == null?null:multiLanguageTextResp.getSiteConfig();
        if (siteConfig == null) {
            return;
        }

        mSearchET.setHint(siteConfig.getTextSearchHint());
        mTopNewsLayout.refreshText(siteConfig);
        mRecommendSpecificLayout.refreshText(siteConfig);
        mRecommendMediasLayout.refreshText(siteConfig);
        mRecommendNewsInfoLayout.refreshText(siteConfig);
        mPageNewsInfoLayout.refreshText(siteConfig);
    }

    private void openDetailPage(String url) {
        // Empty or null URLs from any section are ignored, so items without a link do nothing when
        // tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 首页头部轮播图数据加载
     */
    private void refreshBanner(int cityId) {
        newsClientFactory.getTopNewsBanner(cityId, new HNCallback<List<ImageAdResp>, HNError>(){
            @Override
            public void onSuccess(List<ImageAdResp> adResps) {
                // A null or empty ad list hides the banner; a failed request only logs and keeps
                // whatever the banner already shows.
                if (adResps == null || adResps.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }

                Logger.i(TAG + ",top refreshBanner size=" + adResps.size());
                List<Banner> banners = new ArrayList<>();
                for (ImageAdResp adResp : adResps) {
                    // Each ad is mapped one to one onto a Banner, keeping its image, link, title,
                    // ad tag flag and tag position.
                    banners.add(new Banner(adResp.getImgUrl(), adResp.getLink(), adResp.getTitle(), adResp.isShowAdvTag(), adResp.getAdvMarkPosition()));
                }
                mBannerLayout.refreshBannerWithFresh(banners, false);
            }

            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ",top refreshBanner error=" + hnError.msg());
            }
        });
    }

    /**
     * 首页头部置顶数据加载
     */
    private void refreshTopNews(int cityId) {
        newsClientFactory.getHomeNewsTopList(cityId, new HNCallback<List<NewsInfoResp>, HNError>() {
            @Override
            public void onSuccess(List<NewsInfoResp> infoResps) {
                // Guards against the view field being unset when the callback arrives.
                if (mTopNewsLayout == null) {
                    return;
                }

                List<NewsInfo> newsInfos = new ArrayList<>();
                for (NewsInfoResp infoResp : infoResps) {
                    NewsInfo newsInfo = new NewsInfo();
                    // Items from this list are flagged as top, which distinguishes them from the
                    // recommended news items built further down.
                    newsInfo.setTop(true);
                    newsInfo.setTitle(infoResp.getTitle());
                    newsInfo.setDescription(infoResp.getDescription());
                    newsInfo.setSource(infoResp.getSource());
                    newsInfo.setType(infoResp.getType());
                    newsInfo.setPublishDate(infoResp.getPublishDate());
                    newsInfo.setImageUrl(infoResp.getSingleImageUrl());
                    newsInfo.setGroupImages(infoResp.getGroupImgUrls());
                    newsInfo.setViewNum(infoResp.getViewNum());
                    newsInfo.setLargeImage(infoResp.isShowLargeImage());
                    newsInfo.setUrl(infoResp.getUrl());
                    newsInfo.setVideoDuration(infoResp.getVideoDuration());
                    newsInfo.setVideoUrl(infoResp.getVideoUrl());

                    newsInfos.add(newsInfo);
                }
                // The section is shown on any successful response, while a failure clears it and
                // hides it.
                mTopNewsLayout.setVisibility(View.VISIBLE);
                mTopNewsLayout.refreshTopNews(newsInfos);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mTopNewsLayout == null) {
                    return;
                }
                mTopNewsLayout.refreshTopNews(null);
                mTopNewsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 首页头部推荐专栏数据加载
     */
    private void refreshRecommendSpecific(int cityId) {
        newsClientFactory.getRecommendNewsSpecificList(cityId, new HNCallback<PageNewsSpecificResp, HNError>() {
            @Override
            public void onSuccess(PageNewsSpecificResp newsSpecificResp) {
                if (mRecommendSpecificLayout == null) {
                    return;
                }

                // A null response, a null column list or an empty column list all clear the
                // section and hide it, exactly like a failed request.
                if (newsSpecificResp == null || newsSpecificResp.getSpecificRespList() == null || newsSpecificResp.getSpecificRespList().isEmpty()) {
                    mRecommendSpecificLayout.refreshSpecific(null);
                    mRecommendSpecificLayout.setVisibility(View.GONE);
                    return;
                }

                mRecommendSpecificLayout.setVisibility(View.VISIBLE);
                mRecommendSpecificLayout.refreshSpecific(newsSpecificResp);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mRecommendSpecificLayout == null) {
                    return;
                }
                mRecommendSpecificLayout.refreshSpecific(null);
                mRecommendSpecificLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 官方媒体数据加载
     */
    private void refreshRecommendMedia(String memberId, int cityId) {
        newsClientFactory.getRecommendMedias(memberId, cityId, new HNCallback<List<NewsMediaResp>, HNError>() {
            @Override
            public void onSuccess(List<NewsMediaResp> mediaRespList) {
                if (mRecommendMediasLayout == null) {
                    return;
                }

                // Any successful response shows the section, including an empty list, while a
                // failure hides it and passes null to refreshMedias.
                mRecommendMediasLayout.setVisibility(View.VISIBLE);
                mRecommendMediasLayout.refreshMedias(mediaRespList);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mRecommendMediasLayout == null) {
                    return;
                }
                mRecommendMediasLayout.setVisibility(View.GONE);
                mRecommendMediasLayout.refreshMedias(null);
            }
        });
    }

    /**
     * 关注媒体
     */
    private void refreshConcernMediaStatus(int position, String memberId, String mediaId) {
        newsClientFactory.concernMedia(memberId, mediaId, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String result) {
                if (mRecommendMediasLayout == null) {
                    return;
                }
                // On success only the tapped row's follow state is updated, keyed by its position
                // and media id.
                mRecommendMediasLayout.refreshMediaConcernStatus(position, mediaId);
            }

            @Override
            public void onFail(HNError hnError) {
                if (mRecommendMediasLayout == null) {
                    return;
                }
                // A failed follow passes null to refreshMedias, the same call the media-load
                // failure path makes.
                mRecommendMediasLayout.refreshMedias(null);
            }
        });
    }

    /**
     * 随机广告数据加载
     */
    private void refreshRandomAds(int cityId, PageNewsInfoResp pageNewsInfoResp) {
        // Every outcome ends in doLoadMoreSuccess, so a page is rendered whether the ad arrives,
        // comes back null or fails; the ad only adds an extra item.
        newsClientFactory.getNewsRandomAds(cityId, new HNCallback<NewsInfoResp, HNError>() {
            @Override
            public void onSuccess(NewsInfoResp data) {
                if (data == null) {
                    doLoadMoreSuccess(null, pageNewsInfoResp);
                    return;
                }
                // The ad item carries only its images, title and URL, and it is flagged as an ad
                // and not top.
                NewsInfo withRandomAdvNews = new NewsInfo();
                withRandomAdvNews.setTop(false);
                withRandomAdvNews.setAd(true);
                withRandomAdvNews.setImageUrl(data.getSingleImageUrl());
                withRandomAdvNews.setGroupImages(data.getGroupImgUrls());
                withRandomAdvNews.setTitle(data.getTitle());
                withRandomAdvNews.setUrl(data.getUrl());
                doLoadMoreSuccess(withRandomAdvNews, pageNewsInfoResp);
            }

            @Override
            public void onFail(HNError hnError) {
                doLoadMoreSuccess(null, pageNewsInfoResp);
            }
        });
    }

    /**
     * 推荐信息加载
     */
    private void loadPageNews(int currentPage, int cityId) {
        // The layout is chosen only for the failure path: page 1 belongs to the recommended layout
        // and later pages to the paged layout.
        NewsInfoLayout currentLayout = (currentPage == 1?mRecommendNewsInfoLayout:mPageNewsInfoLayout);
        newsClientFactory.getRecommendNewsList(currentPage, cityId, new HNCallback<PageNewsInfoResp, HNError>() {

            @Override
            public void onSuccess(PageNewsInfoResp pageNewsResp) {
                // Both indicators are finished on every response, because page 1 is requested by
                // pull-to-refresh and later pages by load-more.
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // Page 1 renders at once, while later pages wait for the random ad request before
                // rendering.
                if (currentPage == 1) {
                    doLoadFirstPageSuccess(pageNewsResp);
                } else {
                    refreshRandomAds(cityId, pageNewsResp);
                }
            }

            @Override
            public void onFail(HNError hnError) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // After a failed page, load-more stays disabled until a page handler enables it
                // again, for example after a pull-to-refresh whose page 1 still has more pages.
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail(currentLayout);
            }
        });
    }

    private void doLoadNewsFail(NewsInfoLayout currentLayout) {
        if (currentLayout == null) {
            return;
        }

        // The boolean passed to load is true when the layout's counter is 1 and false otherwise,
        // matching true for the first page and false for appended pages on success.
        if (currentLayout.getCurrentPage() == 1) {
            currentLayout.load(true, null);
            return;
        }

        currentLayout.load(false, null);
    }

    private void doLoadMoreSuccess(NewsInfo withRandomAdvNews, PageNewsInfoResp pageNewsResp) {
        // A null page response renders nothing and leaves the counter and the load-more switch as
        // they were.
        if (pageNewsResp == null) {
            return;
        }

        PageInfoResp pageInfoResp = pageNewsResp.getPageInfo();
        // Worked example: page 2 of 5 sets the counter to 2, and since 2 < 5 it advances to 3 with
        // load-more enabled. Page 2 of 2 leaves the counter at 2 and disables load-more; a missing
        // page info keeps the counter and also disables it.
        mPageNewsInfoLayout.setCurrentPage(pageInfoResp == null?mPageNewsInfoLayout.getCurrentPage():pageInfoResp.getCurrentPage());
        mPageNewsInfoLayout.setLoadMore(pageInfoResp != null && mPageNewsInfoLayout.getCurrentPage() < pageInfoResp.getTotalPage());
        if (mPageNewsInfoLayout.isLoadMore()) {
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
            mRefreshLoadLayout.setEnableLoadMore(true);
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        List<NewsInfo> refreshInfos = new ArrayList<>();
        if (withRandomAdvNews != null) {
            // When present, the ad is placed ahead of that page's news items.
            refreshInfos.add(withRandomAdvNews);
        }
        if (pageNewsResp.getInfoList() != null) {
            for (NewsInfoResp infoResp : pageNewsResp.getInfoList()) {
                NewsInfo newsInfo = new NewsInfo();
                newsInfo.setTop(false);
                newsInfo.setTitle(infoResp.getTitle());
                newsInfo.setDescription(infoResp.getDescription());
                newsInfo.setSource(infoResp.getSource());
                newsInfo.setType(infoResp.getType());
                newsInfo.setPublishDate(infoResp.getPublishDate());
                newsInfo.setImageUrl(infoResp.getSingleImageUrl());
                newsInfo.setGroupImages(infoResp.getGroupImgUrls());
                newsInfo.setViewNum(infoResp.getViewNum());
                newsInfo.setLargeImage(infoResp.isShowLargeImage());
                newsInfo.setUrl(infoResp.getUrl());
                newsInfo.setVideoDuration(infoResp.getVideoDuration());
                newsInfo.setVideoUrl(infoResp.getVideoUrl());

                refreshInfos.add(newsInfo);
            }
        }

        // The page is passed to the paged layout with false, as for every page after the first.
        mPageNewsInfoLayout.load(false, refreshInfos);
    }

    private void doLoadFirstPageSuccess(PageNewsInfoResp pageNewsResp) {
        if (pageNewsResp == null) {
            return;
        }
        // The counter is written to mPageNewsInfoLayout even for page 1, because onLoadMore reads
        // the next page number from that layout; page 1 of 3 leaves it at 2.
        PageInfoResp pageInfoResp = pageNewsResp.getPageInfo();
        mPageNewsInfoLayout.setCurrentPage(pageInfoResp == null?mPageNewsInfoLayout.getCurrentPage():pageInfoResp.getCurrentPage());
        mPageNewsInfoLayout.setLoadMore(pageInfoResp != null && mPageNewsInfoLayout.getCurrentPage() < pageInfoResp.getTotalPage());
        if (mPageNewsInfoLayout.isLoadMore()) {
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
            mRefreshLoadLayout.setEnableLoadMore(true);
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        List<NewsInfo> refreshInfos = new ArrayList<>();
        if (pageNewsResp.getInfoList() != null) {
            for (NewsInfoResp infoResp : pageNewsResp.getInfoList()) {
                NewsInfo newsInfo = new NewsInfo();
                newsInfo.setTop(false);
                newsInfo.setTitle(infoResp.getTitle());
                newsInfo.setDescription(infoResp.getDescription());
                newsInfo.setSource(infoResp.getSource());
                newsInfo.setType(infoResp.getType());
                newsInfo.setPublishDate(infoResp.getPublishDate());
                newsInfo.setImageUrl(infoResp.getSingleImageUrl());
                newsInfo.setGroupImages(infoResp.getGroupImgUrls());
                newsInfo.setViewNum(infoResp.getViewNum());
                newsInfo.setLargeImage(infoResp.isShowLargeImage());
                newsInfo.setUrl(infoResp.getUrl());
                newsInfo.setVideoDuration(infoResp.getVideoDuration());
                newsInfo.setVideoUrl(infoResp.getVideoUrl());

                refreshInfos.add(newsInfo);
            }
        }

        // Page 1 is rendered into the recommended layout with true, and this page never has an ad.
        mRecommendNewsInfoLayout.load(true, refreshInfos);
    }

    /**
     * Lets the host handle the media section's "view more" tap; passing null turns the tap off.
     */
    public void setOnViewMoreMediaListener(OnViewMoreMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Callback through which this fragment forwards the media section's "view more" tap to its
     * host.
     */
    interface OnViewMoreMediaListener {
        void onViewMore();
    }

    /**
     * Binds a handler to the main looper with this fragment as its target through HNWeakHandler;
     * its handleMessage takes no action for any message.
     */
    static class TopNewsWeakHandler extends HNWeakHandler<TopNewsTabFragment> {
        public TopNewsWeakHandler(Looper mainLooper, TopNewsTabFragment realTarget) {
            super(mainLooper, realTarget);
        }

        @Override
        protected void handleMessage(TopNewsTabFragment target, Message msg) {
        }
    }
}
