/*
 * Compound view for the newest recruit positions: a heading, a banner ad, a paged vertical list, a
 * loading overlay and a no-data label. refreshText fills the labels and passes four category
 * strings to the list adapter. showInLoading reveals the loading layout, and
 * refreshNewestRecruitPosition hides it again while it decides whether to replace the list or
 * append to it and which of the list and no-data label to show. Row clicks forward a link through
 * mListener, which is read at click time, so the listener may be set at any point.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.ui.recruit.adapter.NewestRecruitPositionAdapter;

import java.util.List;

/**
 * 首页最新招聘岗位布局
 */

public class NewestRecruitPositionLayout extends LinearLayout {

    private Context mContext;
    // 点击岗位监听
    private OnClickPositionListener mListener;
    // 最新招聘岗位文本
    private TextView mNewestPositionTextTV;
    // 无数据
    private TextView mNoDataTV;
    // 加载中布局
    private FrameLayout mInLoadingLayout;
    // 加载中文本
    private TextView mInLoadingTV;
    // 最新招聘岗位列表
    private RecyclerView mPositionRecycler;
    // 最新招聘岗位列表适配器
    private NewestRecruitPositionAdapter mPositionAdapter;
    // banner图
    private AdvDraweeViewLayout mBannerIV;

    public NewestRecruitPositionLayout(Context context) {
        this(context, null);
    }

    public NewestRecruitPositionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewestRecruitPositionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Every constructor chains here, so all views are found before a refresh method can be
        // called.
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the children to this LinearLayout and returns
        // this view for the lookups.
        View positionView = LayoutInflater.from(mContext).inflate(R.layout.layout_newest_recruit_position, this);
        mNoDataTV = positionView.findViewById(R.id.tv_no_data);
        mNewestPositionTextTV = positionView.findViewById(R.id.tv_text_newest_position);
        mPositionRecycler = positionView.findViewById(R.id.recycler_newest_recruit_position);
        // With nested scrolling turned off, the list does not take part in a parent's nested
        // scrolling.
        mPositionRecycler.setNestedScrollingEnabled(false);
        mPositionRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint paint = new Paint();
        // A 10dp stroke in R.color.transparent sets the spacing between position rows.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .build();
        mPositionRecycler.addItemDecoration(dividerItemDecoration);
        mPositionAdapter = new NewestRecruitPositionAdapter(mContext);
        mPositionRecycler.setAdapter(mPositionAdapter);
        // These lookups come after the adapter is set, but they still finish inside the
        // constructor, before showInLoading or a refresh can touch them.
        mInLoadingLayout = positionView.findViewById(R.id.layout_in_loading);
        mInLoadingTV = positionView.findViewById(R.id.tv_in_loading);
        mBannerIV = positionView.findViewById(R.id.iv_banner);
    }

    public void refreshText(String text, String inLoading, String regularRecruiting, String regularOneDay,
                            String temporary, String internship, String noData) {
        mNewestPositionTextTV.setText(text);
        mNoDataTV.setText(noData);
        mInLoadingTV.setText(inLoading);
        // The four category labels are passed to the adapter for its rows; this view keeps only
        // the heading, no-data and loading texts.
        mPositionAdapter.refreshText(regularRecruiting, regularOneDay, temporary, internship);
    }

    public void showInLoading() {
        // This shows the overlay only; nothing here hides it, so it stays visible until
        // refreshNewestRecruitPosition runs.
        if (mInLoadingLayout != null) {
            mInLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void refreshBanner(ImageAdResp banner) {
        // A null banner returns early, and the previous banner image stays.
        if (banner == null) {
            return;
        }
        mBannerIV.refreshAdv(banner.getImgUrl(), banner.isShowAdvTag(), banner.getAdvMarkPosition());
    }

    /**
     * isRefresh true replaces the adapter's items and false appends them. An empty or null result
     * leaves the items in the adapter; on a refresh it switches to the no-data view, while on a
     * load-more the rows already shown stay. Both branches hide the loading layout.
     */
    public void refreshNewestRecruitPosition(boolean isRefresh, List<JobApplyHunting> newestRecruitPositions) {
        if (newestRecruitPositions == null || newestRecruitPositions.isEmpty()) {
            // For example, an empty page on a load-more leaves the list visible and the no-data
            // label hidden, while an empty refresh shows the label instead.
            mPositionRecycler.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
            mNoDataTV.setVisibility(isRefresh ? View.VISIBLE : View.GONE);
            mInLoadingLayout.setVisibility(View.GONE);
        } else {
            mPositionRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);
            mInLoadingLayout.setVisibility(View.GONE);
            if (isRefresh) {
                mPositionAdapter.refresh(newestRecruitPositions);
            } else {
                mPositionAdapter.loadMore(newestRecruitPositions);
            }
            // The row click listener is reinstalled on every non-empty page and forwards the row's
            // link to mListener.
            mPositionAdapter.setOnClickItemListener(link -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    public void setOnClickPositionListener(OnClickPositionListener listener) {
        // Replaces any earlier listener; a null argument makes row clicks do nothing.
        mListener = listener;
    }

    @FunctionalInterface
    public interface OnClickPositionListener {
        void onClickLink(String link);
    }
}
