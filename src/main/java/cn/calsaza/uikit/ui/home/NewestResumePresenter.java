/*
 * Shows a vertical list of the newest resumes, or a no-data text when the list is null or empty.
 * getView builds the views and adapter, then replays the retained mResumeList, so data given
 * earlier reappears when the view is rebuilt. refreshText and refreshResume use views created by
 * getView, so getView must run first. Item taps reach the listener as action strings.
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
import cn.calsaza.uikit.model.NewestResume;
import cn.calsaza.uikit.ui.home.adapter.NewestResumeAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class NewestResumePresenter extends BasePresenter{

	private TextView mNoDataTV;
	private Activity mContext;
	private NewestResumeAdapter mResumeAdapter;
	private RecyclerView mJobApplyRecycler;
	private OnClickNewestResumeListener mListener;
	/**
	 * Holds a copy of the last non-empty list; a null or empty refresh only switches visibility
	 * and leaves this content in place.
	 */
	private List<NewestResume> mResumeList = new ArrayList<>();

	public NewestResumePresenter(Activity context) {
		mContext = context;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_job_apply, null);
		mNoDataTV = view.findViewById(R.id.tv_no_data);
		mJobApplyRecycler = view.findViewById(R.id.recycler_job_apply);
		// With nested scrolling off, this list does not take part in a scrolling parent's nested
		// scroll.
		mJobApplyRecycler.setNestedScrollingEnabled(false);
		mJobApplyRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

		HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration
				.Builder(mContext)
				.dash(1, ResourceUtils.getColor(mContext,R.color.color_e5e5e5), new float[]{10f, 8f,10f, 8f})
				.build();

		mJobApplyRecycler.addItemDecoration(decoration);

		mResumeAdapter = new NewestResumeAdapter(mContext);
		mJobApplyRecycler.setAdapter(mResumeAdapter);

		mResumeAdapter.setOnClickItemListener(action -> {
			if (mListener != null) {
				mListener.onClickNewestResume(action);
			}
		});
		refreshResume(mResumeList);
		return view;
	}

	public void refreshText(String noDataText,String checkState,String eyeResume,String denyText) {
		mNoDataTV.setText(noDataText);
		mResumeAdapter.refreshText(checkState,eyeResume,denyText);
	}

	public void refreshResume(List<NewestResume> resumeList) {
		if (resumeList != null && !resumeList.isEmpty()) {
			mJobApplyRecycler.setVisibility(View.VISIBLE);
			mNoDataTV.setVisibility(View.GONE);
			// The copy matters when the caller passes mResumeList itself, as getView does:
			// clearing it before addAll would otherwise empty the source, leaving an empty list.
			List<NewestResume> copy = new ArrayList<>(resumeList);
			mResumeList.clear();
			mResumeList.addAll(copy);
			mResumeAdapter.refresh(mResumeList);
		} else {
			mJobApplyRecycler.setVisibility(View.GONE);
			mNoDataTV.setVisibility(View.VISIBLE);
		}
	}

	public void setOnClickNewestResumeListener(OnClickNewestResumeListener l) {
		mListener = l;
	}
	public interface OnClickNewestResumeListener{

		void onClickNewestResume(String action);
	}
}
