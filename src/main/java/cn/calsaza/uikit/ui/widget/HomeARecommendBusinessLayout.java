/*
 * Builds a home section with a title, a "view more" entry, a no-data message and a fully expanded
 * vertical list of recommended businesses. The list's adapter reports row taps and phone taps,
 * which this layout forwards to its own listener as onClickLink and onCallPhone; refreshMore
 * routes "view more" taps through onClickLink as well. Texts, list data and the more link each
 * have their own refresh method, and none of them depends on another having run first.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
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
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.ui.home.adapter.HomeARecommendBusinessAdapter;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;

import java.util.List;

/**
 * A端首页推荐商家
 */
public class HomeARecommendBusinessLayout extends LinearLayout {

    private Context mContext;

    private TextView mBusinessTextTV;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    private RecyclerView mRecommendBusinessRecycler;
    private HomeARecommendBusinessAdapter mRecommendBusinessAdapter;

    private OnClickRecommendBusinessListener mListener;

    public HomeARecommendBusinessLayout(Context context) {
        this(context, null);
    }

    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeARecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the section's views directly under this
        // LinearLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_a_recommend_business, this);

        mBusinessTextTV = rootView.findViewById(R.id.tv_text_business);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);

        mRecommendBusinessRecycler = rootView.findViewById(R.id.recycler_recommend_business);
        // 列表随外层滚动，完整展开
        mRecommendBusinessRecycler.setNestedScrollingEnabled(false);
        // FullyLinearLayoutManager measures every row, so the list takes the height of all its
        // rows inside the outer scroll.
        mRecommendBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Rows are separated by a 1 dp line in color_e5e5e5, converted to pixels for the current
        // screen density.
        mRecommendBusinessRecycler.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(mContext, 1), ResourceUtils.getColor(mContext, R.color.color_e5e5e5)));
        mRecommendBusinessAdapter = new HomeARecommendBusinessAdapter(mContext);
        mRecommendBusinessRecycler.setAdapter(mRecommendBusinessAdapter);
        // Adapter callbacks map one to one, onClickItem to onClickLink and onCallPhone to
        // onCallPhone; with no listener set, both are dropped.
        mRecommendBusinessAdapter.setOnClickItemListener(new HomeARecommendBusinessAdapter.OnClickItemListener() {
            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) mListener.onCallPhone(phone);
            }

            @Override
            public void onClickItem(String url) {
                if (mListener != null) mListener.onClickLink(url);
            }
        });
    }

    /**
     * 标题等文字；全景、视频标签文字交给列表条目
     */
    public void refreshText(String businessText, String viewMoreText, String noDataText,
                            String fullViewText, String videoText) {
        // Only the first three arguments touch views of this layout directly.
        mBusinessTextTV.setText(businessText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);
        mRecommendBusinessAdapter.refreshText(fullViewText, videoText);
    }

    /**
     * null或空列表时隐藏列表，显示无数据
     */
    public void refreshRecommendBusiness(List<BusinessInfo> businessList) {
        // On a null or empty list the adapter keeps its previous rows, only hidden.
        if (businessList == null || businessList.isEmpty()) {
            mRecommendBusinessRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mRecommendBusinessRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mRecommendBusinessAdapter.refresh(businessList);
    }

    /**
     * 链接为空时隐藏"查看更多"
     */
    public void refreshMore(String url) {
        // The empty check covers both null and "".
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }
        mViewMoreTV.setVisibility(VISIBLE);
        // The url is captured per call; a later refreshMore replaces this click listener with one
        // for the new url.
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickLink(url);
        });
    }

    /**
     * The listener is read at each tap, so it may be set before or after data arrives.
     */
    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        mListener = listener;
    }

    public interface OnClickRecommendBusinessListener {
        void onClickLink(String url);

        void onCallPhone(String phone);
    }
}
