/*
 * Shows recommended businesses as rows of a single layout, each with an image, name, address,
 * distance, optional labels and up to three special tags taken from getSpecials(). refresh copies
 * in a new list and refreshText swaps the full-view and video label texts, and both rebind all
 * rows. A row tap sends the item's URL to the listener, and a tap on the phone icon sends the
 * phone number. With no listener set, taps do nothing.
 */
package cn.calsaza.uikit.ui.home.adapter;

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
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeBRecommendBusinessAdapter extends RecyclerView.Adapter<HomeBRecommendBusinessAdapter.RecommendBusinessViewHolder> {

    private Context mContext;

    /**
     * These label texts come from resources at construction and from refreshText later. They are
     * applied to each row on every bind.
     */
    private String mFullViewModel;
    private String mVideoModel;

    private List<BusinessInfo> mRecommendBusinessList = new ArrayList<>();
    private OnClickItemListener mListener;

    public HomeBRecommendBusinessAdapter(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mFullViewModel = mContext.getString(R.string.full_view);
        mVideoModel = mContext.getString(R.string.video);
    }

    @NonNull
    @Override
    public RecommendBusinessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_home_b_recommend_business, parent, false);
        return new RecommendBusinessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendBusinessViewHolder holder, int position) {
        final BusinessInfo info = mRecommendBusinessList.get(position);
        // A null entry still counts as a row but nothing is bound for it, so the holder keeps what
        // it last showed.
        if (info == null) {
            return;
        }
        GlideUtils.load(mContext, info.getShowLogoUrl(), R.drawable.shape_holder_home_rect, holder.mRecommendBusinessShowIV);
        // Text and visibility are set on every bind, because holders are reused for items with and
        // without each label. Each label is shown only when its flag is true.
        holder.mLabelFullViewTV.setText(mFullViewModel);
        holder.mLabelFullViewTV.setVisibility(info.isShowFullView() ? View.VISIBLE : View.GONE);
        holder.mLabelVideoTV.setText(mVideoModel);
        holder.mLabelVideoTV.setVisibility(info.isShowVideo() ? View.VISIBLE : View.GONE);
        holder.mLabelTopIV.setVisibility(info.isTop() ? View.VISIBLE : View.GONE);
        holder.mLabelEnterpriseIV.setVisibility(info.isEnterprise() ? View.VISIBLE : View.GONE);
        holder.mBusinessNameTV.setText(info.getBusinessName());
        holder.mAddressTV.setText(info.getAddress());
        holder.mDistanceTV.setText(info.getDistance());
        // The array is read once and used below to fill the three tag views.
        String[] specials = info.getSpecials();
        // A null or empty phone hides the call icon, and its old listener stays attached but
        // cannot be tapped. A non-empty phone shows the icon and passes that number to
        // onCallPhone.
        if (TextUtils.isEmpty(info.getPhone())) {
            holder.mCallPhoneIV.setVisibility(View.GONE);
        } else {
            holder.mCallPhoneIV.setVisibility(View.VISIBLE);
            holder.mCallPhoneIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCallPhone(info.getPhone());
                }
            });
        }

        // The listener field is read at tap time, so it may be set before or after binding.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(info.getUrl());
            }
        });
        // A null or empty array hides all three tags. Otherwise tag n is shown only when the array
        // has at least n entries, and entries past the third are ignored. For example, {"a","b"}
        // shows "a" and "b" and hides the third tag, while five entries show only the first three.
        // Every tag's visibility is set in each case, so a reused holder never keeps a stale tag.
        if (specials == null || specials.length == 0) {
            holder.mSpecialTV1.setVisibility(View.GONE);
            holder.mSpecialTV2.setVisibility(View.GONE);
            holder.mSpecialTV3.setVisibility(View.GONE);
        } else {
            holder.mSpecialTV1.setText(specials[0]);
            holder.mSpecialTV1.setVisibility(View.VISIBLE);
            if (specials.length >= 2) {
                holder.mSpecialTV2.setText(specials[1]);
                holder.mSpecialTV2.setVisibility(View.VISIBLE);
            } else {
                holder.mSpecialTV2.setVisibility(View.GONE);
            }
            if (specials.length >= 3) {
                holder.mSpecialTV3.setText(specials[2]);
                holder.mSpecialTV3.setVisibility(View.VISIBLE);
            } else {
                holder.mSpecialTV3.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mRecommendBusinessList.size();
    }

    /* 点击事件监听*/
    public interface OnClickItemListener {
        /* 拨打电话*/
        void onCallPhone(String phone);

        /* 点击item*/
        void onClickItem(String url);
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Both texts are replaced together and every row is rebound to show them.
     */
    public void refreshText(String fullView, String video) {
        mFullViewModel = fullView;
        mVideoModel = video;
        this.notifyDataSetChanged();
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list have
     * no effect until the next refresh.
     */
    public void refresh(List<BusinessInfo> businessList) {
        mRecommendBusinessList.clear();
        mRecommendBusinessList.addAll(businessList);
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row views by id. The layout must contain all twelve ids, or binding fails on a
     * null view.
     */
    class RecommendBusinessViewHolder extends RecyclerView.ViewHolder {

        /* 根视图*/
        private View mView;
        /* 推荐商家图*/
        private ImageView mRecommendBusinessShowIV;
        /* 全景标签*/
        private TextView mLabelFullViewTV;
        /* 视频标签*/
        private TextView mLabelVideoTV;
        /* 置顶标签*/
        private ImageView mLabelTopIV;
        /* 官方认证标签*/
        private ImageView mLabelEnterpriseIV;
        /* 商家名称*/
        private TextView mBusinessNameTV;
        /* 地址*/
        private TextView mAddressTV;
        /* 拨打电话*/
        private ImageView mCallPhoneIV;
        /* 距离*/
        private TextView mDistanceTV;
        /* 特色*/
        private TextView mSpecialTV1;
        /**
         * Together with mSpecialTV1, these views show at most the first three entries of
         * getSpecials().
         */
        private TextView mSpecialTV2;
        private TextView mSpecialTV3;

        public RecommendBusinessViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mRecommendBusinessShowIV = mView.findViewById(R.id.iv_business_show);
            mLabelFullViewTV = mView.findViewById(R.id.tv_label_full_view);
            mLabelVideoTV = mView.findViewById(R.id.tv_label_video);
            mLabelTopIV = mView.findViewById(R.id.iv_label_top);
            mLabelEnterpriseIV = mView.findViewById(R.id.iv_label_enterprise);
            mBusinessNameTV = mView.findViewById(R.id.tv_business_name);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mCallPhoneIV = mView.findViewById(R.id.iv_call_phone);
            mDistanceTV = mView.findViewById(R.id.tv_distance);
            mSpecialTV1 = mView.findViewById(R.id.tv_special1);
            mSpecialTV2 = mView.findViewById(R.id.tv_special2);
            mSpecialTV3 = mView.findViewById(R.id.tv_special3);
        }
    }

}
