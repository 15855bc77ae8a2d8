/*
 * Shows one category's media as a paged, pull-to-refresh list and lets a logged-in user follow a
 * media item or open its detail page. onCreate reads the city id, the user id ("0" when nobody is
 * logged in) and the category id, and onCreateView then builds the views, applies localized text
 * and requests page 1. Every page result goes through doLoadMoreSuccess, which updates currentPage
 * and isLoadMore, the state the load-more listener reads, and then either replaces the adapter's
 * list for the first page or appends to it. A pull-to-refresh restarts the cycle from page 1
 * through resetLoad.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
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

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.MediaAdapter;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 媒体分类页
 */
public class ClassifiedMediaFragment extends BaseTabFragment {

    /**
     * Bundle key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String EXTRA_MEDIA_CATEGORY_ID = "cn.calsaza.uikit.ui.news.ClassifiedMediaFragment.mediaCategoryId";

    private Context mContext;
    private RecyclerView mMediaRecycler;
    private MediaAdapter mMediaAdapter;
    private TextView mNoDataTV;
    private SmartRefreshLayout mRefreshLoadLayout;

    /**
     * Page to request next: 1 after resetLoad, then taken from the server's page info and moved
     * one ahead while more pages remain.
     */
    private int currentPage = 1;
    /**
     * True only when the last page info reported currentPage below totalPage; onLoadMore sends no
     * request while it is false.
     */
    private boolean isLoadMore = false; //是否加载更多

    /**
     * "0" means no logged-in user, and the adapter listener then ignores every action.
     */
    private String mCurrentUserId; //当前登录用户id
    private int mCurrentCityId; //定位Id
    private String mCategoryId; //媒体分类id

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    /**
     * The id travels in the arguments Bundle, so it is still there when the framework re-creates
     * the fragment.
     */
    public static ClassifiedMediaFragment newInstance(String mediaCategoryId) {
        Bundle data = new Bundle();
        data.putString(EXTRA_MEDIA_CATEGORY_ID, mediaCategoryId);

        ClassifiedMediaFragment fragment = new ClassifiedMediaFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // The stored city id must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException here.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        mCurrentUserId = hnUserInfo == null ? "0" : hnUserInfo.getUserId();

        Bundle arguments = getArguments();
        // With no arguments or no key the id falls back to "0", the same id MediaTabFragment uses
        // for its default "all" page.
        mCategoryId = arguments == null ? "0" : arguments.getString(EXTRA_MEDIA_CATEGORY_ID, "0");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frament_classified_media, container, false);

        // initView must run first because refreshText and refreshData use the adapter, the no-data
        // view and the refresh layout it assigns.
        initView(view);
        refreshText();
        refreshData();

        return view;
    }

    private void initView(View view) {

        mMediaRecycler = view.findViewById(R.id.recycler_media);
        mMediaRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mMediaAdapter = new MediaAdapter(mContext);
        mMediaRecycler.setAdapter(mMediaAdapter);
        mMediaAdapter.setListener((position, action, data) -> {
            // Guests get neither follow nor detail actions.
            if ("0".equals(mCurrentUserId)) return;
            switch (action) {
                // The adapter's action codes: NAME_MEDIA_ID carries the media id as data,
                // NAME_MEDIA_URL carries the detail URL.
                case MediaAdapter.NAME_MEDIA_ID:
                    //关注
                    refreshConcernMediaStatus(position, mCurrentUserId, (String) data);
                    break;
                case MediaAdapter.NAME_MEDIA_URL:
                    //媒体详情
                    String detailUrl = (String) data;
                    // Empty or null URLs are dropped inside openDetailPage.
                    openDetailPage(detailUrl);
                    break;
            }
        });
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mRefreshLoadLayout = view.findViewById(R.id.refreshLayout);
        NewsFooter newsFooter = new NewsFooter(mContext);
        // The footer is what the layout shows while a load-more request is running.
        mRefreshLoadLayout.setRefreshFooter(newsFooter);
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After the last page, or right after a reset, a load-more gesture sends no
                // request.
                if (isLoadMore) {
                    mMediaRecycler.setVisibility(View.VISIBLE);
                    loadPageMedia(currentPage, mCurrentUserId, mCurrentCityId, mCategoryId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

    }

    private void refreshData() {
        // resetLoad comes first so page 1 is requested and the old items are cleared before the
        // result arrives.
        resetLoad();
        loadPageMedia(currentPage, mCurrentUserId, mCurrentCityId, mCategoryId);
    }

    private void refreshText() {
        if (getActivity() == null) return;
        // The localized texts are stored as one JSON string; when it parses to null or has no site
        // config, the current texts stay.
        String textZipStr = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();

        MultiLanguageTextResp textResp = gson.fromJson(textZipStr, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = textResp == null ? null : textResp.getSiteConfig();
        if (configResp == null) return;
        mNoDataTV.setText(configResp.getTextNoData());
        mNoDataTV.setText(configResp.getTextNoData());

        //media
        mMediaAdapter.refreshText(configResp);
    }

    private void openDetailPage(String detailUrl) {
        if (TextUtils.isEmpty(detailUrl)) {
            return;
        }

        // Opens the detail URL in LoadActivity, started from this fragment.
        LoadActivity.openFromFragment(this, detailUrl);
    }

    /**
     * 刷新媒体关注状态
     *
     * @param position
     * @param userId
     * @param mediaId
     */
    private void refreshConcernMediaStatus(int position, String userId, String mediaId) {
        // On success the adapter updates the item at position for mediaId; a failure leaves the
        // list unchanged.
        newsClientFactory.concernMedia(userId, mediaId, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String result) {
                mMediaAdapter.refreshMediaConcern(position, mediaId);
            }

            @Override
            public void onFail(HNError error) {

            }
        });

    }

    /**
     * 加载某一分页媒体列表
     *
     * @param page     页码
     * @param userId   用户id
     * @param cityId   城市id
     * @param mediaTid 媒体分类id
     */
    private void loadPageMedia(int page, String userId, int cityId, String mediaTid) {
        // Both callbacks stop the refresh and load-more indicators first, whichever gesture
        // started the request.
        newsClientFactory.getClassifiedMediaList(page, userId, mediaTid, cityId, new HNCallback<PageNewsMediaResp, HNError>() {

            @Override
            public void onFail(HNError error) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // After a failure load more stays off until a later successful page re-enables it;
                // a pull-to-refresh restarts from page 1.
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsMediaResp pageNews) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(pageNews);
            }
        });
    }


    /**
     * 加载失败
     */
    private void doLoadNewsFail() {
        // A first-page failure shows the no-data view through refreshMedia(null); a later failure
        // passes null to loadMoreMedia, which returns and keeps the loaded items.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    /**
     * 请求分页媒体成功
     *
     * @param pageNewsResp 分页数据
     */
    private void doLoadMoreSuccess(PageNewsMediaResp pageNewsResp) {

        // A null response leaves currentPage, isLoadMore and the list untouched.
        if (pageNewsResp == null) {
            return;
        }
        // Read before currentPage is overwritten, so it describes the page that was requested.
        boolean isFirstPage = currentPage == 1;
        PageInfoResp pageInfo = pageNewsResp.getPageInfo();
        // Example: page info 2 of 5 gives isLoadMore true and currentPage 3 for the next request;
        // 5 of 5 turns load more off. Without page info currentPage stays and load more ends.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        isLoadMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }
        // The first page replaces the list that resetLoad emptied, so an empty first page shows
        // the no-data view; later pages are appended.
        load(isFirstPage, pageNewsResp.getMediaList());
    }

    /**
     * 刷新数据
     *
     * @param mediaList
     */
    private void refreshMedia(List<NewsMediaResp> mediaList) {
        // The adapter is not touched here, so on an empty page it keeps the empty list set by
        // resetLoad.
        if (mediaList == null || mediaList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mMediaRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mMediaRecycler.setVisibility(View.VISIBLE);
            mMediaAdapter.refresh(mediaList);
        }
    }

    private void loadMoreMedia(List<NewsMediaResp> mediaList) {
        // An empty later page adds nothing and keeps the current views.
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mMediaRecycler.setVisibility(View.VISIBLE);
        mMediaAdapter.loadMore(mediaList);
    }

    private void load(boolean isRefresh, List<NewsMediaResp> mediaList) {
        if (isRefresh) {
            refreshMedia(mediaList);
        } else {
            loadMoreMedia(mediaList);
        }
    }

    /**
     * Uses mMediaAdapter, so it may only run after initView.
     */
    public void resetLoad() {
        currentPage = 1;
        isLoadMore = false;
        mMediaAdapter.refresh(new ArrayList<>());
    }

}
