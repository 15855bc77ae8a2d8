/*
 * Builds the enterprise recruitment section as a standalone view. getView inflates the layout and
 * sets up a vertical list with a divider and an adapter, then shows either the retained list or
 * the no-data text. refreshEnterpriseRecruit copies incoming data into the presenter's own list
 * and passes that list to the adapter. refreshText pushes label strings into the empty-state text
 * and the adapter. Item clicks reach the registered listener as a URL. Both refresh methods use
 * views created in getView, so getView must run first.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.JobEnterpriseRecruit;
import cn.calsaza.uikit.ui.home.adapter.JobEnterpriseRecruitAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseRecruitPresenter extends BasePresenter {

    private Activity mContext;

    private TextView mNoDataTV;
    private RecyclerView mJobApplyRecycler;

    private JobEnterpriseRecruitAdapter mEnterpriseRecruitAdapter;
    /**
     * Kept across getView calls. The adapter is always given this instance, never the caller's
     * list.
     */
    private List<JobEnterpriseRecruit> mEnterpriseRecruitList = new ArrayList<>();

    public EnterpriseRecruitPresenter(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        
        //招聘信息列表
        mJobApplyRecycler = rootView.findViewById(R.id.recycler_job_apply);
        // Nested scrolling is turned off so that scroll gestures are left to the enclosing
        // scrolling parent.
        mJobApplyRecycler.setNestedScrollingEnabled(false);
        mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1,
                        ResourceUtils.getColor(mContext, R.color.color_e5e5e5),
                        new float[]{10f, 8f, 10f, 8f})
                .build();
        mJobApplyRecycler.addItemDecoration(divider);
        mEnterpriseRecruitAdapter = new JobEnterpriseRecruitAdapter(mContext);
        mJobApplyRecycler.setAdapter(mEnterpriseRecruitAdapter);
        // The listener is looked up at click time, so it may be registered after getView. If none
        // is set, clicks are dropped.
        mEnterpriseRecruitAdapter.setOnClickItemListener(url -> {
            if (mListener != null) {
                mListener.onClickEnterpriseRecruit(url);
            }
        });

        // Replays any data stored before this view existed. An empty list only shows the no-data
        // text.
        refreshEnterpriseRecruit(mEnterpriseRecruitList);

        return rootView;
    }

    /**
     * noData goes to the empty-state text and the other two labels go to the adapter, so this
     * needs getView to have run.
     */
    public void refreshText(String noData, String textEnterpriseAddress, String textEnterpriseRecruitTime) {
        mNoDataTV.setText(noData);
        mEnterpriseRecruitAdapter.refreshText(textEnterpriseAddress, textEnterpriseRecruitTime);
    }

    /**
     * Null or empty input only swaps visibility. The stored list and the adapter keep their
     * previous contents.
     */
    public void refreshEnterpriseRecruit(List<JobEnterpriseRecruit> recruitList) {
        if (recruitList == null || recruitList.isEmpty()) {
            mJobApplyRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mJobApplyRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);

        // getView passes the stored list itself. Clearing it and then copying from it would leave
        // it empty, so the copy is skipped when the argument is that same list.
        if (recruitList != mEnterpriseRecruitList) {
            mEnterpriseRecruitList.clear();
            mEnterpriseRecruitList.addAll(recruitList);
        }
        mEnterpriseRecruitAdapter.refresh(mEnterpriseRecruitList);
    }

    private OnClickEnterpriseRecruitListener mListener;

    public interface OnClickEnterpriseRecruitListener {
        void onClickEnterpriseRecruit(String url);
    }

    public void setOnClickEnterpriseRecruitListener(OnClickEnterpriseRecruitListener listener) {
        mListener = listener;
    }
}
