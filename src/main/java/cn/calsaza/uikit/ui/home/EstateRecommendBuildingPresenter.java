/*
 * Builds the recommended-building section: getView inflates the layout, sets up a vertical list
 * with a divider and an adapter, and shows the retained data or the no-data text.
 * refreshBuildingRecommend copies the caller's list into the presenter's own list before handing
 * it to the adapter. refreshText takes one config response and spreads its strings over the
 * empty-state text and the adapter's sale-status and price labels. The adapter reports two kinds
 * of events, item clicks with a URL and phone taps with a number, and both are forwarded to one
 * listener. All refresh methods rely on views created in getView.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateBuildingRecommendAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EstateRecommendBuildingPresenter extends BasePresenter {

    private final String TAG = EstateRecommendBuildingPresenter.class.getSimpleName();

    private Activity mContext;

    private TextView mNoDataTV;
    private RecyclerView mBuildingRecommendRecycler;

    private EstateBuildingRecommendAdapter mBuildingRecommendAdapter;
    /**
     * Owned by the presenter and handed to the adapter on each non-empty refresh. Caller lists are
     * copied into it rather than kept.
     */
    private List<EstateRecommendBuildingInfo> mEstateBuildingInfoList = new ArrayList<>();

    public EstateRecommendBuildingPresenter(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);

        mBuildingRecommendRecycler = rootView.findViewById(R.id.recycler_estate);
        mBuildingRecommendRecycler.setNestedScrollingEnabled(false);
        mBuildingRecommendRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10f, 8f, 10f, 8f})
                .build();
        mBuildingRecommendRecycler.addItemDecoration(itemDecoration);
        mBuildingRecommendAdapter = new EstateBuildingRecommendAdapter(mContext);
        mBuildingRecommendRecycler.setAdapter(mBuildingRecommendAdapter);
        // Both adapter callbacks forward to the presenter's listener only when one is set, and it
        // is read at event time, so it can be registered after getView.
        mBuildingRecommendAdapter.setOnClickItemListener(new EstateBuildingRecommendAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                if (mListener != null) {
                    mListener.onClickRecommendBuilding(url);
                }
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) {
                    mListener.onCallPhone(phone);
                }
            }
        });

        // A fresh copy is passed because refreshBuildingRecommend clears the stored list before
        // copying. Passing the stored list itself would wipe it. For example, with three stored
        // items, clear() empties the shared list and addAll() then adds zero.
        refreshBuildingRecommend(new ArrayList<>(mEstateBuildingInfoList));

        return rootView;
    }

    /**
     * A null response is ignored and the current labels stay. Otherwise the no-data text is set,
     * and five strings go to the adapter in the order listed: four sale states followed by the
     * price unit.
     */
    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        if (null == textSiteConfigResp) {
            return;
        }
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mBuildingRecommendAdapter.refreshText(
                textSiteConfigResp.getTextForSale(),
                textSiteConfigResp.getTextOnSale(),
                textSiteConfigResp.getTextOutOfSale(),
                textSiteConfigResp.getTextEndSale(),
                textSiteConfigResp.getTextEstatePriceUnit()
        );
    }

    /**
     * Null or empty input hides the list and shows the no-data text without changing the stored
     * data or the adapter. Non-empty input replaces the stored contents and refreshes the adapter.
     */
    public void refreshBuildingRecommend(List<EstateRecommendBuildingInfo> recommendBuildingList) {
        if (recommendBuildingList == null || recommendBuildingList.isEmpty()) {
            mBuildingRecommendRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mBuildingRecommendRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);

        mEstateBuildingInfoList.clear();
        mEstateBuildingInfoList.addAll(recommendBuildingList);
        mBuildingRecommendAdapter.refresh(mEstateBuildingInfoList);
    }

    private OnClickRecommendBuildingListener mListener;

    public interface OnClickRecommendBuildingListener {
        void onClickRecommendBuilding(String url);
        void onCallPhone(String phone);
    }

    public void setOnClickRecommendBuildingListener(OnClickRecommendBuildingListener listener) {
        mListener = listener;
    }
}
