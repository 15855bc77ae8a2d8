/*
 * Shows short-job recruiting entries inside a scrolling page, with the no-data text in place of
 * the list when there are none, and passes a tapped entry's url to an optional listener. getView
 * builds the views and adapter and then renders whatever list is stored, so calling it again shows
 * the last non-empty list. refreshShortJobRecruit copies non-empty input into mShortJobList before
 * the adapter sees it.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.home.adapter.ShortJobInfoAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 短工/兼职招聘列表，没有数据时显示无数据文字。
 * getView must run before refreshText or refreshShortJobRecruit, since both use its views.
 */
public class ShortJobRecruitPresenter extends BasePresenter {

    private Activity mContext;
    private TextView mNoDataTV;
    private RecyclerView mShortRecruitRecycler;
    private ShortJobInfoAdapter mShortJobAdapter;
    private OnClickShortRecruitListener mListener;
    /**
     * Owned copy of the last non-empty list; refreshShortJobRecruit hands only this list to the
     * adapter.
     */
    private List<ShortJobInfo> mShortJobList = new ArrayList<>();

    public ShortJobRecruitPresenter(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        // Inflates view_job_apply, the same layout and ids as the apply list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mShortRecruitRecycler = view.findViewById(R.id.recycler_job_apply);
        // 列表随外层滚动，完整展开
        mShortRecruitRecycler.setNestedScrollingEnabled(false);
        mShortRecruitRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10f, 8f, 10f, 8f})
                .build();
        mShortRecruitRecycler.addItemDecoration(decoration);

        mShortJobAdapter = new ShortJobInfoAdapter(mContext);
        mShortRecruitRecycler.setAdapter(mShortJobAdapter);
        // The listener is looked up on each tap, so it can be set after getView; taps with none
        // set are ignored.
        mShortJobAdapter.setOnClickItemListener(url -> {
            if (mListener != null) {
                mListener.onClickShortRecruit(url);
            }
        });
        // Renders the stored list; on first use it is empty, so the no-data text is shown.
        refreshShortJobRecruit(mShortJobList);
        return view;
    }

    public void refreshText(String noDataText) {
        mNoDataTV.setText(noDataText);
    }

    /**
     * A null or empty list only shows the no-data text and keeps the stored list.
     */
    public void refreshShortJobRecruit(List<ShortJobInfo> shortJobList) {
        if (shortJobList == null || shortJobList.isEmpty()) {
            mShortRecruitRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mShortRecruitRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);
        // Skips the copy when getView passes mShortJobList itself, since clear() followed by
        // addAll of the same list would leave it empty.
        if (shortJobList != mShortJobList) {
            mShortJobList.clear();
            mShortJobList.addAll(shortJobList);
        }
        mShortJobAdapter.refresh(mShortJobList);
    }

    public void setOnClickShortRecruitListener(OnClickShortRecruitListener listener) {
        mListener = listener;
    }

    public interface OnClickShortRecruitListener {
        void onClickShortRecruit(String url);
    }
}
