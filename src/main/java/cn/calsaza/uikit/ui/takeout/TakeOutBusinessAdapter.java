/*
 * Fills a RecyclerView with takeout business rows. Each row formats its TakeOutBusiness through
 * text templates, loaded from string resources at construction and replaceable through
 * refreshText. Optional lines are hidden when their data is missing. A row tap passes the business
 * link to the listener. refresh replaces the list, loadMore appends to it, and both redraw every
 * row.
 */
package cn.calsaza.uikit.ui.takeout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.TakeOutBusiness;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖商家适配器
 */
public class TakeOutBusinessAdapter extends RecyclerView.Adapter<TakeOutBusinessAdapter.TakeOutViewHolder>  {

    private Context mContext;
    private final String TAG = TakeOutBusinessAdapter.class.getName();

    /**
     * Backing list: refresh replaces it and loadMore adds to its end.
     */
    private List<TakeOutBusiness> mTakeOutList = new ArrayList<>();
    private OnClickTakeOutBusinessListener mListener;
    /**
     * Format templates used by String.format. A null template is treated as an empty string, so
     * that line renders as "".
     */
    private String mMonthSalesModel;
    private String mStartPriceModel;
    private String mDeliveryPriceModel;
    private String mDeliveryDurationModel;
    private String mFullReductionModel;
    private String mDiscountInfoModel;
    private String mFirstDiscountInfoModel;

    public TakeOutBusinessAdapter(Context context) {
        // Keeps the application context, so the adapter holds no reference to the Activity passed
        // in.
        this.mContext = context.getApplicationContext();
        mMonthSalesModel = ResourceUtils.getString(context, R.string.month_sales);
        mStartPriceModel = ResourceUtils.getString(context, R.string.takeout_start_price);
        mDeliveryPriceModel = ResourceUtils.getString(context, R.string.takeout_delivery_price);
        mFullReductionModel = ResourceUtils.getString(context, R.string.full_reduction);
        mDeliveryDurationModel = ResourceUtils.getString(context, R.string.delivery_duration);
        mFirstDiscountInfoModel = ResourceUtils.getString(context, R.string.first_user_discount_info);
        mDiscountInfoModel = ResourceUtils.getString(context, R.string.discount_info);
    }

    /**
     * Caches every row view lookup once per inflated item.
     */
    class TakeOutViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView mBusinessLogoIV;
        private TextView mBusinessNameTV;
        private SimpleRatingBar mRating;
        private TextView mRatingTV;
        private TextView mSalesTV;
        private TextView mDistanceTV;
        private TextView mStartPriceTV;
        private TextView mDeliveryPriceTV;
        private TextView mDeliveryDurationTV;
        private TextView mFullReductionTV;
        private TextView mNewUserSpecialTV;
        private TextView mDiscountTV;

        public TakeOutViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            this.mBusinessLogoIV = view.findViewById(R.id.iv_business_logo);
            this.mBusinessNameTV = view.findViewById(R.id.tv_business_name);
            this.mRating = view.findViewById(R.id.rating);
            this.mRatingTV = view.findViewById(R.id.tv_rating);
            this.mSalesTV = view.findViewById(R.id.tv_sales);
            this.mDistanceTV = view.findViewById(R.id.tv_delivery_distance);
            this.mStartPriceTV = view.findViewById(R.id.tv_start_price);
            this.mDeliveryPriceTV = view.findViewById(R.id.tv_delivery_price);
            this.mDeliveryDurationTV = view.findViewById(R.id.tv_duration);
            this.mFullReductionTV = view.findViewById(R.id.tv_full_reduction);
            this.mNewUserSpecialTV = view.findViewById(R.id.tv_new_user_special);
            this.mDiscountTV = view.findViewById(R.id.tv_discount);
        }
    }

    @NonNull
    @Override
    public TakeOutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_takeout_business, parent, false);
        return new TakeOutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TakeOutViewHolder holder, int position) {
        // A null entry returns early, so the recycled row keeps whatever it last showed.
        final TakeOutBusiness businessItem = mTakeOutList.get(position);
        if (businessItem == null) {
            return;
        }

        GlideUtils.loadRound(mContext, 2, businessItem.getLogoUrl(), 20, R.drawable.shape_holder_home_rect, holder.mBusinessLogoIV);
        holder.mBusinessNameTV.setText(businessItem.getBusinessName());
        // An empty rating is parsed as "0", giving 0.0f stars; "4.5" gives 4.5f. The raw string is
        // still shown beside the stars.
        holder.mRating.setRating(Float.parseFloat(TextUtils.isEmpty(businessItem.getRating())? "0" : businessItem.getRating()));
        holder.mRatingTV.setText(businessItem.getRating());
        holder.mSalesTV.setText(String.format((mMonthSalesModel == null? "" : mMonthSalesModel), businessItem.getSale()));
        holder.mStartPriceTV.setText(String.format((mStartPriceModel == null? "" : mStartPriceModel), businessItem.getStartPrice()));
        holder.mDeliveryPriceTV.setText(String.format((mDeliveryPriceModel == null? "" : mDeliveryPriceModel), businessItem.getDeliveryPrice()));
        holder.mDistanceTV.setText(businessItem.getDistance());
        String deliveryDuration = businessItem.getDeliveryDuration();
        // Every optional line sets its visibility in both branches. Holders are reused, so a line
        // hidden for one business must be shown again for the next.
        if (TextUtils.isEmpty(deliveryDuration)) {
            holder.mDeliveryDurationTV.setVisibility(View.GONE);
        } else {
            holder.mDeliveryDurationTV.setVisibility(View.VISIBLE);
            holder.mDeliveryDurationTV.setText(String.format((mDeliveryDurationModel == null? "" : mDeliveryDurationModel), deliveryDuration));
        }

        if (businessItem.isHasDiscount()) {
            holder.mDiscountTV.setVisibility(View.VISIBLE);
            holder.mDiscountTV.setText(String.format((mDiscountInfoModel == null? "" : mDiscountInfoModel), businessItem.getDiscountValue()));
        } else {
            holder.mDiscountTV.setVisibility(View.GONE);
        }

        if  (businessItem.isHasNewUserSpecial()) {
            holder.mNewUserSpecialTV.setVisibility(View.VISIBLE);
            holder.mNewUserSpecialTV.setText(String.format((mFirstDiscountInfoModel == null? "" : mFirstDiscountInfoModel), businessItem.getFirstDiscountDetail()));
        } else {
            holder.mNewUserSpecialTV.setVisibility(View.GONE);
        }

        // Joins every non-null promotion into one line, each formatted with its man and jian
        // values. A full-width comma is added only once the builder already holds text, so two
        // promotions give "A，B" and null entries add no separator.
        if (businessItem.isHasFullReduction()) {
            holder.mFullReductionTV.setVisibility(View.VISIBLE);
            TakeOutBusinessResp.EachPromotion[] promotions = businessItem.getPromotions();
            StringBuilder builder = new StringBuilder();
            for (TakeOutBusinessResp.EachPromotion promotionItem : promotions) {
                if (promotionItem != null) {
                    if (!TextUtils.isEmpty(builder.toString())) {
                        builder.append("，");
                    }
                    builder.append(String.format(mFullReductionModel == null? "" : mFullReductionModel, promotionItem.getMan(), promotionItem.getJian()));
                }
            }
            holder.mFullReductionTV.setText(builder.toString());
        } else {
            holder.mFullReductionTV.setVisibility(View.GONE);
        }

        // The listener is read when the row is clicked, not when it is bound, so a later setter
        // still applies. No listener means the click does nothing.
        holder.view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickBusiness(businessItem.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTakeOutList.size();
    }

    /**
     * Clears and then copies the given items, so later changes to the caller's list do not affect
     * the rows.
     */
    public void refresh(List<TakeOutBusiness> listItem) {
        mTakeOutList.clear();
        mTakeOutList.addAll(listItem);
        notifyDataSetChanged();
    }

    public void loadMore(List<TakeOutBusiness> moreList) {
        mTakeOutList.addAll(moreList);
        notifyDataSetChanged();
    }

    /**
     * Replaces all seven templates, then rebinds every row so the new text shows. A null argument
     * makes its line render empty.
     */
    public void refreshText(String monthlySales, String takeoutStartPrice, String takeoutDeliveryPrice, String takeoutDeliveryDuration,
                            String fullReduction, String discountInfo, String discountFirstInfo) {
        mMonthSalesModel = monthlySales;
        mStartPriceModel = takeoutStartPrice;
        mDeliveryPriceModel = takeoutDeliveryPrice;
        mDeliveryDurationModel = takeoutDeliveryDuration;
        mFullReductionModel = fullReduction;
        mDiscountInfoModel = discountInfo;
        mFirstDiscountInfoModel = discountFirstInfo;
        notifyDataSetChanged();
    }

    public void setOnClickTakeOutBusinessListener(OnClickTakeOutBusinessListener listener) {
        mListener = listener;
    }

    public interface OnClickTakeOutBusinessListener {
        void onClickBusiness(String businessUrl);
    }
}
