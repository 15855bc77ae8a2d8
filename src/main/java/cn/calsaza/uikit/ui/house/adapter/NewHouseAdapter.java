/*
 * Renders recommended new-house listings from EstateRecommendBuildingInfo items as RecyclerView
 * rows. NewHouseViewHolder looks up the row's views once, and onBindViewHolder fills the image,
 * title, a sale-state badge, feature labels, price, area and address. The constructor loads nine
 * display strings from resources, and refreshText replaces all of them together and rebinds every
 * row; refresh swaps the data the same way. Two taps reach the listener from
 * setOnClickItemListener: the phone icon sends the item's phone, and the rest of the row sends its
 * URL.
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
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;

import java.util.ArrayList;
import java.util.List;

public class NewHouseAdapter extends RecyclerView.Adapter<NewHouseAdapter.NewHouseViewHolder> {

    private final String TAG = NewHouseAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The adapter owns this list and refresh refills it in place; getItemCount and
     * onBindViewHolder both read it.
     */
    private List<EstateRecommendBuildingInfo> mNewHouseList = new ArrayList<>();
    /**
     * These strings are read at each bind, so the values set by refreshText appear through the
     * notifyDataSetChanged that refreshText calls.
     */
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    private String mEstateUnitModel;
    private String mEstateAreaModel;
    private String mPendingModel;
    private String mFullViewModel;
    private String mSandTableModel;
    private OnClickItemListener mListener;

    public NewHouseAdapter(Context context) {
        mContext = context.getApplicationContext();

        mForSaleModel = mContext.getString(R.string.for_sale);
        mOnSaleModel = mContext.getString(R.string.on_sale);
        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);
        mEndSaleModel = mContext.getString(R.string.end_sale);
        mEstateUnitModel = mContext.getString(R.string.estate_unit);
        mEstateAreaModel = mContext.getString(R.string.estate_area);
        mPendingModel = mContext.getString(R.string.pending);
        mFullViewModel = context.getString(R.string.full_view);
        mSandTableModel = context.getString(R.string.sand_table);
    }

    @NonNull
    @Override
    public NewHouseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_new_house, viewGroup, false);
        return new NewHouseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewHouseViewHolder newHouseViewHolder, int i) {
        final EstateRecommendBuildingInfo newHouse = mNewHouseList.get(i);
        // Null items are skipped without touching the row.
        if (newHouse == null) return;

        // The image URL comes from getRecommendShowUrl and goes through GlideUtils.load, with
        // shape_holder_home_rect as the drawable argument.
        GlideUtils.load(mContext, newHouse.getRecommendShowUrl(), R.drawable.shape_holder_home_rect, newHouseViewHolder.mHouseShowIV);
        newHouseViewHolder.mTitleTV.setText(newHouse.getTitle());

        // Both branches set the visibility because holders are recycled; without the GONE branch,
        // a video icon shown for an earlier item would stay visible on this one.
        if (newHouse.isShowVideo()) {
            newHouseViewHolder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            newHouseViewHolder.mVideoIV.setVisibility(View.GONE);
        }

        // The sale state picks the badge's background, text colour and text together. State 0 uses
        // the for_sale drawable and string, 1 uses on_sale with color_a0a0a0 text, 2 uses end_sale
        // and 3 uses out_of_sale; states 0, 2 and 3 use color_ffffff text.
        if (newHouse.getSaleState() == 0) {
            newHouseViewHolder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            newHouseViewHolder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            newHouseViewHolder.mOnSaleLabelTV.setText(mForSaleModel);
        } else if (newHouse.getSaleState() == 1) {
            newHouseViewHolder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            newHouseViewHolder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            newHouseViewHolder.mOnSaleLabelTV.setText(mOnSaleModel);
        } else if (newHouse.getSaleState() == 2) {
            newHouseViewHolder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            newHouseViewHolder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            newHouseViewHolder.mOnSaleLabelTV.setText(mEndSaleModel);
        } else if (newHouse.getSaleState() == 3) {
            newHouseViewHolder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            newHouseViewHolder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            newHouseViewHolder.mOnSaleLabelTV.setText(mOutOfSaleModel);
        }

        // The label text is written on every bind whether or not the label is shown; visibility
        // follows isFullView, and both branches are needed for recycled rows.
        newHouseViewHolder.mFullViewLabelTV.setText(mFullViewModel);
        if (newHouse.isFullView()) {
            newHouseViewHolder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            newHouseViewHolder.mFullViewLabelTV.setVisibility(View.GONE);
        }

        // Works the same way as the full-view label, with visibility driven by isSandTable.
        newHouseViewHolder.mSandTableLabelTV.setText(mSandTableModel);
        if (newHouse.isSandTable()) {
            newHouseViewHolder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            newHouseViewHolder.mSandTableLabelTV.setVisibility(View.GONE);
        }

        // A unit price of 0 or below, for example 0 or -1, shows the pending text and hides the
        // unit suffix. A positive price is written as String.valueOf gives it, and the suffix is
        // made visible again because a recycled row may have hidden it.
        if (newHouse.getUnitPrice() <= 0) {
            newHouseViewHolder.mUnitPriceTV.setText(mPendingModel);
            newHouseViewHolder.mEstateUnitTextTV.setVisibility(View.GONE);
        } else {
            newHouseViewHolder.mUnitPriceTV.setText(String.valueOf(newHouse.getUnitPrice()));
            newHouseViewHolder.mEstateUnitTextTV.setVisibility(View.VISIBLE);
        }

        // The area template is formatted with getArea, so its specifier must fit the type of that
        // value.
        newHouseViewHolder.mAreaV.setText(String.format(mEstateAreaModel, newHouse.getArea()));
        // A null unit template, which refreshText can set, is written as empty text.
        newHouseViewHolder.mEstateUnitTextTV.setText(mEstateUnitModel == null ? "" : mEstateUnitModel);
        newHouseViewHolder.mAddressTV.setText(newHouse.getAddress());

        // Both click listeners are replaced on every bind and capture this item, so the phone and
        // URL belong to the row's current content.
        newHouseViewHolder.mCallPhoneIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCallPhone(newHouse.getPhone());
            }
        });

        newHouseViewHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(newHouse.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewHouseList.size();
    }

    class NewHouseViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageView mHouseShowIV;
        private ImageView mVideoIV;
        private TextView mTitleTV;
        private TextView mOnSaleLabelTV;
        private TextView mFullViewLabelTV;
        private TextView mSandTableLabelTV;
        private TextView mUnitPriceTV;
        private TextView mAreaV;
        private TextView mAddressTV;
        private ImageView mCallPhoneIV;
        private TextView mEstateUnitTextTV;

        public NewHouseViewHolder(View view) {
            super(view);
            mView = view;
            mHouseShowIV = mView.findViewById(R.id.iv_estate_show);
            mVideoIV = mView.findViewById(R.id.iv_estate_video);
            mTitleTV = mView.findViewById(R.id.tv_house_title);
            mOnSaleLabelTV = mView.findViewById(R.id.tv_label_on_sale);
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            mAreaV = mView.findViewById(R.id.tv_estate_area);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            mEstateUnitTextTV = mView.findViewById(R.id.tv_text_estate_unit);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(String url);

        void onCallPhone(String phone);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all nine strings at once and rebinds every row. Argument order matters: areaLabel
     * becomes the area format template, fullview the full-view label and sandtable the sand-table
     * label.
     */
    public void refreshText(String forSaleModel, String onSaleModel, String outOfSaleModel, String endSaleModel,
                            String estateUnitModel, String areaLabel, String pendingModel, String fullview,
                            String sandtable) {
        mForSaleModel = forSaleModel;
        mOnSaleModel = onSaleModel;
        mOutOfSaleModel = outOfSaleModel;
        mEndSaleModel = endSaleModel;
        mEstateUnitModel = estateUnitModel;
        mEstateAreaModel = areaLabel;
        mPendingModel = pendingModel;
        mFullViewModel = fullview;
        mSandTableModel = sandtable;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter-owned list and rebinds; a null argument throws after
     * the old items have been cleared.
     */
    public void refresh(List<EstateRecommendBuildingInfo> newHouseList) {
        mNewHouseList.clear();
        mNewHouseList.addAll(newHouseList);
        notifyDataSetChanged();
    }
}
