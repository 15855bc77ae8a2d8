/*
 * Binds a list of estate managers to RecyclerView rows showing a circular avatar, an optional
 * job-title tag, a name, and rent, sell and deal figures. Each row also carries labels, including
 * a delegate text. These labels start from string resources and are replaced through refreshText,
 * which redraws all rows. refresh copies in a new list and redraws. A row tap passes the manager's
 * link to the listener set by setOnClickItemListener, which is read when the tap happens.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 热销楼盘，指定楼盘 - 置业顾问
 */
public class EstateManagerAdapter extends RecyclerView.Adapter<EstateManagerAdapter.EstateManagerHolder> {
	private Context mContext;

	/**
	 * Adapter-owned copy filled by refresh. Row count and binding read only this list.
	 */
	private List<EstateManager> mEstateManagerList = new ArrayList<>();

	private String mRentModel, mSellModel, mDealModel, mDelegateDirectlyModel;

	public EstateManagerAdapter(@NonNull Context context) {
		// The application context is kept for inflation and image loading, while the labels are
		// read once from the passed context.
		mContext = context.getApplicationContext();
		mRentModel = context.getString(R.string.rent);
		mSellModel = context.getString(R.string.sell);
		mDealModel = context.getString(R.string.deal);
		mDelegateDirectlyModel = context.getString(R.string.delegate_directly);
	}

	@Override
	public @NonNull EstateManagerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_manager, parent, false);
		return new EstateManagerHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull EstateManagerHolder holder, int position) {
		// Labels are set before the null-item check, so every bound row gets them.
		holder.mTextRentTV.setText(mRentModel);
		holder.mTextSellTV.setText(mSellModel);
		holder.mTextDealTV.setText(mDealModel);
		holder.mDelegateTV.setText(mDelegateDirectlyModel);

		final EstateManager manager = mEstateManagerList.get(position);
		if (manager == null) {
			return;
		}

		GlideUtils.loadCircle(mContext, 66, 66, manager.getAvatarUrl(), holder.mAvatarIV);

		//职位：1 总监，2 店长
		switch (manager.getJobTitle()) {
			case 1:
				holder.mManagerTagTV.setVisibility(View.VISIBLE);
				holder.mManagerTagTV.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_tag_estate_director));
				break;
			case 2:
				holder.mManagerTagTV.setVisibility(View.VISIBLE);
				holder.mManagerTagTV.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_tag_estate_store_manager));
				break;
			default:
				// Any other job title, for example 0 or 3, hides the tag. Setting GONE is needed
				// because a recycled row may still show a tag from an earlier manager.
				holder.mManagerTagTV.setVisibility(View.GONE);
				break;
		}

		holder.mNameTV.setText(manager.getName());
		holder.mRentNumTV.setText(manager.getRentNum());
		holder.mSellNumTV.setText(manager.getSellNum());
		holder.mDealNumTV.setText(manager.getDealNum());

		// The item is captured for the click, so the tap reports the link of the manager bound at
		// that moment.
		holder.view.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onClickItem(manager.getLink());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mEstateManagerList.size();
	}

	class EstateManagerHolder extends RecyclerView.ViewHolder {

		private View view;

		private ImageView mAvatarIV, mManagerTagTV;

		private TextView mNameTV, mRentNumTV, mSellNumTV, mDealNumTV, mDelegateTV,
			mTextRentTV, mTextSellTV, mTextDealTV;

		public EstateManagerHolder(View view) {
			super(view);
			this.view = view;
			mAvatarIV = this.view.findViewById(R.id.iv_avatar);
			mManagerTagTV = this.view.findViewById(R.id.iv_tag_manager);
			mNameTV = this.view.findViewById(R.id.tv_manager_name);
			mRentNumTV = this.view.findViewById(R.id.tv_rent_num);
			mSellNumTV = this.view.findViewById(R.id.tv_sell_num);
			mDealNumTV = this.view.findViewById(R.id.tv_deal_num);
			mDelegateTV = this.view.findViewById(R.id.tv_delegate_directly);

			//文字部分
			mTextRentTV = this.view.findViewById(R.id.tv_text_rent);
			mTextSellTV = this.view.findViewById(R.id.tv_text_sell);
			mTextDealTV = this.view.findViewById(R.id.tv_text_deal);
		}
	}

	/**
	 * Stores the new labels and rebinds all visible rows, so the change shows at once.
	 */
	public void refreshText(String rent, String sell, String deal, String delegate) {
		mRentModel = rent;
		mSellModel = sell;
		mDealModel = deal;
		mDelegateDirectlyModel = delegate;
		notifyDataSetChanged();
	}

	/**
	 * Copies the list so the caller's later changes do not reach the adapter. A null argument
	 * makes addAll throw.
	 */
	public void refresh(List<EstateManager> managerList) {
		mEstateManagerList.clear();
		mEstateManagerList.addAll(managerList);
		notifyDataSetChanged();

	}

	//添加事件监听器
	private OnClickItemListener mListener;

	public interface OnClickItemListener {
		void onClickItem(String link);
	}
	
	public void setOnClickItemListener(OnClickItemListener listener) {
		mListener = listener;
		
	}
	
}
