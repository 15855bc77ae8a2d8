/*
 * Shows the home page recommended-business module: a title, an ads caption, a vertical
 * RecyclerView of BusinessInfo items, a no-data text and a "view more" link. The constructor
 * inflates the layout and wires the list to a HomeBRecommendBusinessAdapter with a thin divider.
 * refreshText sets the labels, refreshRecommendBusiness switches between the list and the no-data
 * text, and refreshMore shows or hides the more link. Item clicks, phone-call taps and more clicks
 * all go through one OnClickRecommendBusinessListener, read at click time.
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
import cn.calsaza.uikit.ui.home.adapter.HomeBRecommendBusinessAdapter;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;

import java.util.List;

/**
 * B端首页推荐商家广告
 */
public class HomeBRecommendBusinessLayout extends LinearLayout {

    private final String TAG = HomeBRecommendBusinessLayout.class.getSimpleName();

    private Context mContext;

    private TextView mViewMoreTV;
    private TextView mNoDataTV;
    private TextView mBusinessTextTV;
    private TextView mBusinessAdsTextTV;

    // 推荐商家
    private RecyclerView mRecommendBusinessRecycler;
    private HomeBRecommendBusinessAdapter mRecommendBusinessAdapter;

    public HomeBRecommendBusinessLayout(Context context) {
        this(context, null);
    }

    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once per instance.
     */
    public HomeBRecommendBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_recommend_business, this);

        mRecommendBusinessRecycler = view.findViewById(R.id.recycler_recommend_business);
        // Nested scrolling is disabled so the list does not take part in nested-scroll dispatch
        // with a scrolling parent.
        mRecommendBusinessRecycler.setNestedScrollingEnabled(false);
        mRecommendBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The divider is 1 dp, converted to pixels, in color_e5e5e5.
        RecyclerViewDivider recyclerViewDivider =new RecyclerViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(mContext, 1),
                ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        mRecommendBusinessRecycler.addItemDecoration(recyclerViewDivider);
        mRecommendBusinessAdapter = new HomeBRecommendBusinessAdapter(mContext);
        mRecommendBusinessRecycler.setAdapter(mRecommendBusinessAdapter);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mBusinessTextTV = view.findViewById(R.id.tv_text_business);
        mBusinessAdsTextTV = view.findViewById(R.id.tv_text_business_ads);

    }

    /**
     * The four labels go to their TextViews, and the two call-button texts go to the adapter for
     * each row.
     */
    public void refreshText(String businessText,
                            String businessAdsText,
                            String viewMoreText,
                            String noDataText,
                            String toCallText1,
                            String toCallText2) {
        mBusinessTextTV.setText(businessText);
        mBusinessAdsTextTV.setText(businessAdsText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);

        mRecommendBusinessAdapter.refreshText(toCallText1,toCallText2);
    }

    /**
     * A null or empty list hides the RecyclerView and shows the no-data text, leaving the
     * adapter's old data in place. Otherwise it shows the list, hands the data to the adapter and
     * reinstalls the forwarder on every call.
     */
    public void refreshRecommendBusiness(List<BusinessInfo> datas) {

        if (datas == null || datas.isEmpty()) {
            mRecommendBusinessRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mRecommendBusinessRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mRecommendBusinessAdapter.refresh(datas);
        // Routes both adapter callbacks to this view's listener: item taps to onClickLink and
        // phone taps to onCallPhone. Each is dropped while mListener is null.
        mRecommendBusinessAdapter.setOnClickItemListener(new HomeBRecommendBusinessAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                if (mListener != null) mListener.onClickLink(url);
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) mListener.onCallPhone(phone);
            }
        });
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no link, which hides the more text. Otherwise
     * the text is shown, and a click passes this URL to onClickLink.
     */
    public void refreshMore(String url) {
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }
        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickLink(url);
        });
    }

    /**
     * 点击事件
     */
    private OnClickRecommendBusinessListener mListener;

    /**
     * onClickLink receives both item URLs and the more URL, so the two kinds of click cannot be
     * told apart here.
     */
    public interface OnClickRecommendBusinessListener {
        void onClickLink(String url);
        void onCallPhone(String phone);
    }

    /**
     * Handlers read this field at click time, so setting it after a refresh still works.
     */
    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        this.mListener = listener;
    }
}
