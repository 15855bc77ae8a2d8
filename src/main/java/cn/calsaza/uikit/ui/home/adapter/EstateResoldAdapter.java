/*
 * Shows resold estate listings in a RecyclerView, picking one of two row layouts from the page
 * value given at construction. refresh copies in a new list and rebinds every row. refreshText
 * swaps the four text templates and rebinds. onBindViewHolder fills each row from an
 * EstateResoldInfo through those templates. A row tap sends the item's URL to the listener set
 * with setOnClickItemListener, and with no listener set a tap does nothing.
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

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.ui.home.EstateResoldPresenter;

import java.util.ArrayList;
import java.util.List;

public class EstateResoldAdapter extends RecyclerView.Adapter<EstateResoldAdapter.EstateResoldViewHolder> {

    private Context mContext;
    /**
     * The page value is fixed at construction. It selects the row layout in onCreateViewHolder,
     * and when it equals 2 it also turns on the top label handling for titles in onBindViewHolder.
     */
    private int mResoldPage;

    /**
     * These text templates are loaded from resources in the constructor and replaced by
     * refreshText. The size and price templates are used as String.format patterns at bind time.
     */
    private String mFullViewModel;
    private String mEstateSizeModel;
    private String mTotalPriceModel;
    private String mAvgPriceModel;

    private List<EstateResoldInfo> mResoldList = new ArrayList<>();
    private OnClickItemListener mListener;

    public EstateResoldAdapter(@NonNull Context context, int resoldPage) {
        // Only the application context is kept, so the adapter holds no reference to the Context
        // passed in. The same context is used for inflating rows and loading images.
        mContext = context.getApplicationContext();
        mResoldPage = resoldPage;
        mEstateSizeModel = mContext.getString(R.string.rent_area);
        mTotalPriceModel = mContext.getString(R.string.total_price);
        mAvgPriceModel = mContext.getString(R.string.resold_average_price);
        mFullViewModel = mContext.getString(R.string.full_view);
    }

    @NonNull
    @Override
    public EstateResoldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // HOME gets its own layout, while HOUSE_HOME and any other value fall through to the house
        // layout. Both layouts must contain every id looked up in EstateResoldViewHolder.
        switch (mResoldPage) {
            case EstateResoldPresenter.HOME:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_estate_resold, parent, false);
                break;
            case EstateResoldPresenter.HOUSE_HOME:
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_resold_house, parent, false);
                break;
        }
        return new EstateResoldViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EstateResoldViewHolder holder, int position) {
        final EstateResoldInfo info = mResoldList.get(position);
        // A null entry still counts in getItemCount but nothing is bound for it, so the holder's
        // views keep what they last showed.
        if (info == null) {
            return;
        }
        GlideUtils.load(mContext, info.getResoldShowUrl(), R.drawable.shape_holder_home_rect, holder.mResoldShowIV);
        holder.mTitleTV.setText(info.getTitle());
        // The end drawable is set or cleared only when the page value is 2. Each branch sets both
        // the drawable and the padding, because holders are recycled between top and non-top
        // items. For any other page value the title's drawable is not touched here.
        if (2 == mResoldPage) {
            if (info.isTop()) {
                holder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(mContext, R.drawable.img_label_top), null);
                holder.mTitleTV.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 6));
            } else {
                holder.mTitleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder.mTitleTV.setCompoundDrawablePadding(0);
            }
        }
        if (info.isVideo()) {
            holder.mVideoIV.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIV.setVisibility(View.GONE);
        }
        holder.mFullViewLabelTV.setText(mFullViewModel);
        if (info.isFullView()) {
            holder.mFullViewLabelTV.setVisibility(View.VISIBLE);
        } else {
            holder.mFullViewLabelTV.setVisibility(View.GONE);
        }
        holder.mRoomTV.setText(info.getRoom());
        // A null template formats as an empty string. The prices are passed as Strings, so their
        // templates need a string-compatible placeholder such as %s, since %d would throw
        // IllegalFormatConversionException. For example, a template of "Total %s" gives "Total "
        // followed by String.valueOf of the price.
        holder.mAreaTV.setText(String.format(mEstateSizeModel == null ? "" : mEstateSizeModel, info.getArea()));
        holder.mTotalPriceTV.setText(String.format(mTotalPriceModel == null ? "" : mTotalPriceModel, String.valueOf(info.getTotalPrice())));
        holder.mCommunityTV.setText(info.getCommunity());
        holder.mAveragePriceTV.setText(String.format(mAvgPriceModel == null ? "" : mAvgPriceModel, String.valueOf(info.getAveragePrice())));
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks. The captured info is the item most recently bound to this holder.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(info.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResoldList.size();
    }

    /* 点击事件监听*/
    public interface OnClickItemListener {
        /* 点击item*/
        void onClickItem(String url);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * All four templates are replaced together and every row is rebound. A null size or price
     * template makes that field's text empty.
     */
    public void refreshText(String fullView, String estateSize, String totalPrice, String avgPrice) {
        mFullViewModel = fullView;
        mEstateSizeModel = estateSize;
        mTotalPriceModel = totalPrice;
        mAvgPriceModel = avgPrice;
        this.notifyDataSetChanged();
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list have
     * no effect until refresh is called again.
     */
    public void refresh(List<EstateResoldInfo> estateResoldList) {
        mResoldList.clear();
        mResoldList.addAll(estateResoldList);
        this.notifyDataSetChanged();
    }

    /**
     * Each row view is looked up once, when the holder is created, so binding does no findViewById
     * calls.
     */
    class EstateResoldViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        /* 房源展示*/
        private ImageView mResoldShowIV;
        /* 视频*/
        private ImageView mVideoIV;
        /* 标题*/
        private TextView mTitleTV;
        /* 全景标签*/
        private TextView mFullViewLabelTV;
        /* 户型*/
        private TextView mRoomTV;
        /* 面积*/
        private TextView mAreaTV;
        /* 总价*/
        private TextView mTotalPriceTV;
        /* 小区 or 位置*/
        private TextView mCommunityTV;
        /* 均价*/
        private TextView mAveragePriceTV;

        public EstateResoldViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mResoldShowIV = mView.findViewById(R.id.iv_estate_show);
            mVideoIV = mView.findViewById(R.id.iv_estate_video);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mFullViewLabelTV = mView.findViewById(R.id.tv_label_full_view);
            mRoomTV = mView.findViewById(R.id.tv_room);
            mAreaTV = mView.findViewById(R.id.tv_area);
            mTotalPriceTV = mView.findViewById(R.id.tv_total_price);
            mCommunityTV = mView.findViewById(R.id.tv_second_hand_address);
            mAveragePriceTV = mView.findViewById(R.id.tv_average_price);
        }
    }
}
