/*
 * Shows a paged news list for one server category, with pull-to-refresh and pull-up load-more. The
 * category id comes from the fragment arguments and the city id from SiteCityUtils, both read in
 * onCreate before any request. The paging state lives in NewsInfoLayout as a current-page counter
 * and a load-more flag. Refresh resets that state and load-more reuses it, and both call
 * loadPageNews. doLoadMoreSuccess then maps the reply into NewsInfo items and moves the counter on
 * to the next page to request, while a failure turns load-more off.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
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
import cn.calsaza.uikit.ui.widget.NewsInfoLayout;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OtherNewsTabFragment extends BaseTabFragment {
    private final String TAG = OtherNewsTabFragment.class.getSimpleName();
    /**
     * 新闻板块id key
     */
    private static final String EXTRA_CATEGORY_ID = "cn.calsaza.uikit.ui.news.OtherNewsTabFragment.categoryId";
    /**
     * Empty string when the fragment was created without arguments.
     */
    private String mNewsCategoryId;
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 刷新加载的组件
     */
    private SmartRefreshLayout mRefreshLoadLayout;
    /**
     * 其他板块新闻集合
     */
    private NewsInfoLayout mPageNewsInfoLayout;
    /**
     * 当前选择的区域id
     */
    private int mCurrentCityId;
    /**
     * 新闻http封装类
     */
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    /**
     * 新建当前fragment的实例对象
     * @param categoryId 板块id
     * @return fragment的实例对象
     */
    public static OtherNewsTabFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        OtherNewsTabFragment fragment = new OtherNewsTabFragment();
        args.putString(EXTRA_CATEGORY_ID, categoryId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 系统回调方法
     * @param savedInstanceState 系统保存的实例
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Integer.parseInt throws NumberFormatException if the stored city id is not numeric.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));

        Bundle bundle = getArguments();
        mNewsCategoryId = bundle == null ? "" : bundle.getString(EXTRA_CATEGORY_ID, "");
    }

    /**
     * 系统回调方法
     * @param inflater 布局加载器
     * @param container fragment容器
     * @param savedInstanceState 系统保存的实例
     * @return 当前fragment的布局
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before refreshText and refreshData, because both use
        // mPageNewsInfoLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_other_news_tab, container, false);
        initView(view);
        refreshText();
        refreshData();
        return view;
    }

    /**
     * 初始化布局UI
     * @param view 根view
     */
    private void initView(View view) {
        mRefreshLoadLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page requested here was already moved forward by doLoadMoreSuccess, so it is
                // the next page rather than the one just shown.
                if (mPageNewsInfoLayout.isLoadMore()) {
                    mPageNewsInfoLayout.setVisibility(View.VISIBLE);
                    loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId, mNewsCategoryId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 下拉刷新
                refreshData();
            }
        });

        mPageNewsInfoLayout = view.findViewById(R.id.layout_news);
        mPageNewsInfoLayout.setListener(this::openDetailPage);
        // Hides the tail view that the shared layout includes, so this list shows no trailing
        // footer view.
        view.findViewById(R.id.view_tail).setVisibility(View.GONE);
    }

    /**
     * 刷新新闻列表
     */
    private void refreshData() {
        // resetLoad runs before the page is read, so the request uses the page the layout holds
        // after its reset.
        mPageNewsInfoLayout.resetLoad();
        loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId, mNewsCategoryId);
    }

    /**
     * 刷新文本语言
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // Gson returns null for a null or empty JSON string, so both a missing response object and
        // a missing site config end the method without updating any text.
        String result = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(result, MultiLanguageTextResp.class);
        TextSiteConfigResp localeText = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (localeText == null) {
            return;
        }
        mPageNewsInfoLayout.refreshText(localeText);
    }

    /**
     * 新闻跳转到详情页
     * @param url 链接地址
     */
    private void openDetailPage(String url) {
        // Taps on an item with a null or empty URL are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 获取板块新闻列表
     * @param page 分页索引值
     * @param cityId 所在区域id
     * @param categoryId 当前板块id
     */
    private void loadPageNews(int page, int cityId, String categoryId) {
        // The client takes its arguments in the order category id, city id, page, unlike this
        // method's own parameter order.
        newsClientFactory.getOtherCategoryNewsList(categoryId, cityId, page, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onSuccess(PageNewsInfoResp pageNewsInfoResp) {
                // 加载完成
                mRefreshLoadLayout.finishLoadMore();
                // Both indicators are finished whichever gesture started the request, since this
                // callback cannot tell refresh from load-more.
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(pageNewsInfoResp);
            }

            @Override
            public void onFail(HNError hnError) {
                // 加载完成
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // 加载失败后禁止上拉加载
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail(mPageNewsInfoLayout);
            }
        });

    }

    /**
     * 获取列表成功的回调
     * @param pageNewsInfo 列表数据对象
     */
    private void doLoadMoreSuccess(@Nullable PageNewsInfoResp pageNewsInfo) {
        // The indicators were already finished in onSuccess, so a null reply only leaves the list
        // unchanged.
        if (pageNewsInfo == null) {
            return;
        }
        PageInfoResp pageInfoResp = pageNewsInfo.getPageInfo();
        // The server's current page wins; without page info, the layout's own counter is kept.
        int pageNumber = pageInfoResp == null ? mPageNewsInfoLayout.getCurrentPage() : pageInfoResp.getCurrentPage();

        mPageNewsInfoLayout.setCurrentPage(pageNumber);
        // Load-more is true only when page info exists and the current page is below the total.
        // For example, page 1 of 3 turns it on and moves the counter to 2, which the next
        // onLoadMore requests. Page 3 of 3 turns it off and leaves the counter at 3.
        mPageNewsInfoLayout.setLoadMore(pageInfoResp != null && mPageNewsInfoLayout.getCurrentPage() < pageInfoResp.getTotalPage());
        if (mPageNewsInfoLayout.isLoadMore()) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        List<NewsInfoResp> newsInfoRespList = pageNewsInfo.getInfoList();
        List<NewsInfo> newsInfoList = new ArrayList<>();
        // 数据映射
        for (NewsInfoResp newsInfoResp : newsInfoRespList) {
            NewsInfo newsInfo = new NewsInfo();
            // Items from this category list are never marked as top items.
            newsInfo.setTop(false);
            newsInfo.setTitle(newsInfoResp.getTitle());
            newsInfo.setDescription(newsInfoResp.getDescription());
            newsInfo.setSource(newsInfoResp.getSource());
            newsInfo.setType(newsInfoResp.getType());
            newsInfo.setPublishDate(newsInfoResp.getPublishDate());
            newsInfo.setImageUrl(newsInfoResp.getSingleImageUrl());
            newsInfo.setGroupImages(newsInfoResp.getGroupImgUrls());
            newsInfo.setViewNum(newsInfoResp.getViewNum());
            newsInfo.setLargeImage(newsInfoResp.isShowLargeImage());
            newsInfo.setUrl(newsInfoResp.getUrl());
            newsInfo.setVideoDuration(newsInfoResp.getVideoDuration());
            newsInfo.setVideoUrl(newsInfoResp.getVideoUrl());
            newsInfoList.add(newsInfo);
        }
        // true marks these items as the first page, replacing the old ones; later pages are appended.
        mPageNewsInfoLayout.load(pageNumber == 1, newsInfoList);
    }

    /**
     * 获取列表失败后的回调
     * @param newsInfoLayout 显示新闻列表的view
     */
    private void doLoadNewsFail(NewsInfoLayout newsInfoLayout) {
        if (newsInfoLayout == null) {
            return;
        }
        // A counter of 1 is treated as a failed first page, so true lets the layout replace its
        // content. Any other value is treated as a failed load-more, and false appends nothing.
        if (newsInfoLayout.getCurrentPage() == 1) {
            // 第一页加载失败
            newsInfoLayout.load(true, null);
        } else {
            // 加载更多失败
            newsInfoLayout.load(false, null);
        }
    }
}
