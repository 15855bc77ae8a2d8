/*
 * Shows the estate market news section: a title, a "next" text, a vertical list of news rows
 * separated by thin dividers, and a no-data text that takes the list's place when there is no
 * news. The views are built once in initView. After that, refreshText, refreshMore and
 * refreshEstateMarketNews update labels, links and rows independently. The "next" text, the "view
 * more" text and each adapter row all report their link to the single OnClickEstateNewsListener,
 * read at click time.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateMarketNews;
import cn.calsaza.uikit.ui.house.adapter.EstateMarketNewsAdapter;

import java.util.List;

/**
 * Describe:楼市资讯头条组件
 */
public class EstateMarketNewsLayout extends LinearLayout {

    private Context mContext;

    private TextView mTitleTextTV;
    private TextView mNextTV;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;

    private RecyclerView mMarketNewsRecycler;

    private EstateMarketNewsAdapter mEstateMarketNewsAdapter;

    private OnClickEstateNewsListener mListener;

    public interface OnClickEstateNewsListener {
        void onClickLink(String link);
    }

    public EstateMarketNewsLayout(Context context) {
        this(context, null);
    }

    public EstateMarketNewsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstateMarketNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {

        // Attaches the layout to this view and returns this view, so the lookups below search its
        // own children.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_estate_market_news, this);

        mTitleTextTV = mView.findViewById(R.id.tv_text_estate_market_news);
        mNextTV = mView.findViewById(R.id.tv_next);
        mNoDataTV = mView.findViewById(R.id.tv_no_data);
        mViewMoreTV = mView.findViewById(R.id.tv_view_more);

        mMarketNewsRecycler = mView.findViewById(R.id.recycler_estate_market_news);
        // Nested scrolling is disabled, so this list does not take part in nested scroll events
        // with its parent.
        mMarketNewsRecycler.setNestedScrollingEnabled(false);
        mMarketNewsRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint).build();
        mMarketNewsRecycler.addItemDecoration(dividerItemDecoration);

        mEstateMarketNewsAdapter = new EstateMarketNewsAdapter(mContext);
        mMarketNewsRecycler.setAdapter(mEstateMarketNewsAdapter);
    }

    /**
     * Four strings go to this view's texts. lastLookEstate is the only one passed on, to
     * EstateMarketNewsAdapter.refreshText.
     */
    public void refreshText(String title, String next, String lastLookEstate, String noData, String viewMore) {
        this.mTitleTextTV.setText(title);
        mNextTV.setText(next);
        mNoDataTV.setText(noData);
        mViewMoreTV.setText(viewMore);
        mEstateMarketNewsAdapter.refreshText(lastLookEstate);
    }

    public void refreshMore(String link) {
        // A null or empty link returns early, so "next" and "view more" stay visible and keep any
        // listeners bound by an earlier call.
        if (TextUtils.isEmpty(link)) {
            return;
        }

        // Both texts capture the same link, so tapping either one reports it identically.
        mNextTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void refreshEstateMarketNews(List<EstateMarketNews> marketNewsList) {
        // With no news, the list is hidden and the no-data text is shown. The adapter's earlier
        // rows are not cleared.
        if (marketNewsList == null || marketNewsList.isEmpty()) {
            mMarketNewsRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mMarketNewsRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mEstateMarketNewsAdapter.refresh(marketNewsList);

        // Replaced on every non-empty refresh. It routes a row's link through mListener, so a null
        // listener makes row taps do nothing.
        mEstateMarketNewsAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void setOnClickEstateNewsListener(OnClickEstateNewsListener listener) {
        mListener = listener;
    }
}
