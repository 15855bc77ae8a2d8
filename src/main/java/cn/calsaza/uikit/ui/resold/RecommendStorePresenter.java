/*
 * Builds and drives a paged list of recommended stores on the same layout as the info list, with a
 * no-data message and a loading footer. getView creates the views, the store adapter and all
 * listeners, so refreshText, refreshRecommendStore and load need it called first. The caller owns
 * paging: it keeps the page number and flags here, learns from onScrollBottom that the scroll view
 * reached its end, and passes results on. load replaces or appends. refreshRecommendStore
 * replaces, but keeps the old rows when the result is empty. Store taps and dial requests go out
 * through OnClickStoreListener.
 */
package cn.calsaza.uikit.ui.resold;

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
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.resold.adapter.ResoldStoreAdapter;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;

import java.util.List;

public class RecommendStorePresenter extends BasePresenter {
    private final String TAG = RecommendStorePresenter.class.getSimpleName();

    private Activity mActivity;
    private HomeNestedScrollView mNestedScrollView;
    private RecyclerView mRecommendStoreRecycler;
    private TextView mNoDataTV;
    private FrameLayout mLoadingLayout;

    private ResoldStoreAdapter mRecommendStoreAdapter;
    private OnClickStoreListener mListener;
    private OnScrollChangeListener mScrollListener;

    /**
     * Only stored here. Nothing in this class moves the page forward, so the caller sets it before
     * each request.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    //当前所在页
    private int currentPage = 1;

    /**
     * 是否加载更多
     */
    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /**
     * Flags kept for the caller only. resetLoad clears them along with the page number.
     */
    private boolean loadMore = false;
    private boolean inLoading = false;

    public boolean isInLoading() {
        return inLoading;
    }


    public void setInLoading(boolean inLoading) {
        this.inLoading = inLoading;
    }

    /**
     * Returns to page 1 with both flags cleared.
     */
    public void resetLoad() {
        currentPage = 1;
        loadMore = false;
        inLoading = false;
    }

    /**
     * Hides the loading footer. Before getView the footer is null and this does nothing.
     */
    public void completeLoadMore() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the loading footer. Before getView this does nothing.
     */
    public void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the outer scroll view, and with it the whole list, back to the top.
     */
    public void scrollToTop() {
        if (mNestedScrollView != null) {
            mNestedScrollView.scrollTo(0, 0);
        }
    }

    public RecommendStorePresenter(Activity activity) {
        mActivity = activity;
    }


    @Override
    public View getView() {
        // Inflated without a parent, so the caller attaches the returned view, and the root's XML
        // layout params are not applied.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_resold_recommend, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);

        mLoadingLayout = view.findViewById(R.id.layout_in_loading);

        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Only the bottom event is forwarded. The top and scroll-change callbacks are left empty.
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {

                if (mScrollListener != null) {
                    mScrollListener.onScrollBottom();
                }
            }

            @Override
            public void onScrollChange(int left, int top, int oldLeft, int oldTop) {

            }
        });
        mRecommendStoreRecycler = view.findViewById(R.id.recycler_resold_recommend);
        // The list is scrolled by the outer scroll view, not by itself. End-of-list detection
        // therefore relies on that view's onBottom.
        mRecommendStoreRecycler.setNestedScrollingEnabled(false);
        mRecommendStoreRecycler.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        // Each gap between stores is an 8 dp stroke painted in the color_f5f5f7 resource colour.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mActivity, R.color.color_f5f5f7));
        paint.setStrokeWidth(DensityUtil.dip2px(mActivity, 8));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mActivity)
                .paint(paint)
                .build();
        mRecommendStoreRecycler.addItemDecoration(decoration);
        mRecommendStoreAdapter = new ResoldStoreAdapter(mActivity, 2);
        mRecommendStoreRecycler.setAdapter(mRecommendStoreAdapter);

        // Both adapter events pass straight to the listener: a tap gives the store URL, and a dial
        // gives the phone. Both are dropped while no listener is set.
        mRecommendStoreAdapter.setOnClickItemListener(new ResoldStoreAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                if (mListener != null) {
                    mListener.onClickStore(url);
                }
            }

            @Override
            public void  onDial(String phone) {
                if (mListener != null) {
                    mListener.onCallPhone(phone);
                }
            }
        });
        return view;
    }

    /**
     * Sets the no-data text and passes two configured texts to the adapter. A null config is
     * ignored. getView must come first, because the views and adapter are created there.
     */
    public void refreshText(TextSiteConfigResp config) {
        if (config == null) {
            return;
        }
        mNoDataTV.setText(config.getTextNoData());
        mRecommendStoreAdapter.refreshText(config.getTextBusiness(), config.getTextInfoCommentNum());
    }
    /**
     * A null or empty list shows the no-data text only when the adapter holds no rows. Otherwise
     * it returns and leaves the rows. For example, 5 stores shown plus an empty result keeps the 5
     * stores, while 0 shown plus an empty result shows the message.
     */
    public void refreshRecommendStore(List<ResoldStoreResp> recommendList) {

        if (recommendList == null || recommendList.isEmpty()) {
            if (mRecommendStoreAdapter.getItemCount() == 0) {
                mRecommendStoreRecycler.setVisibility(View.GONE);
                mNoDataTV.setVisibility(View.VISIBLE);
            }

            return;
        }

        mRecommendStoreRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mRecommendStoreAdapter.refresh(recommendList);

    }

    /**
     * A null or empty page appends nothing and keeps the current views, so the stores already
     * loaded stay visible.
     */
    private void loadMore(List<ResoldStoreResp> list) {

        if (list == null || list.isEmpty()) {
            return;
        }

        mRecommendStoreRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mRecommendStoreAdapter.loadMore(list);


    }
    /**
     * Unlike refreshRecommendStore, an empty result always hides the list and shows the no-data
     * text, even if rows were shown.
     */
    private void refresh(List<ResoldStoreResp> list) {
        if (list == null || list.isEmpty()) {
            mRecommendStoreRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }

        mRecommendStoreRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        mRecommendStoreAdapter.refresh(list);

    }
    /**
     * isRefresh true replaces the rows; false appends. A first page should be passed with true so
     * that an empty result can show the no-data text.
     */
    public void load(boolean isRefresh, List<ResoldStoreResp> list) {

        if (isRefresh) {
            refresh(list);
        } else {
            loadMore(list);
        }
    }

    public void setOnClickStoreListener(OnClickStoreListener listener) {
        mListener = listener;

    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mScrollListener = listener;
    }
    public interface OnClickStoreListener {
        void onClickStore(String url);
        void onCallPhone(String phone);
    }
    public interface  OnScrollChangeListener {
        void onScrollBottom();
    }
}
