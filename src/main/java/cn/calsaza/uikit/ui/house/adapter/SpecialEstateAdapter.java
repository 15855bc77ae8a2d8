/*
 * Builds RecyclerView cards for special estates from EstateRecommendBuildingInfo items; each card
 * shows a top-rounded image, name, average price, area and a sale-state text. The price and state
 * strings are fields set by the constructor and replaced together by refreshText. The area text is
 * read from resources on each bind, so refreshText does not change it. refresh swaps the data, and
 * a tap on a card passes the item's URL to the listener set by setOnClickItemListener, if there is
 * one.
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
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SpecialEstateAdapter extends RecyclerView.Adapter<SpecialEstateAdapter.SpecialEstateViewHolder> {

    private Context mContext;
    private List<EstateRecommendBuildingInfo> mSpecialEstateList = new ArrayList<>();
    /**
     * The average-price template receives the price already converted by String.valueOf, so its
     * specifier must accept a String.
     */
    private String mPriceModel;
    private String mPricePendingModel;
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    private OnClickItemListener mListener;

    public SpecialEstateAdapter(Context context) {
        // Only the application context is stored; the pending-price string is read through the
        // passed context once.
        mContext = context.getApplicationContext();

        mPriceModel = mContext.getString(R.string.average_price_unit_en);
        mPricePendingModel = context.getString(R.string.price_pending);
        mForSaleModel = mContext.getString(R.string.for_sale);
        mOnSaleModel = mContext.getString(R.string.on_sale);
        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);
        mEndSaleModel = mContext.getString(R.string.end_sale);
    }

    @NonNull
    @Override
    public SpecialEstateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_special_estate, viewGroup, false);
        return new SpecialEstateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialEstateViewHolder specialEstateViewHolder, int i) {
        final EstateRecommendBuildingInfo specialEstate = mSpecialEstateList.get(i);
        // Null items are skipped, and their card is left unbound.
        if (specialEstate == null) return;

        // Top-left and top-right corners get the radius DensityUtil.dip2px returns for 4, and the
        // bottom corners get 0, so only the top is rounded; a new hierarchy is built on each bind.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 4), 0, 0);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources()).setRoundingParams(roundingParams).build();
        specialEstateViewHolder.mEstateShowIV.setHierarchy(hierarchy);
        // Uri.parse throws on null, so a missing image URL becomes an empty string.
        specialEstateViewHolder.mEstateShowIV.setImageURI(Uri.parse(specialEstate.getRecommendShowUrl() == null ?
                "" : specialEstate.getRecommendShowUrl()));

        specialEstateViewHolder.mEstateNameTV.setText(specialEstate.getTitle());

        // A price of 0 or below shows the price_pending text. A positive price goes through
        // String.valueOf and then the template, and a null template gives empty text instead of an
        // exception.
        if (specialEstate.getUnitPrice() <= 0) {
            specialEstateViewHolder.mAveragePriceTV.setText(mPricePendingModel);
        } else {
            specialEstateViewHolder.mAveragePriceTV.setText(
                    String.format(mPriceModel == null ? "" : mPriceModel, String.valueOf(specialEstate.getUnitPrice())));
        }
        // This string is read from resources on each bind with getArea as its format argument,
        // independent of the strings refreshText sets.
        specialEstateViewHolder.mAreaTV.setText(
                ResourceUtils.getString(mContext, R.string.area_unit_en, specialEstate.getArea()));

        // State 0 shows the for-sale text, 1 on-sale, 2 end-sale and 3 out-of-sale; any other
        // value sets no state text in this bind.
        switch (specialEstate.getSaleState()) {
            case 0:
                specialEstateViewHolder.mStateTV.setText(mForSaleModel);
                break;
            case 1:
                specialEstateViewHolder.mStateTV.setText(mOnSaleModel);
                break;
            case 2:
                specialEstateViewHolder.mStateTV.setText(mEndSaleModel);
                break;
            case 3:
                specialEstateViewHolder.mStateTV.setText(mOutOfSaleModel);
                break;
            default:
                break;
        }

        // The listener is reset on every bind and captures this item, so a recycled card reports
        // its current URL.
        specialEstateViewHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(specialEstate.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSpecialEstateList.size();
    }

    /**
     * Replaces the six strings in parameter order and rebinds all rows; outofSaleModel is the text
     * for state 3 and endSaleModel the text for state 2.
     */
    public void refreshText(String priceModel, String pricePendingModel,
                            String forSaleModel, String onSaleModel,
                            String outofSaleModel, String endSaleModel) {
        mPriceModel = priceModel;
        mPricePendingModel = pricePendingModel;
        mForSaleModel = forSaleModel;
        mOnSaleModel = onSaleModel;
        mOutOfSaleModel = outofSaleModel;
        mEndSaleModel = endSaleModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list and rebinds; a null argument throws after
     * the old items are cleared.
     */
    public void refresh(List<EstateRecommendBuildingInfo> specialEstateList) {
        mSpecialEstateList.clear();
        mSpecialEstateList.addAll(specialEstateList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    class SpecialEstateViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mEstateShowIV;
        private TextView mEstateNameTV;
        private TextView mAveragePriceTV;
        private TextView mAreaTV;
        private TextView mStateTV;

        public SpecialEstateViewHolder(View view) {
            super(view);
            mView = view;

            mEstateShowIV = mView.findViewById(R.id.iv_estate_show);
            mEstateNameTV = mView.findViewById(R.id.tv_estate_name);
            mAveragePriceTV = mView.findViewById(R.id.tv_average_price);
            mAreaTV = mView.findViewById(R.id.tv_area);
            mStateTV = mView.findViewById(R.id.tv_state);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
