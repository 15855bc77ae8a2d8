/*
 * Shows a vertical list of short-term job applications, or a no-data text when there are none.
 * Default phone and no-data texts are read from resources in onCreate. refreshText can replace
 * them at any time and pushes them into the views once those exist. Items given to
 * refreshShortRecruitApply are copied into the fragment's own list, and onCreateView replays that
 * list, so a rebuilt view shows the last data. Tapping an item forwards that item's url to the
 * listener set through setOnClickShortRecruitApplyListener.
 */
package cn.calsaza.uikit.ui.recruit;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.recruit.adapter.ShortRecruitApplyAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 短期招聘申请列表的fragment
 */

public class ShortRecruitApplyFragment extends Fragment {
    private final String TAG = ShortRecruitApplyFragment.class.getSimpleName();

    private Activity mContext;
    private OnClickShortRecruitApplyListener mListener;

    private RecyclerView mShortRecruitApplyRecycler;
    private ShortRecruitApplyAdapter mShortRecruitApplyAdapter;

    private TextView mNoDataTV;
    /**
     * Holds the last non-empty list shown. The same list object is kept for the fragment's life
     * and is only cleared and refilled.
     */
    private List<ShortJobInfo> mShortRecruitApplyList = new ArrayList<>();

    private View mView;

    /**
     * 电话文案
     */
    private String mPhoneModel;
    /**
     * 无数据的提示
     */
    private String mNoDataModel;

    public static ShortRecruitApplyFragment newInstance() {
        return new ShortRecruitApplyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        mPhoneModel = mContext.getString(R.string.phone);
        mNoDataModel = mContext.getString(R.string.no_data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, container, false);

        mNoDataTV = mView.findViewById(R.id.tv_no_data);
        mNoDataTV.setText(mNoDataModel);

        mShortRecruitApplyRecycler = mView.findViewById(R.id.recycler_job_apply);
        // Turned off so this list does not take part in nested scrolling with an enclosing
        // scrolling view.
        mShortRecruitApplyRecycler.setNestedScrollingEnabled(false);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mShortRecruitApplyRecycler.setLayoutManager(layoutManager);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f2f2f2));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .showLastDivider(true)
                .build();
        mShortRecruitApplyRecycler.addItemDecoration(itemDecoration);

        mShortRecruitApplyAdapter = new ShortRecruitApplyAdapter(mContext);
        // Passes the current phone text, which may already be a value from refreshText rather than
        // the resource default.
        mShortRecruitApplyAdapter.refreshText(mPhoneModel);
        mShortRecruitApplyRecycler.setAdapter(mShortRecruitApplyAdapter);
        // The fragment listener is read at tap time, so a listener set after the view is built
        // still receives taps.
        mShortRecruitApplyAdapter.setOnClickItemListener(url -> {
            if (mListener != null) mListener.onClickShortRecruitApply(url);
        });

        // Replays the stored list. On first creation that list is empty, so the no-data text
        // shows.
        refreshShortRecruitApply(mShortRecruitApplyList);
        return mView;
    }

    /**
     * Can be called before onCreateView: the texts are stored and picked up when the view is
     * built. Once the view exists, the no-data text and the adapter are updated directly.
     */
    public void refreshText(String phoneModel, String noDataModel) {
        mPhoneModel = phoneModel;
        mNoDataModel = noDataModel;

        if (mView != null) mView.invalidate();

        if (mNoDataTV != null) mNoDataTV.setText(mNoDataModel);
        if (mShortRecruitApplyAdapter != null) mShortRecruitApplyAdapter.refreshText(mPhoneModel);
    }

    /**
     * Needs onCreateView to have run, since it touches the recycler and the no-data view directly.
     * A null or empty list only swaps visibility; the stored list and the adapter keep their
     * previous items.
     */
    public void refreshShortRecruitApply(List<ShortJobInfo> jobApplyHuntingList) {
        if (jobApplyHuntingList == null || jobApplyHuntingList.isEmpty()) {

            mShortRecruitApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);

        } else {

            mShortRecruitApplyRecycler.setVisibility(View.VISIBLE);
            mNoDataTV.setVisibility(View.GONE);

            // Copies into the fragment's own list so the caller's list can change without
            // affecting what is displayed; its own list is kept as it is.
            if (jobApplyHuntingList != mShortRecruitApplyList) {
                mShortRecruitApplyList.clear();
                mShortRecruitApplyList.addAll(jobApplyHuntingList);
            }
            // The adapter receives the fragment's own list. When onCreateView replays that same
            // list, the identity check above skips the clear-and-copy.
            mShortRecruitApplyAdapter.refresh(mShortRecruitApplyList);
        }
    }

    public void setOnClickShortRecruitApplyListener(OnClickShortRecruitApplyListener listener) {
        this.mListener = listener;
    }


    public interface OnClickShortRecruitApplyListener {
        /**
         * 点击短期招聘申请单项
         */
        void onClickShortRecruitApply(String url);
    }
}
