/*
 * Binds recommended estate building cards: an image, a title, an optional video icon, a colored
 * sale-state label, full-view and sand-table tags, the unit price, the address and the distance.
 * The constructor loads the label texts from string resources, and refreshText can swap them
 * later; refresh swaps the item data, and both rebind every row. Taps go to an optional
 * OnClickItemListener: the phone icon reports the item's phone number and the rest of the card
 * reports its URL.
 */
package cn.calsaza.uikit.ui.home.adapter;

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

/**
 * 楼市推荐楼盘适配器
 *
 */
public class EstateBuildingRecommendAdapter extends RecyclerView.Adapter<EstateBuildingRecommendAdapter.BuildingRecommendViewHolder> {
    private final String TAG = EstateBuildingRecommendAdapter.class.getSimpleName();

    /**
     * Application context, so the adapter holds no Activity reference; it is used for inflation,
     * images, drawables and colors.
     */
    private Context mContext;

    /**
     * Optional; it is read when a click happens, not at bind time, so a listener set after rows
     * are bound still receives their clicks.
     */
    private OnClickItemListener mListener;

    private List<EstateRecommendBuildingInfo> mBuildingRecommendList = new ArrayList<>();

    /**
     * Label texts loaded from resources in the constructor and replaced by refreshText;
     * onBindViewHolder reads them again on each bind, so new texts show after the rebind.
     */
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    private String mEstateUnitModel;

    public EstateBuildingRecommendAdapter(Context context) {
        mContext = context.getApplicationContext();
        mForSaleModel = mContext.getString(R.string.for_sale);
        mOnSaleModel = mContext.getString(R.string.on_sale);
        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);
        mEndSaleModel = mContext.getString(R.string.end_sale);
        mEstateUnitModel = mContext.getString(R.string.estate_unit);
    }

    @NonNull
    @Override
    public BuildingRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_estate_building_recommend, parent, false);
        return new BuildingRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BuildingRecommendViewHolder holder, int position) {
        EstateRecommendBuildingInfo recommendBuildingInfo = mBuildingRecommendList.get(position);
        // A null entry returns early and leaves the recycled holder showing the previous item's
        // image, texts and listeners.
        if (null == recommendBuildingInfo) {
            return;
        }
        // The rectangular shape resource is passed to GlideUtils as the placeholder for the show
        // image.
        GlideUtils.load(mContext, recommendBuildingInfo.getRecommendShowUrl(),
                R.drawable.shape_holder_home_rect, holder.mBuildingRecommendShowIV);
        holder.mTitleTV.setText(recommendBuildingInfo.getTitle());
        // Each flag sets VISIBLE or GONE in both branches, so a recycled holder never keeps the
        // previous item's visibility.
        if (recommendBuildingInfo.isShowVideo()) {
            holder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIV.setVisibility(View.GONE);
        }
        // The sale state picks background, text color and text together. 0 gives the for-sale
        // text, 1 the on-sale text in color_a0a0a0, 2 the end-sale text and 3 the out-of-sale
        // text, the last three on color_ffffff except state 1. Any other value changes none of the
        // three, so the label keeps what the previous bind set.
        if (recommendBuildingInfo.getSaleState() == 0) {
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mForSaleModel);
        } else if (recommendBuildingInfo.getSaleState() == 1) {
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            holder.mOnSaleLabelTV.setText(mOnSaleModel);
        } else if (recommendBuildingInfo.getSaleState() == 2) {
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mEndSaleModel);
        } else if (recommendBuildingInfo.getSaleState() == 3) {
            holder.mOnSaleLabelTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            holder.mOnSaleLabelTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mOnSaleLabelTV.setText(mOutOfSaleModel);
        }
        if (recommendBuildingInfo.isFullView()) {
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        if (recommendBuildingInfo.isSandTable()) {
            holder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mSandTableLabelTV.setVisibility(View.GONE);
        }
        // String.valueOf prints the raw number with no grouping or rounding; the unit text is a
        // separate view.
        holder.mUnitPriceTV.setText(String.valueOf(recommendBuildingInfo.getUnitPrice()));
        // A null unit text, which refreshText can set, is shown as an empty string.
        holder.mEstateUnitTextTV.setText(null == mEstateUnitModel ? "" : mEstateUnitModel);
        holder.mAddressTV.setText(recommendBuildingInfo.getAddress());
        holder.mDistanceTV.setText(recommendBuildingInfo.getDistance());

        // Listeners are set again on every bind, and each lambda captures this item, so a reused
        // holder reports the item it now shows.
        holder.mCallPhoneIV.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onCallPhone(recommendBuildingInfo.getPhone());
            }
        });
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClickItem(recommendBuildingInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBuildingRecommendList.size();
    }

    /**
     * Passing null makes both taps do nothing.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mListener = onClickItemListener;
    }

    /**
     * Replaces all five texts and rebinds every row. The parameters are all Strings, so swapping
     * two in a call compiles but shows the wrong labels. A null sale text goes straight to
     * setText, while a null unit text becomes empty.
     */
    public void refreshText(String forSaleModel, String onSaleModel, String outOfSaleModel,
                            String endSaleModel, String estateUnitModel) {
        mForSaleModel = forSaleModel;
        mOnSaleModel = onSaleModel;
        mOutOfSaleModel = outOfSaleModel;
        mEndSaleModel = endSaleModel;
        mEstateUnitModel = estateUnitModel;
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so a null list empties the adapter and then throws from addAll.
     */
    public void refresh(List<EstateRecommendBuildingInfo> buildingRecommendList) {
        mBuildingRecommendList.clear();
        mBuildingRecommendList.addAll(buildingRecommendList);
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive values taken straight from the bound item, so they get null if the
     * item holds null.
     */
    public interface OnClickItemListener {
        void onCallPhone(String phoneNumber);

        void onClickItem(String buildingRecommendUrl);
    }

    /**
     * Looks up every card view once, when the holder is created. The layout must contain every id,
     * because binding uses the views without null checks.
     */
    class BuildingRecommendViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        // 楼盘推荐展示图
        private ImageView mBuildingRecommendShowIV;
        // 视频标识
        private ImageView mVideoIV;
        // 楼盘推荐标题
        private TextView mTitleTV;
        // 楼盘在售标签
        private TextView mOnSaleLabelTV;
        // 全景标签
        private TextView mFullViewLabelTV;
        // 沙盘标签
        private TextView mSandTableLabelTV;
        // 楼盘单价
        private TextView mUnitPriceTV;
        // 楼盘地址
        private TextView mAddressTV;
        // 楼盘距离
        private TextView mDistanceTV;
        // 拨打电话
        private ImageView mCallPhoneIV;
        // 楼盘单位文本
        private TextView mEstateUnitTextTV;

        public BuildingRecommendViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mBuildingRecommendShowIV = mView.findViewById(R.id.iv_estate_show);
            mVideoIV = mView.findViewById(R.id.iv_estate_video);
            mTitleTV = mView.findViewById(R.id.tv_building_title);
            mOnSaleLabelTV = mView.findViewById(R.id.tv_label_on_sale);
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mDistanceTV = mView.findViewById(R.id.tv_distance);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            mEstateUnitTextTV = mView.findViewById(R.id.tv_text_estate_unit);
        }
    }
}
