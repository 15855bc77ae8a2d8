/*
 * Shows the estate intermediary section: a title, a "next" text, a vertical list of intermediaries
 * separated by thin dividers, and a no-data text that swaps places with the list. initView builds
 * the views once. refreshText fills the labels here and forwards four row labels to
 * EstateIntermediaryAdapter, refreshEstateIntermediary chooses between the list and the no-data
 * text, and refreshMore binds one shared link. Every click path (the two header texts and each
 * adapter row) ends in the single OnClickEstateIntermediaryListener, which is read only when the
 * click happens.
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
import cn.calsaza.uikit.model.EstateIntermediary;
import cn.calsaza.uikit.ui.house.adapter.EstateIntermediaryAdapter;

import java.util.List;

/**
 * Describe:中介超市组件
 */
public class EstateIntermediaryLayout extends LinearLayout {

    private Context mContext;

    private TextView mTitleTextTV;
    private TextView mNextTV;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;

    private RecyclerView mIntermediaryRecycler;

    private EstateIntermediaryAdapter mIntermediaryAdapter;

    private OnClickEstateIntermediaryListener mListener;

    public interface OnClickEstateIntermediaryListener {
        void onClickLink(String link);
    }

    public EstateIntermediaryLayout(Context context) {
        this(context, null);
    }

    public EstateIntermediaryLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstateIntermediaryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {

        // Attaches the layout to this view and returns this view, so the lookups below search its
        // own children.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_estate_intermediary, this);

        mTitleTextTV = mView.findViewById(R.id.tv_text_intermediary);
        mNextTV = mView.findViewById(R.id.tv_next);
        mNoDataTV = mView.findViewById(R.id.tv_no_data);
        mViewMoreTV = mView.findViewById(R.id.tv_view_more);

        mIntermediaryRecycler = mView.findViewById(R.id.recycler_intermediary);
        // Nested scrolling is disabled, so this list does not take part in nested scroll events
        // with its parent.
        mIntermediaryRecycler.setNestedScrollingEnabled(false);
        mIntermediaryRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // The divider builder is given this paint, so its color and stroke width decide the line
        // drawn between rows.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint).build();
        mIntermediaryRecycler.addItemDecoration(dividerItemDecoration);

        mIntermediaryAdapter = new EstateIntermediaryAdapter(mContext);
        mIntermediaryRecycler.setAdapter(mIntermediaryAdapter);
    }

    /**
     * Only the title, next, no-data and view-more strings land in this view. The other four go to
     * the adapter, in this order, for its rows.
     */
    public void refreshText(String title, String nextText, String noDataText, String findMoreText, String makeAppointmentText,
                            String sellHouseText, String buySellRentRentalPerText, String viewMoreText) {
        mTitleTextTV.setText(title);
        mNextTV.setText(nextText);
        mNoDataTV.setText(noDataText);
        mViewMoreTV.setText(viewMoreText);

        mIntermediaryAdapter.refreshText(findMoreText, makeAppointmentText, sellHouseText, buySellRentRentalPerText);
    }

    public void refreshMore(String link) {
        // A null or empty link returns before binding, so both header texts stay visible and keep
        // any listeners from an earlier call.
        if (TextUtils.isEmpty(link)) {
            return;
        }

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

    /**
     * Null or empty input hides the list and shows the no-data text. Earlier adapter data is not
     * cleared, only hidden.
     */
    public void refreshEstateIntermediary(List<EstateIntermediary> intermediaries) {
        if (intermediaries == null || intermediaries.isEmpty()) {
            mIntermediaryRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mIntermediaryRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mIntermediaryAdapter.refresh(intermediaries);

        // Set again after each non-empty refresh. It forwards the link picked by the adapter to
        // the same listener the header texts use, so a null listener makes row taps do nothing.
        mIntermediaryAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void setOnClickEstateIntrmediaryListener(OnClickEstateIntermediaryListener listener) {
        mListener = listener;
    }
}
