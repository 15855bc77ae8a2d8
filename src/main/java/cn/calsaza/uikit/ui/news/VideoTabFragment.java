/*
 * Shows a paged, pull-to-refresh list of video news for the app's current city and opens a detail
 * page when an item is tapped. onCreateView builds the views and then asks loadPageNews for page
 * 1. Each server reply goes through doLoadMoreSuccess or doLoadNewsFail, then load, and then
 * either refreshNews, which shows the list or the no-data view, or loadMoreNews, which appends.
 * The fields currentPage and isLoadMore carry the paging state between replies. The refresh and
 * load-more gestures of SmartRefreshLayout read that state. Jzvd playback is released when the
 * fragment pauses and when the row holding the playing video leaves the window.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.NewsInfoAdapter;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;
import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class VideoTabFragment extends BaseTabFragment {

    private final String TAG = VideoTabFragment.class.getSimpleName();

    private Context mContext;

    private RecyclerView mVideoRecycler;

    private SmartRefreshLayout mRefreshLoadLayout;

    private NewsInfoAdapter mVideoAdapter;

    /**
     * Next page number to request. It is 1 after resetLoad, is taken from the server's page info
     * on success, and is then advanced by one when more pages remain.
     */
    private int currentPage = 1;
    /**
     * Read once in onCreate, so every refresh and load-more uses the same city until the fragment
     * is created again.
     */
    private int mCurrentCityId;
    /**
     * True only when the last successful reply said more pages remain; onLoadMore checks it before
     * requesting.
     */
    private boolean isLoadMore = false;

    private TextView mNoDataTV;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public VideoTabFragment() {
    }

    public static VideoTabFragment newInstance() {
        Bundle args = new Bundle();
        VideoTabFragment fragment = new VideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getActivity is stored as mContext here, before onCreateView inflates with it.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the fragment leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_tab, container, false);

        // Must run before the two calls below, because refreshText and refreshData both use
        // mNoDataTV and mVideoAdapter, which initView creates.
        initView(view);

        refreshText();
        refreshData();

        return view;
    }

    private void initView(View view) {
        mRefreshLoadLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // currentPage was already advanced after the previous success, so this requests
                // the following page. The recycler is made visible again in case an empty first
                // page had hidden it.
                if (isLoadMore) {
                    mVideoRecycler.setVisibility(View.VISIBLE);
                    loadPageNews(currentPage, mCurrentCityId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down empties the list and starts again from page 1.
                refreshData();
            }
        });

        mVideoRecycler = view.findViewById(R.id.recycler_video);
        mVideoRecycler.setNestedScrollingEnabled(false);
        mVideoRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .build();
        mVideoRecycler.addItemDecoration(dividerItemDecoration);

        mVideoAdapter = new NewsInfoAdapter(mContext);
        // Every adapter click opens a detail page with the value it passes; position and type are
        // ignored.
        mVideoAdapter.setListener((position, type, value) -> {
            openDetailPage(value);
        });
        mVideoRecycler.setAdapter(mVideoAdapter);
        mVideoRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a player view give null here and are skipped.
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // The player is released only when the row leaving the window holds the
                    // currently playing URL and the player is not full screen. A full-screen video
                    // keeps playing while the list recycles its row.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    private void refreshData() {
        resetLoad();
        loadPageNews(currentPage, mCurrentCityId);
    }

    private void refreshText() {
        // With no activity there is no application context for reading the language JSON, so the
        // default texts stay.
        if(getActivity() == null){
            return;
        }

        String textString = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp textResp = new Gson().fromJson(textString, MultiLanguageTextResp.class);
        // A missing JSON result or a missing site config leaves the layout's own texts in place.
        TextSiteConfigResp siteResp =textResp == null ? null: textResp.getSiteConfig();
        if (siteResp == null) {
            return;
        }
        mNoDataTV.setText(siteResp.getTextNoData());
        mVideoAdapter.refreshText(siteResp);
    }

    private void openDetailPage(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        LoadActivity.openFromFragment(VideoTabFragment.this, value);
    }

    /**
     * 加载文章
     *
     * @param currentPage 页码
     * @param cityid      当前的城市id
     */
    private void loadPageNews(int currentPage, int cityid) {
        // Both callbacks stop the refresh and load-more indicators, whichever gesture started the
        // request.
        newsClientFactory.getVideoNewsList(currentPage, cityid, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // After a failure, load-more stays off until a later successful reply turns it
                // back on.
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsInfoResp info) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(info);
            }
        });
    }

    private void doLoadNewsFail() {
        // If the first page fails, refreshNews(null) shows the no-data view. A failed later page
        // passes null to loadMoreNews, which does nothing, so the rows already shown stay.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsInfoResp pageNewsInfoResp) {
        if (null == pageNewsInfoResp) {
            return;
        }
        // This is read before currentPage is overwritten below. That tells a first-page reply
        // apart from a load-more reply.
        boolean isFirstPage = this.currentPage == 1;
        PageInfoResp page = pageNewsInfoResp.getPageInfo();
        // If there is no page info, currentPage keeps its value and isLoadMore becomes false.
        this.currentPage = null == page ? this.currentPage : page.getCurrentPage();
        // 还有数据 设置刷新可用    currentPage 已经加载上了 还需要加1 载上次需要加载的内容
        isLoadMore = (null != page && this.currentPage < page.getTotalPage());

        // For example, a reply for page 1 of 3 gives 1 < 3, so load-more is enabled and
        // currentPage becomes 2. A reply for page 3 of 3 gives 3 < 3, which is false, so load-more
        // is disabled and currentPage stays 3.
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        List<NewsInfo> infoList = new ArrayList<>();
        List<NewsInfoResp> mNewsInfoList = pageNewsInfoResp.getInfoList();
        // Copies only the fields the adapter's rows use into the UI model NewsInfo.
        for (NewsInfoResp resp : mNewsInfoList) {
            NewsInfo news = new NewsInfo();
            news.setTitle(resp.getTitle());
            news.setImageUrl(resp.getSingleImageUrl());
            news.setVideoUrl(resp.getVideoUrl());
            news.setVideoDuration(resp.getVideoDuration());
            news.setType(resp.getType());
            news.setPublishDate(resp.getPublishDate());
            news.setViewNum(resp.getViewNum());
            news.setUrl(resp.getUrl());
            infoList.add(news);
        }

        // Appends rather than replacing. This works for a refresh because resetLoad already
        // emptied the adapter. An empty first page shows the no-data view instead.
        load(isFirstPage && infoList.isEmpty(), infoList);
    }

    private void refreshNews(List<NewsInfo> newsInfoList) {
        // Null or empty input hides the list and shows the no-data text. Otherwise the adapter's
        // contents are replaced.
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mVideoRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mVideoRecycler.setVisibility(View.VISIBLE);
            mVideoAdapter.refresh(newsInfoList);
        }
    }

    private void loadMoreNews(List<NewsInfo> newsInfoList) {
        // An empty or null page leaves the list and the visibility of both views unchanged.
        if (newsInfoList != null && !newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.GONE);
            mVideoRecycler.setVisibility(View.VISIBLE);
            mVideoAdapter.loadMore(newsInfoList);
        }
    }

    /**
     * 加载内容
     *
     * @param isFirst  是否是第一次加载
     * @param newsInfo 加载的内容
     */
    private void load(boolean isFirst, List<NewsInfo> newsInfo) {
        // The true branch replaces the list or shows the no-data view. The false branch only
        // appends.
        if (isFirst) {
            refreshNews(newsInfo);
        } else {
            loadMoreNews(newsInfo);
        }
    }

    public void resetLoad() {
        this.currentPage = 1;
        isLoadMore = false;
        // The list is cleared at once, so old rows disappear before the new first page arrives.
        mVideoAdapter.refresh(new ArrayList<>());
    }

}
