/*
 * Shows the home page list of recommended estates, or a no-data text when there are none. getView
 * inflates the view and sets up the RecyclerView with a NewHouseAdapter and a divider. It then
 * renders whatever mNewHouseList already holds. refreshNewHouse and refreshText use the views and
 * adapter that getView assigns, so getView must run before either of them. Item taps and phone
 * taps from the adapter go to the listener set by setOnClickNewHouseListener, which is looked up
 * at the moment of each event.
 */
package cn.calsaza.uikit.ui.house;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.ui.house.adapter.NewHouseAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，热销楼盘展示逻辑层
 */

public class NewHousePresenter extends BasePresenter {
	
	private final String TAG = NewHousePresenter.class.getSimpleName();

	private Activity mContext;

	private RecyclerView mNewHouseRecycler;

	private TextView mNoDataTV;

	/**
	 * Presenter-owned copy of the last non-empty list shown. It is never replaced, only cleared
	 * and refilled, so a later getView call can render it again.
	 */
	private List<EstateRecommendBuildingInfo> mNewHouseList;

	private NewHouseAdapter mNewHouseAdapter;

	public NewHousePresenter(Activity activity) {
		mNewHouseList = new ArrayList<>();
		mContext = activity;
	}
	
	@Override
	public View getView() {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);


		
		mNoDataTV = view.findViewById(R.id.tv_no_data);
		
		mNewHouseRecycler = view.findViewById(R.id.recycler_estate);
		// Nested scrolling is switched off so this list does not run its own nested scroll inside
		// the page that holds it.
		mNewHouseRecycler.setNestedScrollingEnabled(false);
		FullyLinearLayoutManager fullyLayoutManager = new FullyLinearLayoutManager(mContext, GridLayoutManager.VERTICAL, false);
		mNewHouseRecycler.setLayoutManager(fullyLayoutManager);

		Paint paint = new Paint();
		paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
		// The divider stroke is half a dp, converted to pixels for the screen density.
		paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
		HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build();
		mNewHouseRecycler.addItemDecoration(dividerItemDecoration);

		mNewHouseAdapter = new NewHouseAdapter(mContext);
		mNewHouseRecycler.setAdapter(mNewHouseAdapter);
		
		// The adapter's callbacks are bridged to this presenter's listener, which is checked at
		// event time rather than captured here.
		mNewHouseAdapter.setOnClickItemListener(new NewHouseAdapter.OnClickItemListener() {
			@Override
			public void onClickItem(String newHouseUrl) {
				if (mListener != null) {
					mListener.onClickNewHouse(newHouseUrl);
				}
			}

			@Override
			public void onCallPhone(String phone) {
				if (mListener != null) {
					mListener.onCallPhone(phone);
				}
			}
		});

		// Renders the stored list into the new view. With nothing stored yet, this shows the
		// no-data text instead of an empty recycler.
		refreshNewHouse(mNewHouseList);
		return view;
	}

	public void refreshText(TextSiteConfigResp siteConfigResp) {
		
		// A null response leaves the current texts unchanged.
		if (siteConfigResp == null) {
			return;
		}

		mNoDataTV.setText(siteConfigResp.getTextNoData());
		mNewHouseAdapter.refreshText(siteConfigResp.getTextForSale(), siteConfigResp.getTextOnSale(), siteConfigResp.getTextOutOfSale(),
			siteConfigResp.getTextEndSale(), siteConfigResp.getTextEstatePriceUnit(), siteConfigResp.getTextEstateSize(), siteConfigResp.getTextPending(),
				siteConfigResp.getTextFullView(), siteConfigResp.getTextSandTable());

	}

	public void refreshNewHouse(List<EstateRecommendBuildingInfo> newHouseList) {
		// Null and empty lists take the same path: the recycler is hidden and the no-data text is
		// shown, while the stored list keeps its previous rows.
		if (newHouseList == null || newHouseList.isEmpty()) {
			mNewHouseRecycler.setVisibility(View.GONE);
			mNoDataTV.setVisibility(View.VISIBLE);
			return;
		}

		mNewHouseRecycler.setVisibility(View.VISIBLE);
		mNoDataTV.setVisibility(View.GONE);

		// getView passes mNewHouseList itself. Without this identity check, clear() would empty
		// the source before addAll, and the rows would be lost.
		if (newHouseList != mNewHouseList) {
			mNewHouseList.clear();
			mNewHouseList.addAll(newHouseList);
		}
		mNewHouseAdapter.refresh(mNewHouseList);
	}

	//添加事件监听器
	private OnClickNewHouseListener mListener;
	
	public interface OnClickNewHouseListener {
		void onClickNewHouse(String newHouseUrl);
		
		void onCallPhone(String phone);
	}
	
	public void setOnClickNewHouseListener(OnClickNewHouseListener listener) {
		mListener = listener;
		
	}
	
}
