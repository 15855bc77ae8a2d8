/*
 * Shows the estate manager section: three heading texts, a horizontally laid-out list of managers,
 * a "view more" text and a no-data text. initView builds the list with transparent dividers that
 * only leave gaps and attaches EstateManagerAdapter. refreshText splits its nine strings between
 * these views and the adapter, refreshManager switches between the list and the no-data text, and
 * refreshMore shows or hides "view more". Taps on "view more" and on adapter items both reach the
 * one OnClickManagerListener, looked up at click time.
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
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateManager;
import cn.calsaza.uikit.ui.house.adapter.EstateManagerAdapter;

import java.util.List;

/**
 * Describe:经纪人组件
 */
public class EstateManagerLayout extends LinearLayout {

    private Context mContext;

    private TextView mViewMoreTV;
    private TextView mNoDataTV;
    private TextView mTextBuySellTV;
    private TextView mTextFindManagerTV;
    private TextView mTextSaveTimeTV;

    private RecyclerView mEstaterManagerRecycler;

    private EstateManagerAdapter mEstateManagerAdapter;

    private OnClickManagerListener mListener;

    public interface OnClickManagerListener {
        void onClickLink(String link);
    }

    public EstateManagerLayout(Context context) {
        this(context, null);
    }

    public EstateManagerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstateManagerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        // Attaches layout_house_manager to this view; the returned view is this layout itself, so
        // the lookups search its own children.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_manager, this);

        mEstaterManagerRecycler = mView.findViewById(R.id.recycler_estate_manager);
        mEstaterManagerRecycler.setNestedScrollingEnabled(false);

        mEstaterManagerRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Both paints are transparent, so the decoration paints nothing visible. Only the stroke
        // widths matter: dip2px of 10 for paint, and dip2px of 12 for paint2, which is passed to
        // startDivider and endDivider.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStrokeWidth(DensityUtil.dip2px(mContext, 12));
        paint2.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(mContext).paint(paint).startDivider(paint2).endDivider(paint2).showLastDivider(true).build();
        mEstaterManagerRecycler.addItemDecoration(decoration);
        mEstateManagerAdapter = new EstateManagerAdapter(mContext);
        mEstaterManagerRecycler.setAdapter(mEstateManagerAdapter);

        mViewMoreTV = mView.findViewById(R.id.tv_view_more);
        mNoDataTV = mView.findViewById(R.id.tv_no_data);

        mTextBuySellTV = mView.findViewById(R.id.tv_buy_sell_rent_rental);
        mTextFindManagerTV = mView.findViewById(R.id.tv_text_find_manager);
        mTextSaveTimeTV = mView.findViewById(R.id.tv_text_save_time_and_convenient);
    }

    /**
     * The first three and last two strings fill this view's texts. The middle four go to the
     * adapter in the order given.
     */
    public void refreshText(String textBuySell, String textFindManager, String textSaveTime, String derserInFreeOnline,
                            String realEstateIntermediaryFuzzyQuery, String quotationThrough, String sharingQuickTransaction,
                            String viewMoreText, String noDataText) {

        mTextBuySellTV.setText(textBuySell);
        mTextFindManagerTV.setText(textFindManager);
        mTextSaveTimeTV.setText(textSaveTime);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);
        mEstateManagerAdapter.refreshText(derserInFreeOnline, realEstateIntermediaryFuzzyQuery, quotationThrough, sharingQuickTransaction);
    }

    public void refreshMore(String link) {
        // A null or empty link hides the view-more text and leaves any older listener attached. A
        // view with GONE visibility cannot be tapped.
        if (TextUtils.isEmpty(link)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);

        // The lambda captures this call's link and reads mListener on each tap, so the listener
        // may be set before or after this call.
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void refreshManager(List<EstateManager> estateManager) {
        // Null or empty input hides the list and shows the no-data text without clearing the
        // adapter's earlier rows.
        if (estateManager == null || estateManager.isEmpty()) {
            mEstaterManagerRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mEstaterManagerRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mEstateManagerAdapter.refresh(estateManager);

        // Re-set on each non-empty refresh. Item taps pass the adapter's link to the same listener
        // as "view more".
        mEstateManagerAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void setOnClickManagerListener(OnClickManagerListener listener) {
        mListener = listener;
    }
}
