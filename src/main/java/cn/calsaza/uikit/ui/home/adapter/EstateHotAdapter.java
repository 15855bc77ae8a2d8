/*
 * Binds hot estate cards: a show image, full-view, sand-table and video markers, a name, a colored
 * sale-state label, the unit price, the unit text and a phone number. Items come from the
 * two-argument constructor or from refresh, and each copies them into the adapter's own list.
 * refreshText swaps the label texts and rebinds every row. A tap anywhere on the card sends the
 * item's URL to the optional listener.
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
import cn.calsaza.uikit.model.EstateHotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼市楼盘热门适配器
 *
 */
public class EstateHotAdapter extends RecyclerView.Adapter<EstateHotAdapter.EstateHotViewHolder> {
    /**
     * Application context, used for inflation, image loading and resource lookups, so no Activity
     * reference is held.
     */
    private Context mContext;

    /**
     * The adapter's own list, filled by the two-argument constructor or by refresh and read by
     * binding and getItemCount.
     */
    private List<EstateHotInfo> mEstateRecommendList = new ArrayList<>();

    /**
     * Read at click time, so setting it after binding still takes effect; null makes taps do
     * nothing.
     */
    private OnClickItemListener mListener;

    /**
     * Texts loaded from string resources; onBindViewHolder reads the sale-state texts and the unit
     * text, and refreshText replaces all eight.
     */
    private String mForSaleModel;
    private String mOnSaleModel;
    private String mOutOfSaleModel;
    private String mEndSaleModel;
    private String mFullViewModel;
    private String mSandTableModel;
    private String mPhoneModel;
    private String mEstateUnitModel;

    public EstateHotAdapter(Context context) {
        mContext = context.getApplicationContext();
        mForSaleModel = mContext.getString(R.string.for_sale);
        mOnSaleModel = mContext.getString(R.string.on_sale);
        mOutOfSaleModel = mContext.getString(R.string.out_of_sale);
        mEndSaleModel = mContext.getString(R.string.end_sale);
        mFullViewModel = mContext.getString(R.string.full_view);
        mSandTableModel = mContext.getString(R.string.sand_table);
        mPhoneModel = mContext.getString(R.string.phone);
        mEstateUnitModel = mContext.getString(R.string.estate_unit);
    }

    /**
     * This constructor copies the initial items and loads the label texts from string resources.
     * refreshText can replace them later.
     */
    public EstateHotAdapter(Context context, List<EstateHotInfo> estateRecommendList) {
        // Calls the one-argument constructor first so the texts are loaded. The clear then runs on
        // an empty list. Adding or removing items in the caller's list afterwards does not change
        // the adapter, and a null list throws.
        this(context);
        mEstateRecommendList.clear();
        mEstateRecommendList.addAll(estateRecommendList);
    }

    @NonNull
    @Override
    public EstateHotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_hot, parent, false);
        return new EstateHotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateHotViewHolder holder, int position) {
        EstateHotInfo hotInfo = mEstateRecommendList.get(position);
        // A null entry returns early, leaving the holder with the previous item's content and
        // click listener.
        if (null == hotInfo) {
            return;
        }
        GlideUtils.load(mContext, hotInfo.getHotShowUrl(), R.drawable.shape_holder_home_rect,
                holder.mEstateShowIV);
        // All three markers set VISIBLE or GONE in both branches, so reused holders do not carry
        // over earlier visibility.
        if (hotInfo.isFullView()) {
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        if (hotInfo.isSandTable()) {
            holder.mSandTableLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mSandTableLabelTV.setVisibility(View.GONE);
        }
        if (hotInfo.isShowVideo()) {
            holder.mEstateVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mEstateVideoIV.setVisibility(View.GONE);
        }
        holder.mEstateNameTV.setText(hotInfo.getTitle());

        // Same mapping as the building adapter: 0 is for-sale, 1 is on-sale with color_a0a0a0
        // text, 2 is end-sale, 3 is out-of-sale. Other values leave background, color and text as
        // the previous bind set them.
        if (hotInfo.getSaleState() == 0) {
            holder.mEstateStateTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_for_sale));
            holder.mEstateStateTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(mForSaleModel);
        } else if (hotInfo.getSaleState() == 1) {
            holder.mEstateStateTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_on_sale));
            holder.mEstateStateTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_a0a0a0));
            holder.mEstateStateTV.setText(mOnSaleModel);
        } else if (hotInfo.getSaleState() == 2) {
            holder.mEstateStateTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_end_sale));
            holder.mEstateStateTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(mEndSaleModel);
        } else if (hotInfo.getSaleState() == 3) {
            holder.mEstateStateTV.setBackground(ResourceUtils.getDrawable(mContext, R.drawable.shape_label_out_of_sale));
            holder.mEstateStateTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            holder.mEstateStateTV.setText(mOutOfSaleModel);
        }

        // String.valueOf shows the price exactly as the number prints, with no formatting.
        holder.mUnitPriceTV.setText(String.valueOf(hotInfo.getPrice()));
        // Set without a null check; TextView shows a null text as empty.
        holder.mEstateUnitTV.setText(mEstateUnitModel);
        // The phone is only displayed here; this adapter has no call callback.
        holder.mPhoneTV.setText(hotInfo.getPhone());

        // The lambda captures this item, so after recycling the tap reports the item currently
        // bound.
        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onClickItem(hotInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEstateRecommendList.size();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mListener = onClickItemListener;
    }

    /**
     * Replaces all eight texts in parameter order and rebinds every row. Every parameter is a
     * String, so a swapped argument compiles silently.
     */
    public void refreshText(String forSaleModel, String onSaleModel, String outOfSaleModel,
                            String endSaleModel, String fullViewModel, String sandTableModel,
                            String phoneModel, String estateUnitModel) {
        mForSaleModel = forSaleModel;
        mOnSaleModel = onSaleModel;
        mOutOfSaleModel = outOfSaleModel;
        mEndSaleModel = endSaleModel;
        mFullViewModel = fullViewModel;
        mSandTableModel = sandTableModel;
        mPhoneModel = phoneModel;
        mEstateUnitModel = estateUnitModel;
        notifyDataSetChanged();
    }

    /**
     * Clears first, so a null list leaves the adapter empty before addAll throws.
     */
    public void refresh(List<EstateHotInfo> hotInfoList) {
        mEstateRecommendList.clear();
        mEstateRecommendList.addAll(hotInfoList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String estateHotUrl);
    }

    /**
     * Resolves all views once, at creation. Binding uses them without null checks, so the layout
     * must provide every id looked up here.
     */
    class EstateHotViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        // 楼盘展示
        private ImageView mEstateShowIV;
        // 全景
        private TextView mFullViewLabelTV;
        // 沙盘
        private TextView mSandTableLabelTV;
        // 楼盘视频
        private ImageView mEstateVideoIV;
        // 楼盘名称
        private TextView mEstateNameTV;
        // 楼盘状态
        private TextView mEstateStateTV;
        // 楼盘单价
        private TextView mUnitPriceTV;
        // 楼盘电话
        private TextView mPhoneTV;
        // 楼盘单位
        private TextView mEstateUnitTV;

        public EstateHotViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mEstateShowIV = mView.findViewById(R.id.iv_estate_show);
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            mSandTableLabelTV = mView.findViewById(R.id.tv_label_sand_table);
            mEstateVideoIV = mView.findViewById(R.id.iv_estate_video);
            mEstateNameTV = mView.findViewById(R.id.tv_estate_name);
            mEstateStateTV = mView.findViewById(R.id.tv_estate_state);
            mUnitPriceTV = mView.findViewById(R.id.tv_estate_unit_price);
            mPhoneTV = mView.findViewById(R.id.tv_estate_phone);
            mEstateUnitTV = mView.findViewById(R.id.tv_text_etsate_unit);
        }
    }
}
