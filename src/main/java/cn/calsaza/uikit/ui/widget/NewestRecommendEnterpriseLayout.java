/*
 * Compound view that inflates its own layout and shows a heading, three ad cells, a vertical list
 * of recommended enterprises and a no-data label. Callers push content in through the refresh
 * methods. refreshText sets the labels, refreshCellAds fills up to three ad cells,
 * refreshModuleUrl wires the view-more label, and refreshNewestRecommendEnterprise switches
 * between the list and the no-data label. Every click, whether on an ad cell, on view-more or on a
 * list row, reports a link string through the one listener in mListener. Each click handler reads
 * that field when the click happens, so the listener can be set before or after the refresh calls.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.ui.recruit.adapter.NewestRecommendEnterpriseAdapter;

import java.util.List;

/**
 * 首页招聘-最新推荐企业布局
 */

public class NewestRecommendEnterpriseLayout extends LinearLayout {

    private Context mContext;
    /**
     * Read inside each click lambda rather than captured, so while it is null every click is
     * ignored, and a later setOnClickEnterpriseListener call also reaches views wired earlier.
     */
    private OnClickEnterpriseListener mListener;
    // 热门广告
    private AdvDraweeViewLayout mCellAdIV1;
    // 热门广告
    private AdvDraweeViewLayout mCellAdIV2;
    // 热门广告
    private AdvDraweeViewLayout mCellAdIV3;
    // 无数据
    private TextView mNoDataTV;
    // 查看更多
    private TextView mViewMoreTV;
    // 最新推荐企业文本
    private TextView mNewestEnterpriseTextTV;
    // 最新推荐企业列表
    private RecyclerView mEnterpriseRecycler;
    // 最新推荐企业列表适配器
    private NewestRecommendEnterpriseAdapter mRecommendEnterpriseAdapter;

    public NewestRecommendEnterpriseLayout(Context context) {
        this(context, null);
    }

    public NewestRecommendEnterpriseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewestRecommendEnterpriseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The other two constructors chain to this one, so every construction path has inflated
        // the layout and found all views before any refresh method can run.
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout and returns this view, so the lookups below search those children.
        View enterpriseView = LayoutInflater.from(mContext).inflate(R.layout.layout_newest_recommend_enterprise, this);
        mCellAdIV1 = enterpriseView.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = enterpriseView.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = enterpriseView.findViewById(R.id.iv_cell_ad3);
        mNoDataTV = enterpriseView.findViewById(R.id.tv_no_data);
        mViewMoreTV = enterpriseView.findViewById(R.id.tv_show_more);
        mNewestEnterpriseTextTV = enterpriseView.findViewById(R.id.tv_text_newest_enterprise);
        mEnterpriseRecycler = enterpriseView.findViewById(R.id.recycler_newest_recommend_enterprise);
        // With nested scrolling turned off, the list does not take part in a parent's nested
        // scrolling.
        mEnterpriseRecycler.setNestedScrollingEnabled(false);
        mEnterpriseRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The divider paint sets the gap between rows: a 10dp stroke converted to pixels by
        // DensityUtil.dip2px, drawn in the color resource R.color.transparent.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        mEnterpriseRecycler.addItemDecoration(dividerItemDecoration);
        mRecommendEnterpriseAdapter = new NewestRecommendEnterpriseAdapter(mContext);
        mEnterpriseRecycler.setAdapter(mRecommendEnterpriseAdapter);
    }

    public void refreshText(String newestRecommendEnterprise, String viewRecommendEnterprise, String showMore, String noData) {
        mNewestEnterpriseTextTV.setText(newestRecommendEnterprise);
        mViewMoreTV.setText(showMore);
        mNoDataTV.setText(noData);
        // Only the view-more text for the rows goes to the adapter; the other three strings stay
        // on this view's own labels.
        mRecommendEnterpriseAdapter.refreshText(viewRecommendEnterprise);
    }

    public void refreshModuleUrl(String moduleUrl) {
        // A null or empty URL returns before a listener is installed, so the view-more label keeps
        // the listener from an earlier call, or has none.
        if (TextUtils.isEmpty(moduleUrl)) {
            return;
        }
        mViewMoreTV.setOnClickListener(view -> {
            if (mListener != null) {
                // The suffix is appended as is: a moduleUrl of base gives base/company.html, and
                // base/ would give base//company.html, because no slash is checked.
                mListener.onClickLink(moduleUrl + "/company.html");
            }
        });
    }

    public void refreshCellAds(List<ImageAdResp> imageAds) {
        // A null or empty list returns without touching any cell, so earlier images and click
        // handlers stay in place.
        if (imageAds == null || imageAds.isEmpty()) {
            return;
        }
        // The size decides how many cells are filled. A two-item list fills cells 1 and 2 and
        // leaves cell 3 as it was, and items past the third are ignored.
        int len = imageAds.size();
        ImageAdResp adResp1 = imageAds.get(0);
        // A null entry still refreshes its cell, with an empty image URL, no ad tag and
        // ADV_BOTTOM_RIGHT as the mark position, and a click on it then reports an empty link.
        mCellAdIV1.refreshAdv(adResp1 == null ? "" : adResp1.getImgUrl(), adResp1 != null && adResp1.isShowAdvTag(), adResp1 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp1.getAdvMarkPosition());
        // The lambda captures this call's adResp1, so a click reports the link of the entry passed
        // in the latest refresh.
        mCellAdIV1.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickLink(adResp1 == null ? "" : adResp1.getLink());
            }
        });
        // The second cell is touched only when at least two entries exist.
        if (len > 1) {
            ImageAdResp adResp2 = imageAds.get(1);
            mCellAdIV2.refreshAdv(adResp2 == null ? "" : adResp2.getImgUrl(), adResp2 != null && adResp2.isShowAdvTag(), adResp2 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp2.getAdvMarkPosition());
            mCellAdIV2.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(adResp2 == null ? "" : adResp2.getLink());
                }
            });
        }
        // The third cell is touched only when at least three entries exist.
        if (len > 2) {
            ImageAdResp adResp3 = imageAds.get(2);
            mCellAdIV3.refreshAdv(adResp3 == null ? "" : adResp3.getImgUrl(), adResp3 != null && adResp3.isShowAdvTag(), adResp3 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp3.getAdvMarkPosition());
            mCellAdIV3.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(adResp3 == null ? "" : adResp3.getLink());
                }
            });
        }
    }

    public void refreshNewestRecommendEnterprise(List<NewestEnterprise> newestEnterpriseList) {
        if (newestEnterpriseList == null || newestEnterpriseList.isEmpty()) {
            // On an empty result the list is only hidden, and the adapter keeps its earlier items.
            mEnterpriseRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
        } else {
            mEnterpriseRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mRecommendEnterpriseAdapter.refresh(newestEnterpriseList);
            // The row click listener is set again on each non-empty refresh and forwards each
            // row's link unchanged to mListener.
            mRecommendEnterpriseAdapter.setOnClickItemListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; a null argument silences every click.
     */
    public void setOnClickEnterpriseListener(OnClickEnterpriseListener listener) {
        mListener = listener;
    }


    /**
     * A single abstract method, so callers can pass a lambda.
     */
    @FunctionalInterface
    public interface OnClickEnterpriseListener {
        void onClickLink(String link);
    }
}
