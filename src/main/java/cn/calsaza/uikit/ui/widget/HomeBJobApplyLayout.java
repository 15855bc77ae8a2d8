/*
 * Shows the home page job-apply module: a title, an ads caption, a vertical RecyclerView of
 * JobApplyHunting items, a no-data text and a "view more" link. The constructor inflates the
 * layout and wires the list to a JobApplyHuntingAdapter. refreshText sets the fixed labels,
 * refreshJobApplyHunting toggles between the list and the no-data text, and refreshMore shows or
 * hides the more link. Item clicks and more clicks both go through one OnClickJobInfoListener,
 * read at click time. moduleCode identifies this module as "job" to the HomeModuleLayout base.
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
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.ui.home.adapter.JobApplyHuntingAdapter;

import java.util.List;

/**
 * B端首页求职应聘广告
 */
public class HomeBJobApplyLayout extends HomeModuleLayout {

    /**
     * Required by HomeModuleLayout; the code is the fixed string "job" and does not depend on any
     * state.
     */
    @Override
    public String moduleCode() {
        return "job";
    }

    private final String TAG = HomeBJobApplyLayout.class.getSimpleName();

    private Context mContext;

    private TextView mViewMoreTV;
    private TextView mNoDataTV;
    private TextView mJobApplyTextTV;
    private TextView mJobApplyAdsTextTV;

    // 求职应聘
    private RecyclerView mJobApplyHuntingRecycler;
    private JobApplyHuntingAdapter mJobApplyHuntingAdapter;

    public HomeBJobApplyLayout(Context context) {
        this(context, null);
    }

    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so inflation and list setup happen once per instance.
     */
    public HomeBJobApplyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_job_apply, this);

        mViewMoreTV = view.findViewById(R.id.tv_view_more);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mJobApplyTextTV = view.findViewById(R.id.tv_text_job_apply);
        mJobApplyAdsTextTV = view.findViewById(R.id.tv_text_job_apply_ads);

        mJobApplyHuntingRecycler = view.findViewById(R.id.recycler_job_apply);
        // Nested scrolling is turned off so the list does not join nested-scroll dispatch with an
        // enclosing scrolling parent.
        mJobApplyHuntingRecycler.setNestedScrollingEnabled(false);
        mJobApplyHuntingRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The divider between rows comes from this Paint: an 8 dp stroke width converted to
        // pixels, in color_f0f0f0.
        Paint paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 8));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f0f0f0));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build();
        mJobApplyHuntingRecycler.addItemDecoration(itemDecoration);
        mJobApplyHuntingAdapter = new JobApplyHuntingAdapter(mContext);
        mJobApplyHuntingRecycler.setAdapter(mJobApplyHuntingAdapter);
    }

    /**
     * Sets the title, ads caption, more and no-data labels directly on their views. The scan,
     * like, comment and refresh-time labels go to the adapter for use in each row.
     */
    public void refreshText(String jobApplyText,
                            String jobApplyAdsText,
                            String scanText,
                            String likeText,
                            String commentText,
                            String refreshTimeText,
                            String viewMoreText,
                            String noDataText) {
        mJobApplyTextTV.setText(jobApplyText);
        mJobApplyAdsTextTV.setText(jobApplyAdsText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);
        mJobApplyHuntingAdapter.refreshText(scanText,likeText,commentText,refreshTimeText);
    }

    /**
     * A null or empty list hides the RecyclerView and shows the no-data text without touching the
     * adapter. Otherwise it shows the list, hides the no-data text, hands the data to the adapter
     * and reinstalls the item-click forwarder.
     */
    public void refreshJobApplyHunting(List<JobApplyHunting> datas) {
        if (datas == null || datas.isEmpty()) {
            mJobApplyHuntingRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mJobApplyHuntingRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mJobApplyHuntingAdapter.refresh(datas);
        // The forwarder passes the clicked item's URL on to onClickLink, and it checks mListener
        // at click time.
        mJobApplyHuntingAdapter.setOnClickItemListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });
    }

    /**
     * A null funcResp hides the more link. Otherwise the link is shown, and a click reports that
     * funcResp's code, name and URL through onClickModuleMore.
     */
    public void refreshMore(FuncResp funcResp) {

        if (null == funcResp) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickModuleMore(funcResp.getCode(), funcResp.getName(), funcResp.getUrl());
            }
        });

    }

    /**
     * 点击事件
     */
    public interface OnClickJobInfoListener {
        /**
         * Receives the URL of a clicked job item.
         */
        void onClickLink(String url);
        /**
         * Receives the code, name and URL of the FuncResp given to refreshMore.
         */
        void onClickModuleMore(String code, String name, String url);
    }
    /**
     * May be null, in which case every click is ignored.
     */
    private OnClickJobInfoListener mListener;
    public void setOnClickJobInfoListener(OnClickJobInfoListener listener) {
        this.mListener = listener;
    }
}
