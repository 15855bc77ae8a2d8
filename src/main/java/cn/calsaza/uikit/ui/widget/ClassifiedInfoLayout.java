/*
 * Home-page module that shows classified listings in a vertical list, with a title, a sponsored
 * caption, a view-more label and a no-data fallback. It reuses the CityResold model with
 * ClassifiedInfoAdapter. Item links and the view-more FuncResp go through one OnClickInfoListener
 * that is read at tap time. The refresh methods each touch separate views and can run in any
 * order.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.ui.home.adapter.ClassifiedInfoAdapter;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;

import java.util.List;

public class ClassifiedInfoLayout extends HomeModuleLayout {

    private final String TAG = ClassifiedInfoLayout.class.getSimpleName();
    private Context mContext;

    private RecyclerView mClassifiedInfoRecycler;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;
    private TextView mInfoTextTV;
    private TextView mInfoAdsTextTV;
    private ClassifiedInfoAdapter mClassifiedInfoAdapter;

    private OnClickInfoListener mListener;
    public ClassifiedInfoLayout(Context context) {
        this(context, null);
    }

    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassifiedInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_classified_info, this);

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mInfoTextTV = rootView.findViewById(R.id.tv_text_info);
        mInfoAdsTextTV = rootView.findViewById(R.id.tv_text_info_ads);
        mClassifiedInfoRecycler = rootView.findViewById(R.id.recycler_classified_info);
        mClassifiedInfoRecycler.setNestedScrollingEnabled(false);
        mClassifiedInfoRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Rows are separated by a 1dp line in color_e5e5e5, drawn by RecyclerViewDivider built
        // with the HORIZONTAL orientation constant.
        RecyclerViewDivider divider = new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(mContext, 1), ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        mClassifiedInfoRecycler.addItemDecoration(divider);
        mClassifiedInfoAdapter = new ClassifiedInfoAdapter(mContext);
        mClassifiedInfoRecycler.setAdapter(mClassifiedInfoAdapter);

    }

    /**
     * Sets the four labels and passes the after and onSale captions to the adapter for its rows.
     */
    public void refreshText(String classifiedInfoText, String sponsoredText, String viewMore, String noData, String after, String onSale) {
        mInfoTextTV.setText(classifiedInfoText);
        mInfoAdsTextTV.setText(sponsoredText);
        mViewMoreTV.setText(viewMore);
        mNoDataTV.setText(noData);
        mClassifiedInfoAdapter.refreshText(after, onSale);
    }

    /**
     * Null or empty input only swaps visibility, so the adapter keeps its previous rows. A
     * non-empty list refreshes the adapter and installs the link forwarder again.
     */
    public void refreshClassifiedInfo(List<CityResold> mApplicationList) {
        if (mApplicationList == null || mApplicationList.isEmpty()) {
            mClassifiedInfoRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mClassifiedInfoRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);

        mClassifiedInfoAdapter.refresh(mApplicationList);
        mClassifiedInfoAdapter.setOnClickItemListener(link -> {
            if(mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * A null FuncResp hides view-more. Otherwise the tap passes the captured resp's code, name and
     * URL to onClickModuleMore.
     */
    public void refreshMore(FuncResp resp) {
        if (resp == null) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onClickModuleMore(resp.getCode(), resp.getName(), resp.getUrl());
            }
        });
    }

    public void setOnClickInfoListener(OnClickInfoListener listener) {
        mListener = listener;
    }

    /**
     * Returns "info", the same module code that CityResoldLayout returns.
     */
    @Override
    public String moduleCode() {
        return "info";
    }

    public interface OnClickInfoListener{
        void onClickLink(String link);
        void onClickModuleMore(String code, String name, String link);
    }
}
