/*
 * Shows short videos in a two-column staggered grid, loaded page by page from the server, with
 * pull-to-refresh, load-more and a like action on each item. onCreate caches the city id and the
 * user id ("0" for a guest). onCreateView builds the views and then requests page 1; later pages
 * are requested from the refresh layout's load-more callback. currentPage and isLoadMore are
 * shared by refreshData, the load-more listener and the request callback: each successful response
 * sets the next page number and whether more pages exist. Page 1 replaces the adapter contents and
 * switches between the list and the no-data text, while later pages are appended.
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
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.NewsShortVideoAdapter;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频界面：两列的小视频列表，可点赞
 */
public class ShortVideoTabFragment extends BaseTabFragment {

    /**
     * Used as the prefix of the log line written when a like request fails.
     */
    private final String TAG = ShortVideoTabFragment.class.getSimpleName();

    private Context mContext;

    private TextView mNoDataTV;
    private RecyclerView mShortVideoRecycler;
    private SmartRefreshLayout mRefreshLoadLayout;
    private NewsShortVideoAdapter mShortVideoAdapter;

    //当前城市ID
    private int mCurrentCityId;

    //当前用户id，未登录为游客 "0"
    private String mCurrentUserId;

    //分页加载状态，currentPage 为下一次请求的页码
    private int currentPage = 1;
    /**
     * True only after a successful response for a page that is not the last one; while it is
     * false, onLoadMore ignores the gesture.
     */
    private boolean isLoadMore = false;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static ShortVideoTabFragment newInstance() {
        return new ShortVideoTabFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The stored city id must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on anything else.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        // The user id is read only once, here, so this instance keeps sending "0" even if the user
        // logs in after it was created.
        mCurrentUserId = null == hnUserInfo ? "0" : hnUserInfo.getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video_tab, container, false);
        initView(view);
        // Each time the view is created the list starts again from page 1, because refreshData
        // resets the paging fields first.
        refreshData();
        return view;
    }

    private void initView(View view) {
        mRefreshLoadLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If a load-more gesture arrives while isLoadMore is false, no request is sent.
                if (isLoadMore) {
                    loadPageShortVideo(currentPage, mCurrentCityId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull gesture discards the paging state and requests page 1 again.
                refreshData();
            }
        });

        mShortVideoRecycler = view.findViewById(R.id.recycler_short_video);
        // Uses two columns laid out vertically, so items of different heights stack in a staggered
        // way.
        mShortVideoRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // 透明的 6dp 间距
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 6));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        mShortVideoRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .showLastDivider(true)
                .build());
        mShortVideoRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .build());
        mShortVideoAdapter = new NewsShortVideoAdapter(mContext);
        mShortVideoRecycler.setAdapter(mShortVideoAdapter);
        // The adapter reports the kind of action in type. For NAME_IS_UP, data is the item id; for
        // NAME_DETAIL_URL, data is the item URL. Any other type is ignored.
        mShortVideoAdapter.setListener((position, type, data) -> {
            if (type == NewsShortVideoAdapter.NAME_IS_UP) {
                upShortVideo(position, (String) data);
            } else if (type == NewsShortVideoAdapter.NAME_DETAIL_URL) {
                openDetailPage((String) data);
            }
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
    }

    private void openDetailPage(String url) {
        // An item with a null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 点赞或取消点赞；服务端成功后才切换条目的点赞状态
     */
    private void upShortVideo(int position, String id) {
        // If the position is stale (NO_POSITION) or the id is missing, no request is sent.
        if (position == RecyclerView.NO_POSITION || TextUtils.isEmpty(id)) {
            return;
        }
        newsClientFactory.upShortVideo(mCurrentUserId, id, new HNCallback<Integer, HNError>() {
            @Override
            public void onSuccess(Integer upNum) {
                // The list may have been refreshed, and become shorter, while the request was in
                // flight, so an index past the end is dropped.
                if (mShortVideoAdapter == null || position >= mShortVideoAdapter.getItemCount()) {
                    return;
                }
                mShortVideoAdapter.refreshShortVideoUp(position);
            }

            @Override
            public void onFail(HNError hnError) {
                // On failure the like state of the item is left unchanged and only a log line is
                // written.
                Logger.i(TAG + ", up short video failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }
        });
    }

    /**
     * 从第一页重新加载
     */
    private void refreshData() {
        currentPage = 1;
        // Load-more stays blocked from this point until the page 1 response says whether more
        // pages exist.
        isLoadMore = false;
        loadPageShortVideo(currentPage, mCurrentCityId);
    }

    private void loadPageShortVideo(int page, int cityId) {
        newsClientFactory.getShortVideoNewsList(page, mCurrentUserId, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onSuccess(PageNewsInfoResp resp) {
                if (mRefreshLoadLayout == null) {
                    return;
                }
                // Both indicators are finished because either a pull or a load-more gesture may
                // have started this request.
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();

                PageInfoResp pageInfo = resp.getPageInfo();
                // For example, page 2 with totalPage 3 gives true, and page 3 gives false. A
                // missing pageInfo also gives false, which disables load-more.
                isLoadMore = pageInfo != null && page < pageInfo.getTotalPage();
                mRefreshLoadLayout.setEnableLoadMore(isLoadMore);
                // On success the next request always asks for the page after the one just
                // received.
                currentPage = page + 1;

                List<NewsInfo> shortVideoList = toNewsInfoList(resp.getInfoList());
                // Only page 1 replaces the list and updates the no-data view. An empty later page
                // changes nothing on screen.
                if (page == 1) {
                    refreshShortVideo(shortVideoList);
                } else if (!shortVideoList.isEmpty()) {
                    mShortVideoAdapter.loadMore(shortVideoList);
                }
            }

            @Override
            public void onFail(HNError hnError) {
                if (mRefreshLoadLayout == null) {
                    return;
                }
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // After a failure, load-more stays off until a pull-to-refresh starts again from
                // page 1.
                mRefreshLoadLayout.setEnableLoadMore(false);
                // 第一页失败显示无数据，之后的页保留已加载的小视频
                if (page == 1) {
                    refreshShortVideo(new ArrayList<>());
                }
            }
        });
    }

    /**
     * An empty list hides the grid and shows the no-data text; any other list does the reverse. In
     * both cases the adapter receives the new list.
     */
    private void refreshShortVideo(List<NewsInfo> shortVideoList) {
        if (shortVideoList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mShortVideoRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mShortVideoRecycler.setVisibility(View.VISIBLE);
        }
        mShortVideoAdapter.refresh(shortVideoList);
    }

    /**
     * 小视频的上传者取资讯来源
     */
    private List<NewsInfo> toNewsInfoList(List<NewsInfoResp> respList) {
        List<NewsInfo> newsInfoList = new ArrayList<>();
        // A null response list becomes an empty list, so a page 1 response with no items shows the
        // no-data text.
        if (respList == null) {
            return newsInfoList;
        }
        for (NewsInfoResp newsResp : respList) {
            // Null entries are skipped, so the result can be shorter than the response list.
            if (newsResp == null) {
                continue;
            }
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setId(newsResp.getId());
            newsInfo.setTitle(newsResp.getTitle());
            newsInfo.setImageUrl(newsResp.getSingleImageUrl());
            newsInfo.setUploader(newsResp.getSource());
            newsInfo.setUpNum(newsResp.getUpNum());
            newsInfo.setUrl(newsResp.getUrl());
            newsInfoList.add(newsInfo);
        }
        return newsInfoList;
    }
}
