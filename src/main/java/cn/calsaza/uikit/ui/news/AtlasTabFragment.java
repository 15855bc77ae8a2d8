/*
 * Shows a paged, two-column staggered grid of photo-set news for the app's current city, with
 * pull-to-refresh and load-more from a SmartRefreshLayout. refreshData resets paging and asks the
 * news client for page 1. Each response enables or disables load-more, moves currentPage on to the
 * next page to request, converts the items to NewsInfo, and either replaces the grid on the first
 * page or appends to it. currentPage and isLoadMore are the shared paging state: the load-more
 * listener reads them and the response handlers write them. Tapping an item opens its URL in
 * LoadActivity.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.realm.HNUserInfo;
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
import cn.calsaza.uikit.ui.news.adapter.NewsAtlasAdapter;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集界面
 *
 */
public class AtlasTabFragment extends BaseTabFragment {
    private final String TAG = AtlasTabFragment.class.getSimpleName();

    /**
     * The context is taken in onCreate and used for inflation, the decorations and the adapter.
     */
    private Context mContext;

    private TextView mNoDataTV;
    private RecyclerView mAtlasRecycler;
    private SmartRefreshLayout mRefreshLoadLayout;
    private NewsAtlasAdapter mAtlasAdapter;

    //当前城市ID
    private int mCurrentCityId;

    //当前用户信息,首次加载默认游客
    private String mCurrentUserId;

    //分页加载状态
    private int currentPage = 1;
    /**
     * Once a response has arrived, currentPage holds the next page to request while isLoadMore is
     * true. isLoadMore records whether the server reported pages beyond the one loaded.
     */
    private boolean isLoadMore = false;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static AtlasTabFragment newInstance() {
        Bundle args = new Bundle();
        AtlasTabFragment fragment = new AtlasTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The stored city id must be numeric, because Integer.parseInt throws on anything else,
        // including null.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        // When no user is signed in, the user id is recorded as "0".
        mCurrentUserId = null == hnUserInfo ? "0" : hnUserInfo.getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_atlas_tab, container, false);

        initView(view);

        refreshText();

        //请求数据
        refreshData();

        return view;
    }


    private void initView(View view) {

        //全局下拉刷新控件
        mRefreshLoadLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //自动加载更多
                if (isLoadMore) {
                    // This runs only when the last response reported more pages, and the request
                    // uses currentPage, which already points past the loaded pages.
                    mAtlasRecycler.setVisibility(View.VISIBLE);
                    loadPageNews(currentPage, mCurrentCityId);
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1 and empties the grid before sending the
                // request.
                refreshData();
            }
        });

        //新闻数据
        mAtlasRecycler = view.findViewById(R.id.recycler_atlas);
        mAtlasRecycler.setNestedScrollingEnabled(false);
        // The grid has two vertical columns whose items keep their own heights.
        mAtlasRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        // One transparent 10dp paint spaces the items in both directions, and showLastDivider
        // gives the last row bottom space too.
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration mAtlasVerticalDivider = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .build();

        HorizontalDividerItemDecoration mAtlaHorizontalDivider = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .showLastDivider(true)
                .build();
        mAtlasRecycler.addItemDecoration(mAtlaHorizontalDivider);
        mAtlasRecycler.addItemDecoration(mAtlasVerticalDivider);
        mAtlasAdapter = new NewsAtlasAdapter(mContext);
        mAtlasRecycler.setAdapter(mAtlasAdapter);
        mAtlasAdapter.setListener((position, type, url) -> {
            // Only the URL is used; the position and type are ignored.
            openDetailPage(url);
        });

        //无数据布局
        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // resetLoad sets currentPage to 1 first, so this always requests the first page.
        resetLoad();
        loadPageNews(currentPage, mCurrentCityId);
    }

    /**
     * 刷新页面文字
     */
    private void refreshText() {

        if (null == getActivity()) {
            return;
        }

        String str = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp resp = gson.fromJson(str, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = null == resp ? null : resp.getSiteConfig();
        if (null == siteConfig) {
            return;
        }
    }

    /**
     * 打开新闻详情
     */
    private void openDetailPage(String url) {
        // Items without a URL do nothing when tapped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 加载图集数据
     *
     * @param currentPage 页码
     * @param cityId      城市ID
     */
    private void loadPageNews(int currentPage, int cityId) {

        // Both callbacks first stop the refresh and load-more animations, whichever one was
        // running.
        newsClientFactory.getAtlasNewsList(currentPage, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {

                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // After a failure, load-more stays off until a later successful response turns it
                // back on.
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsInfoResp newsResp) {

                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(newsResp);
            }
        });
    }

    private void doLoadNewsFail() {

        // currentPage is still 1 only before the first successful response. So a failed first load
        // shows the no-data text, while a failed later page leaves the shown items alone.
        if (currentPage == 1) {
            //第一页无数据
            load(true, null);
        } else {
            //第一页以后无数据
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsInfoResp resp) {

        if (null == resp) {
            return;
        }
        // This is read before currentPage is overwritten below, because after a successful first
        // page currentPage already becomes 2.
        boolean isFirstPage = currentPage == 1;
        //判断是否需要加载更多
        PageInfoResp pageInfo = resp.getPageInfo();
        // Without page info the page number is kept, and isLoadMore ends up false.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        // Example: if the server reports page 1 of 3, load-more is enabled and currentPage becomes
        // 2. On page 3 of 3 the check fails, load-more is switched off and currentPage stays 3.
        isLoadMore = (pageInfo != null && currentPage < pageInfo.getTotalPage());
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        //处理新闻资讯列表数据
        List<NewsInfoResp> infoResps = resp.getInfoList();
        List<NewsInfo> newsInfoList = new ArrayList<>();
        // A response with no info list gives an empty page.
        if (infoResps != null) {
            for (NewsInfoResp newsResp : infoResps) {

                NewsInfo newsInfo = new NewsInfo();
                newsInfo.setTitle(newsResp.getTitle());
                newsInfo.setImageUrl(newsResp.getSingleImageUrl());
                newsInfo.setImageNum(newsResp.getImageNum());
                newsInfo.setCommentNum(newsResp.getCommentNum());
                newsInfo.setUrl(newsResp.getUrl());
                newsInfoList.add(newsInfo);
            }
        }

        // The first page replaces the list that resetLoad emptied, so an empty first page shows
        // the no-data text; later pages are appended.
        load(isFirstPage, newsInfoList);
    }

    private void refreshNews(List<NewsInfo> newsList) {

        if (newsList == null || newsList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            // An empty or null list replaces the grid with the no-data text.
            mAtlasRecycler.setVisibility(View.GONE);
            return;
        }

        mNoDataTV.setVisibility(View.GONE);
        mAtlasRecycler.setVisibility(View.VISIBLE);
        mAtlasAdapter.refresh(newsList);
    }


    private void loadMoreNews(List<NewsInfo> newsList) {

        if (newsList == null || newsList.isEmpty()) {
            // An empty later page changes nothing on screen.
            return;
        }

        mNoDataTV.setVisibility(View.GONE);
        mAtlasRecycler.setVisibility(View.VISIBLE);
        mAtlasAdapter.loadMore(newsList);
    }


    private void load(boolean isRefresh, List<NewsInfo> data) {

        if (isRefresh) {
            refreshNews(data);
        } else {
            loadMoreNews(data);
        }
    }


    //重置分页数据
    public void resetLoad() {
        currentPage = 1;
        isLoadMore = false;
        // This also empties the grid straight away, before the first page arrives.
        mAtlasAdapter.refresh(new ArrayList<NewsInfo>());
    }
}
