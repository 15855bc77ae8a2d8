/*
 * Builds and drives a scrolling list of posts. getView inflates the layout, hooks a bottom-reached
 * callback from the nested scroll view, and sets up a RecyclerView with an 8 dp divider and a
 * PostDetailAdapter whose item and share clicks are forwarded to the caller's listener. getView
 * must run before refreshText or load, because they use the views it assigns. The paging fields
 * are only stored and reset here; callers update them around their own requests and pass each
 * result to load, which either replaces the list or appends to it.
 */
package cn.calsaza.uikit.ui.postHome;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.PostInfo;
import cn.calsaza.uikit.ui.postHome.adapter.PostDetailAdapter;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;

import java.util.List;

public class PostDetailPresenter extends BasePresenter {

    private final String TAG = PostDetailPresenter.class.getSimpleName();

    private Activity mActivity;
    private FrameLayout mLoadingLayout;
    private RecyclerView mPostRecycler;
    private TextView mNoDataTV;
    private PostDetailAdapter mPostDetailAdapter;
    private HomeNestedScrollView mNestedScrollView;

    /**
     * Pages start at 1, and resetLoad returns to 1 together with clearing both flags.
     */
    private int currentPage = 1;
    private boolean loadMore = false;
    private boolean inLoading = false;
    private OnClickPostListener mListener;
    private OnScrollChangeListener mScrollListener;

    public PostDetailPresenter(Activity activity) {
        mActivity = activity;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isInLoading() {
        return inLoading;
    }

    public void setInLoading(boolean inLoading) {
        this.inLoading = inLoading;
    }

    public void resetLoad() {
        currentPage = 1;
        loadMore = false;
        inLoading = false;
    }

    public void completeLoadMore() {
        // The null checks let these methods run safely before getView has assigned the views.
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void scrollToTop() {
        if (mNestedScrollView != null) {
            mNestedScrollView.scrollTo(0, 0);
        }
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the caller decides where the returned view is attached.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_post, null);

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mLoadingLayout = view.findViewById(R.id.layout_in_loading);
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);

        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                // Reaching the bottom is the only scroll event passed on; onTop and onScrollChange
                // do nothing.
                if (mScrollListener != null) {
                    mScrollListener.onScrollBottom();
                }
            }

            @Override
            public void onScrollChange(int l, int t, int oldL, int oldT) {

            }
        });
        mPostRecycler = view.findViewById(R.id.recycler_post);
        // With nested scrolling off, the surrounding scroll view does the scrolling, which is what
        // makes its onBottom callback drive load-more.
        mPostRecycler.setNestedScrollingEnabled(false);
        mPostRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));

        final Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mActivity, R.color.color_f5f5f7));
        // The divider is an 8 dp stroke in the color_f5f5f7 color, converted to pixels for the
        // Paint.
        paint.setStrokeWidth(DensityUtil.dip2px(mActivity, 8.0F));

        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mActivity)
                .paint(paint)
                .build();
        mPostRecycler.addItemDecoration(dividerItemDecoration);

        mPostDetailAdapter = new PostDetailAdapter(mActivity);
        mPostRecycler.setAdapter(mPostDetailAdapter);

        mPostDetailAdapter.setOnClickItemListener(new PostDetailAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                // Clicks are dropped while no listener is set.
                if (mListener != null) {
                    mListener.onClickPost(url);
                }
            }

            @Override
            public void onClickShare(PostInfo postInfo) {
                if (mListener != null) {
                    mListener.onClickShare(postInfo);
                }
            }
        });

        return view;
    }

    public void refreshText(TextSiteConfigResp configResp) {
        // A null config leaves the current texts unchanged.
        if (configResp == null) {
            return;
        }
        mNoDataTV.setText(configResp.getTextNoData());
        mPostDetailAdapter.refreshText(configResp.getTextPersonReadNum(), configResp.getTextImgNum());
    }

    private void loadMore(List<PostInfo> postInfoList) {
        // An empty extra page changes nothing, so the list already shown and its visibility stay
        // as they are.
        if (postInfoList == null || postInfoList.isEmpty()) {
            return;
        }

        mPostRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mPostDetailAdapter.loadMore(postInfoList);

    }

    private void refresh(List<PostInfo> postInfoList) {
        // An empty first page hides the list and shows the no-data text instead.
        if (postInfoList == null || postInfoList.isEmpty()) {
            mPostRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }

        mPostRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mPostDetailAdapter.refresh(postInfoList);
    }

    /**
     * isRefresh selects between replacing the adapter's contents and appending to them.
     */
    public void load(boolean isRefresh, List<PostInfo> postInfoList) {
        if (isRefresh) {
            refresh(postInfoList);
        } else {
            loadMore(postInfoList);
        }
    }

    public void setOnClickPostListener(OnClickPostListener listener) {
        mListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollListener = listener;
    }

    public interface OnClickPostListener {
        void onClickPost(String url);

        void onClickShare(PostInfo postInfo);
    }

    public interface OnScrollChangeListener {

        void onScrollBottom();
    }
}
