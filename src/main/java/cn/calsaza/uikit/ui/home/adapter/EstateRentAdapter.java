/*
 * Binds rental listing cards, choosing one of three item layouts by the page type fixed at
 * construction. Each row shows an image, a title, the rent type, room details, a formatted area, a
 * price whose trailing text is drawn smaller, the distance and the community. The area and price
 * texts come from format patterns loaded from resources, which refreshText can replace; refresh
 * replaces the items. A tap on the card sends the item's URL to the optional listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.ui.home.EstateRentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼市出租房适配器
 *
 */
public class EstateRentAdapter extends RecyclerView.Adapter<EstateRentAdapter.EstateRentViewHolder> {
    private final String TAG = EstateRentAdapter.class.getSimpleName();

    /**
     * Read when the card is tapped, so it may be set before or after binding; null makes taps do
     * nothing.
     */
    private OnClickItemListener mListener;

    private Context mContext;

    // 租房页面类型，决定条目布局和置顶标签的显示
    private int mRentPage;

    private List<EstateRentInfo> mRentList = new ArrayList<>();

    private String mAreaModel;
    private String mPriceModel;

    public EstateRentAdapter(Context context, int rentPage) {
        mContext = context.getApplicationContext();
        mRentPage = rentPage;
        // Both are String.format patterns that each receive one string argument at bind time.
        mAreaModel = mContext.getString(R.string.rent_area);
        mPriceModel = mContext.getString(R.string.uit_price);
    }

    @NonNull
    @Override
    public EstateRentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Every row uses the same layout because viewType is ignored. HOMEA and HOMEB have their
        // own layouts, and any other page value falls back to the house layout. Each layout must
        // contain all ids the holder looks up.
        switch (mRentPage) {
            case EstateRentPresenter.HOMEA:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_rent_homea, parent, false);
                break;
            case EstateRentPresenter.HOMEB:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_rent_homeb, parent, false);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_rent_house, parent, false);
                break;
        }
        return new EstateRentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateRentViewHolder holder, int position) {
        EstateRentInfo rentInfo = mRentList.get(position);
        if (null == rentInfo) {
            return;
        }
        GlideUtils.load(mContext, rentInfo.getEstateShowUrl(), R.drawable.shape_holder_home_rect,
                holder.mRentShowIV);
        holder.mRentTitleTV.setText(rentInfo.getTitle());
        // The top marker is managed only when mRentPage equals 21. Both branches reset the
        // drawable and padding, so a recycled row does not keep a marker; on other pages the
        // title's compound drawables are left as the layout defines them.
        if (21 == mRentPage) {
            if (rentInfo.isTop()) {
                holder.mRentTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ResourceUtils.getDrawable(mContext, R.drawable.img_label_top), null);
                // DensityUtil converts 6dp to pixels for the gap between the title text and the
                // end-side marker.
                holder.mRentTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 6));
            } else {
                holder.mRentTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder.mRentTitleTV.setCompoundDrawablePadding(0);
            }
        }
        holder.mRentTypeTV.setText(rentInfo.getRentType());
        holder.mRentDetailTV.setText(rentInfo.getRoom());
        // A null pattern becomes an empty format string, so the area shows as empty. Example: with
        // pattern "%s m²" and an area of 80, String.valueOf gives "80" and the view shows "80 m²".
        holder.mRentAreaTV.setText(String.format(null == mAreaModel ? "" : mAreaModel,
                String.valueOf(rentInfo.getArea())));
        String unitPrice = String.valueOf(rentInfo.getUnitPrice());
        String price = String.format(null == mPriceModel ? "" : mPriceModel, unitPrice);
        SpannableString spannableString = new SpannableString(price);
        // Text after the price digits is drawn at 10dp, which assumes the model puts the price at
        // the start. Example: price "2500" with suffix text gives the span [4, end). If the price
        // were not leading, the span would cover the wrong characters; with an empty model
        // (end < start) no span is set.
        if (unitPrice.length() <= price.length()) {
            // SPAN_EXCLUSIVE_INCLUSIVE also applies the smaller size to text inserted at the
            // span's end.
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), unitPrice.length(),
                    price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.mUnitPriceTV.setText(spannableString);
        holder.mDistanceTV.setText(rentInfo.getDistance());
        holder.mAddressTV.setText(rentInfo.getCommunity());

        // Captures this row's item, so a recycled holder reports the URL of the item it now shows.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClickItem(rentInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRentList.size();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mListener = onClickItemListener;
    }

    /**
     * Both arguments must be patterns with one string placeholder; a null pattern shows as empty
     * text. Every row is rebound.
     */
    public void refreshText(String rentAreaModel, String rentPriceModel) {
        mAreaModel = rentAreaModel;
        mPriceModel = rentPriceModel;
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so a null list empties the adapter and then throws from addAll.
     */
    public void refresh(List<EstateRentInfo> estateRentInfoList) {
        mRentList.clear();
        mRentList.addAll(estateRentInfoList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String estateRentUrl);
    }

    /**
     * Holds the card views looked up once per created row; all three layouts share these ids.
     */
    class EstateRentViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        // 出租房展示图
        private ImageView mRentShowIV;
        // 出租房标题
        private TextView mRentTitleTV;
        // 出租房类型
        private TextView mRentTypeTV;
        // 出租房详情
        private TextView mRentDetailTV;
        // 出租房面积
        private TextView mRentAreaTV;
        // 出租房单价
        private TextView mUnitPriceTV;
        // 出租房距离
        private TextView mDistanceTV;
        // 出租房地址
        private TextView mAddressTV;


        public EstateRentViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mRentShowIV = mView.findViewById(R.id.iv_estate_show);
            mRentTitleTV = mView.findViewById(R.id.tv_rent_title);
            mRentTypeTV = mView.findViewById(R.id.tv_rent_type);
            mRentDetailTV = mView.findViewById(R.id.tv_rent_detail);
            mRentAreaTV = mView.findViewById(R.id.tv_rent_area);
            mUnitPriceTV = mView.findViewById(R.id.tv_unit_price);
            mDistanceTV = mView.findViewById(R.id.tv_rent_distance);
            mAddressTV = mView.findViewById(R.id.tv_rent_address);
        }
    }
}
