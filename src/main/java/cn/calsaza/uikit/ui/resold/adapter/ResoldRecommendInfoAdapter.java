/*
 * Binds recommended classified listings to RecyclerView rows, one row per item, showing image,
 * picture count, title, pinned tag, category, price, address and publish date. refresh replaces
 * the rows and loadMore extends them, and refreshText swaps the negotiable-price and picture-count
 * templates; each of these calls rebinds every row. Tapping a row passes that item's url to the
 * listener set with setOnClickItemListener, which is read at tap time.
 */
package cn.calsaza.uikit.ui.resold.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.RecommendInfoItemResp;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类信息首页推荐信息列表
 */
public class ResoldRecommendInfoAdapter extends RecyclerView.Adapter<ResoldRecommendInfoAdapter.InfoViewHolder> {

    /**
     * Application context taken in the constructor; it is used both for inflating rows and for
     * reading string resources.
     */
    private Context mContext;
    /**
     * Backing list owned by the adapter; the callers' lists are copied into it by addAll and are
     * not kept.
     */
    private List<RecommendInfoItemResp> mInfoList = new ArrayList<>();
    private OnClickItemListener mListener;

    //面议文字
    private String mPriceNegotiateModel;
    //图片数量格式文字
    private String mImgNumModel;

    /**
     * Default templates come from string resources here so rows bind correctly before any
     * refreshText call.
     */
    public ResoldRecommendInfoAdapter(Context context) {
        mContext = context.getApplicationContext();
        mPriceNegotiateModel = mContext.getString(R.string.price_negotiable);
        mImgNumModel = mContext.getString(R.string.img_num);
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_resold_recommend_info, parent, false);
        return new InfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        // A null entry returns before any view of the holder is touched.
        final RecommendInfoItemResp info = mInfoList.get(position);
        if (info == null) {
            return;
        }
        // A null image url is parsed as an empty string instead of being handed to Uri.parse as
        // null.
        holder.mShowIV.setImageURI(Uri.parse(info.getShowUrl() == null ? "" : info.getShowUrl()));
        // The count badge shows only for a positive count; for example 4 formats the template with
        // "4", while 0 hides the badge.
        if (info.getPicCount() > 0) {
            holder.mImgNumTV.setVisibility(View.VISIBLE);
            // A null template is formatted as an empty string, so the badge shows empty text
            // rather than throwing.
            holder.mImgNumTV.setText(String.format(mImgNumModel == null ? "" : mImgNumModel, String.valueOf(info.getPicCount())));
        } else {
            holder.mImgNumTV.setVisibility(View.GONE);
        }
        // The title is parsed as HTML so any markup in it renders as styled text; a null title
        // becomes empty.
        holder.mTitleTV.setText(Html.fromHtml(info.getTitle() == null ? "" : info.getTitle()));
        holder.mTopTV.setVisibility(info.isTop() ? View.VISIBLE : View.GONE);
        holder.mTypeTV.setText(info.getType());
        // price_switch 为 1 或价格不大于 0 时显示面议
        if (info.getPriceType() == 1 || info.getPrice() <= 0) {
            // For example a price of 0, or a price type of 1 at any price, shows the negotiable
            // text; type 0 with price 350 takes the else branch.
            holder.mPriceTV.setText(mPriceNegotiateModel);
        } else {
            // Other prices fill the resold_item_price resource with the price in its
            // String.valueOf form.
            holder.mPriceTV.setText(mContext.getString(R.string.resold_item_price, String.valueOf(info.getPrice())));
        }
        holder.mAddressTV.setText(info.getAddress());
        holder.mPublishDateTV.setText(info.getPublishDate());
        // The listener is checked at tap time, so setting it after binding still works; with no
        // listener a tap does nothing.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(info.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * 替换多语言文字并刷新。
     * The info json carries no publisher kind, so the business and person labels have no row to
     * mark; only the negotiable and picture-count texts are used.
     */
    public void refreshText(String businessModel, String personModel, String priceNegotiateModel, String imgNumModel) {
        // Null templates are accepted: the price text then shows empty and the picture-count badge
        // formats as empty text.
        mPriceNegotiateModel = priceNegotiateModel;
        mImgNumModel = imgNumModel;
        notifyDataSetChanged();
    }

    /**
     * 下拉刷新，替换全部条目
     */
    public void refresh(List<RecommendInfoItemResp> infoList) {
        // Clearing first makes this a full replace; the argument must be non-null because addAll
        // throws on null.
        mInfoList.clear();
        mInfoList.addAll(infoList);
        notifyDataSetChanged();
    }

    /**
     * 加载更多，追加到末尾
     */
    public void loadMore(List<RecommendInfoItemResp> infoList) {
        // Appends after the existing rows, so an item sent twice appears as two rows.
        mInfoList.addAll(infoList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Only onClickItem is called from this adapter; onDial is part of the shared callback shape.
     */
    public interface OnClickItemListener {
        void onClickItem(String url);

        void onDial(String phone);
    }

    /**
     * Keeps the row's views, looked up once per inflated row, so each bind reuses them without
     * searching the tree again.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mShowIV;
        private TextView mImgNumTV;
        private TextView mTitleTV;
        private TextView mTopTV;
        private TextView mTypeTV;
        private TextView mPriceTV;
        private TextView mAddressTV;
        private TextView mPublishDateTV;

        InfoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mShowIV = mView.findViewById(R.id.iv_resold_show);
            mImgNumTV = mView.findViewById(R.id.tv_img_num);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mTopTV = mView.findViewById(R.id.tv_top);
            mTypeTV = mView.findViewById(R.id.tv_type);
            mPriceTV = mView.findViewById(R.id.tv_price);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }
}
