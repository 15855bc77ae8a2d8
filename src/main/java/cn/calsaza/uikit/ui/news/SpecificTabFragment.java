/*
 * Shows a vertical, paged list of topics, with pull-to-refresh and load-more. onCreate caches the
 * city id, and onCreateView builds the views, applies language-pack texts to the no-data label and
 * the adapter, and then requests page 1. currentPage and isLoadMore are shared by refreshData, the
 * load-more listener and the request callback in the same way as in the short-video tab. Each
 * response item is converted into a NewsSpecificInfo, and its article list is copied only when it
 * is non-empty. Tapping an item opens its URL in LoadActivity.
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
import cn.calsaza.nativeui.server.resp.NewsSpecificResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.NewsSpecificAdapter;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题界面：分页的专题列表，带文章的专题显示文章列表，否则显示封面
 */
public class SpecificTabFragment extends BaseTabFragment {

    private Context mContext;

    private TextView mNoDataTV;
    private RecyclerView mSpecificRecycler;
    private SmartRefreshLayout mRefreshLoadLayout;
    private NewsSpecificAdapter mSpecificAdapter;

    //当前城市ID
    private int mCurrentCityId;

    //分页加载状态，currentPage 为下一次请求的页码
    private int currentPage = 1;
    /**
     * Becomes true only after a successful page that is not the last one; onLoadMore sends nothing
     * while it is false.
     */
    private boolean isLoadMore = false;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static SpecificTabFragment newInstance() {
        return new SpecificTabFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Integer.parseInt throws NumberFormatException if the stored city id is not a decimal
        // integer string.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specific_tab, container, false);
        initView(view);
        // Must run after initView, because it writes to mNoDataTV and mSpecificAdapter, which
        // initView creates.
        refreshText();
        // The list restarts from page 1 every time the view is created.
        refreshData();
        return view;
    }

    private void initView(View view) {
        mRefreshLoadLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    loadPageSpecific(currentPage, mCurrentCityId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        mSpecificRecycler = view.findViewById(R.id.recycler_specific_tab);
        mSpecificRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Items are separated by an 8dp gap drawn in the divider color resource.
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 8));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        mSpecificRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .build());
        mSpecificAdapter = new NewsSpecificAdapter(mContext);
        mSpecificRecycler.setAdapter(mSpecificAdapter);
        // The click type is ignored; every click is treated as a request to open the URL.
        mSpecificAdapter.setOnClickItemListener((position, type, url) -> openDetailPage(url));

        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    private void refreshText() {
        // Without an attached activity there is no application context to read the language pack
        // from, so the texts are left as laid out.
        if (getActivity() == null) {
            return;
        }
        String str = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        // Gson returns null for a null or empty JSON string, which the next line treats the same
        // as a missing site config.
        MultiLanguageTextResp resp = new Gson().fromJson(str, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = resp == null ? null : resp.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        // Only the no-data label and the adapter texts come from the language pack; all other
        // texts stay as defined in the layout.
        mNoDataTV.setText(siteConfig.getTextNoData());
        mSpecificAdapter.refreshText(siteConfig);
    }

    private void openDetailPage(String url) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 从第一页重新加载
     */
    private void refreshData() {
        currentPage = 1;
        // load-more stays blocked until the page 1 response arrives and says whether more pages
        // exist.
        isLoadMore = false;
        loadPageSpecific(currentPage, mCurrentCityId);
    }

    private void loadPageSpecific(int page, int cityId) {
        newsClientFactory.getSpecificList(page, cityId, new HNCallback<PageNewsSpecificResp, HNError>() {
            @Override
            public void onSuccess(PageNewsSpecificResp resp) {
                if (mRefreshLoadLayout == null) {
                    return;
                }
                // Both indicators are finished, since a pull or a load-more gesture could have
                // started the request.
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();

                PageInfoResp pageInfo = resp.getPageInfo();
                // For example, page 1 with totalPage 1 gives false and turns off load-more; page 1
                // with totalPage 4 gives true, and the next request asks for page 2.
                isLoadMore = pageInfo != null && page < pageInfo.getTotalPage();
                mRefreshLoadLayout.setEnableLoadMore(isLoadMore);
                currentPage = page + 1;

                List<NewsSpecificInfo> specificList = toSpecificInfoList(resp.getSpecificRespList());
                // Page 1 replaces the list and updates the no-data view. Later pages append, and
                // an empty later page is ignored.
                if (page == 1) {
                    refreshSpecific(specificList);
                } else if (!specificList.isEmpty()) {
                    mSpecificAdapter.loadMore(specificList);
                }
            }

            @Override
            public void onFail(HNError hnError) {
                if (mRefreshLoadLayout == null) {
                    return;
                }
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // After a failure, further pages can only be fetched once a pull-to-refresh has
                // reloaded page 1.
                mRefreshLoadLayout.setEnableLoadMore(false);
                // 第一页失败显示无数据，之后的页保留已加载的专题
                if (page == 1) {
                    refreshSpecific(new ArrayList<>());
                }
            }
        });
    }

    private void refreshSpecific(List<NewsSpecificInfo> specificList) {
        // Switches between the no-data label and the list depending on whether the new list is
        // empty, then hands the list to the adapter.
        if (specificList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mSpecificRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mSpecificRecycler.setVisibility(View.VISIBLE);
        }
        mSpecificAdapter.refresh(specificList);
    }

    /**
     * 带文章的专题按多文章样式显示，没有文章的按单个专题（封面）显示
     */
    private List<NewsSpecificInfo> toSpecificInfoList(List<NewsSpecificResp> respList) {
        List<NewsSpecificInfo> specificList = new ArrayList<>();
        // A null response list gives an empty result, and on page 1 that shows the no-data label.
        if (respList == null) {
            return specificList;
        }
        for (NewsSpecificResp itemResp : respList) {
            // Null response entries are skipped.
            if (itemResp == null) {
                continue;
            }
            NewsSpecificInfo specificInfo = new NewsSpecificInfo();
            specificInfo.setTypename(itemResp.getTypename());
            specificInfo.setDescription(itemResp.getDescription());
            specificInfo.setViewNum(itemResp.getViewNum());
            specificInfo.setPublishDate(itemResp.getPublishDate());
            specificInfo.setImage(itemResp.getImage());
            specificInfo.setUrl(itemResp.getUrl());
            // The article list is copied only when it is present and non-empty; otherwise the
            // field keeps the default value of NewsSpecificInfo.
            if (itemResp.getPageNewsSpecificArticleResp() != null
                    && itemResp.getPageNewsSpecificArticleResp().getSpecificArticleRespList() != null
                    && !itemResp.getPageNewsSpecificArticleResp().getSpecificArticleRespList().isEmpty()) {
                specificInfo.setMulSpecificItemList(itemResp.getPageNewsSpecificArticleResp().getSpecificArticleRespList());
            }
            specificList.add(specificInfo);
        }
        return specificList;
    }
}
