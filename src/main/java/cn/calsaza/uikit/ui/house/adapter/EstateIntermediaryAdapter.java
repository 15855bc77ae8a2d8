/*
 * Binds a list of estate intermediaries to RecyclerView rows showing a logo, title, a top label
 * for pinned entries, rent, sell and team counts, and the address. The row labels start from
 * string resources and can be replaced through refreshText. onBindViewHolder writes these labels
 * into each row it binds. refresh copies in a new list and rebinds the rows. A row tap passes that
 * item's link to the listener set through setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateIntermediary;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 热销楼盘，指定楼盘 - 楼盘经纪人
 */
public class EstateIntermediaryAdapter extends RecyclerView.Adapter<EstateIntermediaryAdapter.EstateIntermediaryHolder> {
	private Context mContext;

	/**
	 * Adapter-owned copy filled by refresh. getItemCount and onBindViewHolder read only this list.
	 */
	private List<EstateIntermediary> mIntermediaryList = new ArrayList<>();

	private String mEnterStoreModel;

	private String mRentModel;

	private String mSellModel;

	private String mTeamModel;

	public EstateIntermediaryAdapter(@NonNull Context context) {
		// Only the application context is kept, and the labels are read from the passed context
		// here, so the adapter holds no reference to that context.
		mContext = context.getApplicationContext();
		mEnterStoreModel = context.getString(R.string.enter_store);
		mRentModel = context.getString(R.string.rent);
		mSellModel = context.getString(R.string.sell);
		mTeamModel = context.getString(R.string.team);
	}

	@Override
	public @NonNull EstateIntermediaryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_intermediary, parent, false);
		return new EstateIntermediaryHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull EstateIntermediaryHolder holder, int position) {
		// Labels are written before the null-item check, so every bound row gets them.
		holder.mEnterIntermediaryTV.setText(mEnterStoreModel);
		holder.mRentTextTV.setText(mRentModel);
		holder.mSellTextTV.setText(mSellModel);
		holder.mTeamTextTV.setText(mTeamModel);

		final EstateIntermediary intermediary = mIntermediaryList.get(position);
		if (intermediary == null) {
			return;
		}
		// A null logo URL becomes an empty string so Uri.parse is never given null.
		holder.mIntermediaryLogoIV.setImageURI(Uri.parse(intermediary.getLogoUrl() == null ? "" : intermediary.getLogoUrl()));
		holder.mTitleTV.setText(intermediary.getTitle());
		if (intermediary.isTop()) {
			holder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
				ResourceUtils.getDrawable(mContext, R.drawable.img_label_top), null);
			holder.mTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 6f));
		} else {
			holder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
				null, null);
			holder.mTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 0f));
		}

		// Counts go through String.valueOf so setText always receives text; a count of 12, for
		// example, is shown as "12".
		holder.mRentNumTV.setText(String.valueOf(intermediary.getRentNum()));
		holder.mSellNumTV.setText(String.valueOf(intermediary.getSellNum()));
		holder.mTeamNumTV.setText(String.valueOf(intermediary.getTeamNum()));

		holder.mAddressTV.setText(intermediary.getDetailAddress());
		// The listener is looked up at tap time, so one set after binding still receives taps.
		holder.mView.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onClickItem(intermediary.getLink());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mIntermediaryList.size();
	}

	class EstateIntermediaryHolder extends RecyclerView.ViewHolder {

		private View mView;

		private SimpleDraweeView mIntermediaryLogoIV;

		private TextView mTitleTV, mEnterIntermediaryTV, mRentNumTV, mSellNumTV, mTeamNumTV, mAddressTV, mRentTextTV,
			mSellTextTV, mTeamTextTV;

		public EstateIntermediaryHolder(View view) {
			super(view);
			mView = view;
			mIntermediaryLogoIV = mView.findViewById(R.id.iv_intermediary_logo);
			mTitleTV = mView.findViewById(R.id.tv_title);
			mEnterIntermediaryTV = mView.findViewById(R.id.tv_view_intermediary);
			mRentNumTV = mView.findViewById(R.id.tv_rent_num);
			mSellNumTV = mView.findViewById(R.id.tv_sell_num);
			mTeamNumTV = mView.findViewById(R.id.tv_team_num);
			mAddressTV = mView.findViewById(R.id.tv_address);

			//文字部分
			mRentTextTV = mView.findViewById(R.id.tv_text_rent);
			mSellTextTV = mView.findViewById(R.id.tv_text_sell);
			mTeamTextTV = mView.findViewById(R.id.tv_text_team);
		}
	}

	/**
	 * Only stores the new labels. They appear on rows bound after this call, since no redraw is
	 * requested here.
	 */
	public void refreshText(String enterStore, String rent, String sell, String team) {
		mEnterStoreModel = enterStore;
		mRentModel = rent;
		mSellModel = sell;
		mTeamModel = team;
	}

	/**
	 * The list is copied, so later changes to the caller's list do not reach the adapter, and a
	 * null argument makes addAll throw. notifyDataSetChanged then rebinds every visible row.
	 */
	public void refresh(List<EstateIntermediary> intermediaryList) {
		mIntermediaryList.clear();
		mIntermediaryList.addAll(intermediaryList);
		notifyDataSetChanged();

	}

	//添加事件监听器
	private OnClickItemListener mListener;

	public interface OnClickItemListener {
		void onClickItem(String intermediaryLink);
	}
	
	public void setOnClickItemListener(OnClickItemListener listener) {
		mListener = listener;
		
	}
	
}
