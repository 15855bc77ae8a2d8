/*
 * Binds second-hand listings into rows with a picture, an HTML-rendered title, a price and a
 * publish date. Depending on price type and amount, the price cell is hidden, shows a negotiable
 * label, or shows a formatted price whose first two characters are shrunk. Templates come from
 * resources at construction and can be swapped by refreshText. refresh replaces the items, and a
 * tap passes the item's url to the listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityResold;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城二手列表数据适配器
 */
public class CityResoldAdapter extends RecyclerView.Adapter<CityResoldAdapter.CityResoldItemViewHolder> {
    private final String TAG = CityResoldAdapter.class.getSimpleName();

    private Context mContext;
    private List<CityResold> mCityResoldList;
    private OnClickItemListener mListener;
    private String mPriceNegotiateModel;
    private String mItemPriceModel;

    public CityResoldAdapter(Context context) {
        mCityResoldList = new ArrayList<>();
        mContext = context.getApplicationContext();
        mPriceNegotiateModel = mContext.getString(R.string.price_negotiable);
        mItemPriceModel = mContext.getString(R.string.resold_item_price);
    }

    @NonNull
    @Override
    public CityResoldItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_resold, parent, false);
        return new CityResoldItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityResoldItemViewHolder holder, int position) {
        CityResold cityResold = mCityResoldList.get(position);
        if (null == cityResold) {
            return;
        }
        GlideUtils.load(mContext, cityResold.getResoldItemShowUrl(), R.drawable.shape_holder_home_rect,
                holder.mResoldShowIV);
        // Html.fromHtml turns markup in the title into styled text instead of showing the tags.
        holder.mTitleTV.setText(Html.fromHtml(cityResold.getTitle()));
        // A price type of 1 hides the price entirely; visibility is set in both branches because
        // rows are recycled.
        if (cityResold.getPriceType() == 1) {
            holder.mPriceTV.setVisibility(View.GONE);
        } else {
            holder.mPriceTV.setVisibility(View.VISIBLE);
            // A zero or negative price shows the negotiable label instead of a number.
            if (cityResold.getPrice() <= 0) {
                holder.mPriceTV.setText(mPriceNegotiateModel);
            } else {
                // A null template formats to empty text; otherwise the price fills the template's
                // placeholder.
                SpannableString priceStr = new SpannableString(String.format(mItemPriceModel == null ? "" : mItemPriceModel, cityResold.getPrice()));
                // The first two characters are drawn at 0.6875 of the text size; with a
                // five-character result, indexes 0 and 1 shrink and 2 to 4 stay full size. The
                // check requires at least one character beyond the shrunk pair.
                if (priceStr.length() > 2) {
                    priceStr.setSpan(new RelativeSizeSpan(0.6875f), 0, 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.mPriceTV.setText(priceStr);
            }
        }
        holder.mPublishDateTV.setText(cityResold.getPublishDate());
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(cityResold.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCityResoldList.size();
    }

    class CityResoldItemViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageView mResoldShowIV;
        private TextView mTitleTV;
        private TextView mPriceTV;
        private TextView mPublishDateTV;

        public CityResoldItemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mResoldShowIV = mView.findViewById(R.id.iv_resold_show);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPriceTV = mView.findViewById(R.id.tv_price);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }

    public void refreshText(String priceNegotiateModel, String itemPriceModel) {
        mPriceNegotiateModel = priceNegotiateModel;
        mItemPriceModel = itemPriceModel;
        notifyDataSetChanged();
    }

    /**
     * The incoming list is copied into the adapter's own list, and every row is redrawn.
     */
    public void refresh(List<CityResold> cityResoldList) {
        mCityResoldList.clear();
        mCityResoldList.addAll(cityResoldList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
