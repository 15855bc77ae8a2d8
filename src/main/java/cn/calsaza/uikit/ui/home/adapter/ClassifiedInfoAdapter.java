/*
 * Binds classified listings, stored as CityResold items, into rows with a picture, an HTML title,
 * a price, an optional picture count, an address and a publish date. Price display follows the
 * price type and amount as in the resold list, but the price text is built from the
 * resold_item_price resource with the price passed as a string. The picture-count and negotiable
 * templates are loaded at construction and can be replaced through refreshText. refresh swaps the
 * items, and a tap sends the item's url to the listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityResold;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类信息数据适配器
 */
public class ClassifiedInfoAdapter extends RecyclerView.Adapter<ClassifiedInfoAdapter.ClassifiedInfoHolder> {
    private final String TAG = ClassifiedInfoAdapter.class.getSimpleName();

    private Context mContext;
    private List<CityResold> mClassifiedInfoList;
    private OnClickItemListener mListener;
    private String mPicCountModel;
    private String mPriceNegotiateModel;

    public ClassifiedInfoAdapter(Context context) {
        mClassifiedInfoList = new ArrayList<>();
        mContext = context.getApplicationContext();
        mPicCountModel = context.getString(R.string.img_num);
        mPriceNegotiateModel = context.getString(R.string.price_negotiable);
    }

    @NonNull
    @Override
    public ClassifiedInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_classified_info, parent, false);
        return new ClassifiedInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifiedInfoHolder holder, int position) {
        CityResold classifiedInfo = mClassifiedInfoList.get(position);
        if (null == classifiedInfo) return;
        // Uri.parse rejects null, so a missing picture url is replaced with an empty one.
        holder.mResoldShowIV.setImageURI(Uri.parse(classifiedInfo.getResoldItemShowUrl() == null ? "" :
                classifiedInfo.getResoldItemShowUrl()));
        holder.mTitleTV.setText(Html.fromHtml(classifiedInfo.getTitle()));
        // A price type of 1 hides the price; otherwise a zero or negative price shows the
        // negotiable label.
        if (classifiedInfo.getPriceType() == 1) {
            holder.mPriceTV.setVisibility(View.GONE);
        } else {
            holder.mPriceTV.setVisibility(View.VISIBLE);
            if (classifiedInfo.getPrice() <= 0) {
                holder.mPriceTV.setText(mPriceNegotiateModel);
            } else {
                // The price is converted to text before formatting, so the resource's placeholder
                // receives a string.
                String priceModel = mContext.getString(R.string.resold_item_price, String.valueOf(classifiedInfo.getPrice()));
                SpannableString priceStr = new SpannableString(priceModel);
                // For results longer than two characters, the first two are drawn at 0.6875 size;
                // for example, a six-character result keeps indexes 2 to 5 at full size.
                if (priceStr.length() > 2) {
                    priceStr.setSpan(new RelativeSizeSpan(0.6875f), 0, 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.mPriceTV.setText(priceStr);
            }
        }
        // Only a positive picture count shows the badge, and zero or a negative count hides it;
        // setting visibility in both branches resets recycled rows.
        if (classifiedInfo.getPicCount() > 0) {
            holder.mImgNumTV.setVisibility(View.VISIBLE);
            // A null template gives blank text.
            holder.mImgNumTV.setText(String.format(mPicCountModel == null ? "" : mPicCountModel, classifiedInfo.getPicCount()));
        } else {
            holder.mImgNumTV.setVisibility(View.GONE);
        }
        holder.mAddressTV.setText(classifiedInfo.getAddress());
        holder.mPublishDateTV.setText(classifiedInfo.getPublishDate());
        // Captures the item from this bind, so a tap always reports the url of the row as last
        // bound.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(classifiedInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClassifiedInfoList.size();
    }

    /**
     * Both templates may be replaced at any time, and every row is redrawn with them.
     */
    public void refreshText(String picCountModel, String priceNegotiateModel) {
        mPicCountModel = picCountModel;
        mPriceNegotiateModel = priceNegotiateModel;
        notifyDataSetChanged();
    }

    public void refresh(List<CityResold> classifiedInfoList) {
        mClassifiedInfoList.clear();
        mClassifiedInfoList.addAll(classifiedInfoList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    class ClassifiedInfoHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mResoldShowIV;
        private TextView mImgNumTV;
        private TextView mTitleTV;
        private TextView mPriceTV;
        private TextView mAddressTV;
        private TextView mPublishDateTV;

        public ClassifiedInfoHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mResoldShowIV = mView.findViewById(R.id.iv_resold_show);
            mImgNumTV = mView.findViewById(R.id.tv_img_num);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPriceTV = mView.findViewById(R.id.tv_price);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mPublishDateTV = mView.findViewById(R.id.tv_publish_date);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
