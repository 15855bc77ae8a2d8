/*
 * Inflates one page of a function grid that shows the given FuncResp list through FuncAdapter,
 * five cells to a row. Item taps go to the listener with the page index fixed at construction and
 * the tapped position. The listener is read at tap time, so it can be set after getView.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.ui.home.adapter.FuncAdapter;

import java.util.List;

public class HomeFuncPresenter extends BasePresenter {

	private Context mContext;
	private int mCurrentPage,mType;
	private List<FuncResp> mFuncList;
	private OnClickFuncViewListener mListener;

	public HomeFuncPresenter(Context context, int type, int currentPage, List<FuncResp> funcList) {
		mContext = context;
		mType = type;
		mCurrentPage = currentPage;
		mFuncList = funcList;
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_func, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		RecyclerView functionRecycler = view.findViewById(R.id.recycler_func);
		FuncAdapter funcAdapter = new FuncAdapter(mContext,mType);
		functionRecycler.setAdapter(funcAdapter);
		// Five columns: a list of 12 entries fills two full rows and two cells of a third.
		functionRecycler.setLayoutManager(new GridLayoutManager(mContext,5));
		// With a null list the adapter is never refreshed and the grid stays as FuncAdapter starts
		// it.
		if (mFuncList != null) {
			funcAdapter.refresh(mFuncList);
		}
		funcAdapter.setOnClickFuncListener((funcResp, position) -> {
			if (mListener != null) {
				mListener.onClickFuncView(funcResp,mCurrentPage,position);
			}
		});
	}

	public void setOnClickFuncViewListener(OnClickFuncViewListener l) {
		mListener = l;
	}

	public interface OnClickFuncViewListener{

		void onClickFuncView(View view,int currentPage,int position);
	}

}
