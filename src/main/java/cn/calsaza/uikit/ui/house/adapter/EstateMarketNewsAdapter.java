/*
 * Binds a list of estate market news items to RecyclerView rows showing a title, a type, a read
 * count, a publish date and a preview image. The read count is built from a format pattern held in
 * mReadNumModel. That pattern starts from a string resource and can be replaced through
 * refreshText, which rebinds all rows. refresh copies in a new list. A row tap sends the item's
 * link to the listener set through setOnClickItemListener.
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

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateMarketNews;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 热销楼盘，指定楼盘 - 楼市资讯
 */
public class EstateMarketNewsAdapter extends RecyclerView.Adapter<EstateMarketNewsAdapter.EstateMarketNewsHolder> {
	private Context mContext;

	/**
	 * Adapter-owned copy filled by refresh. getItemCount and onBindViewHolder read only this list.
	 */
	private List<EstateMarketNews> mEstateMarketNewsList = new ArrayList<>();

	/**
	 * Format pattern given the view count as its single argument.
	 */
	private String mReadNumModel;

	public EstateMarketNewsAdapter(Context context) {
		mContext = context.getApplicationContext();
		mReadNumModel = context.getString(R.string.read_num);
	}

	@Override
	public @NonNull EstateMarketNewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_market_news_text, parent, false);
		return new EstateMarketNewsHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull EstateMarketNewsHolder holder, int position) {
		final EstateMarketNews estateMarketNews = mEstateMarketNewsList.get(position);
		if (estateMarketNews == null) {
			return;
		}
		holder.mTitleTV.setText(estateMarketNews.getTitle());
		holder.mTypeTV.setText(estateMarketNews.getType());
		// A null pattern is swapped for an empty one so String.format is never given null.
		holder.mViewNumTV.setText(String.format(mReadNumModel == null ? "" : mReadNumModel, estateMarketNews.getViewNum()));
		holder.mPublishDateTV.setText(estateMarketNews.getPublishDate());
		// A null image URL becomes an empty string so Uri.parse is never given null.
		holder.mNewsShowIV.setImageURI(Uri.parse(estateMarketNews.getNewsShowUrl() == null ? "" : estateMarketNews.getNewsShowUrl()));
		holder.mView.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onClickItem(estateMarketNews.getLink());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mEstateMarketNewsList.size();
	}

	class EstateMarketNewsHolder extends RecyclerView.ViewHolder {

		private View mView;

		private SimpleDraweeView mNewsShowIV;

		private TextView mTitleTV, mTypeTV, mViewNumTV, mPublishDateTV;

		public EstateMarketNewsHolder(View view) {
			super(view);
			mView = view;
			mTitleTV = mView.findViewById(R.id.tv_title);
			mTypeTV = mView.findViewById(R.id.tv_type);
			mViewNumTV = mView.findViewById(R.id.tv_view_num);
			mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
			mNewsShowIV = mView.findViewById(R.id.iv_info_show);
		}
	}

	/**
	 * Replaces the read-count pattern and rebinds all visible rows so the new wording shows at
	 * once.
	 */
	public void refreshText(String readNum) {
		mReadNumModel = readNum;
		notifyDataSetChanged();
	}

	/**
	 * Copies the list so later changes to the caller's list do not affect the rows. A null
	 * argument makes addAll throw.
	 */
	public void refresh(List<EstateMarketNews> estateMarketNewsList) {
		mEstateMarketNewsList.clear();
		mEstateMarketNewsList.addAll(estateMarketNewsList);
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
