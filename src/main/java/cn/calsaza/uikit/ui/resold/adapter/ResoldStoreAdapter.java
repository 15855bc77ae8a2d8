/*
 * Binds store rows to a RecyclerView: logo, title, optional business label, category, address,
 * then either distance or comment count depending on the constructor's type, plus a dial button
 * when the store has a phone number. Data enters through refresh or loadMore and text templates
 * through refreshText, each followed by a full rebind. Row taps and dial taps reach the listener
 * set with setOnClickItemListener as the store's url and phone number.
 */
package cn.calsaza.uikit.ui.resold.adapter;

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
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类信息商家列表。
 * Type 1 (newest settled stores, requested with the location) shows the distance; type 2
 * (recommended stores) shows the comment count instead.
 */
public class ResoldStoreAdapter extends RecyclerView.Adapter<ResoldStoreAdapter.StoreViewHolder> {

    /** 最新入驻：显示距离 */
    private static final int TYPE_NEWEST = 1;

    /**
     * Application context used for inflating rows, loading logos and reading strings.
     */
    private Context mContext;
    /**
     * Fixed at construction; only TYPE_NEWEST selects the distance view, and any other value shows
     * the comment count.
     */
    private int mType;
    private List<ResoldStoreResp> mStoreList = new ArrayList<>();
    private OnClickItemListener mListener;

    //"商家"标签文字，为空时保留布局里的默认文字
    private String mBusinessModel;
    //评论数格式文字
    private String mCommentNumModel;

    public ResoldStoreAdapter(Context context, int type) {
        mContext = context.getApplicationContext();
        mType = type;
        // Only the comment template has a resource default; the business label stays null so the
        // layout's own text shows until refreshText supplies one.
        mCommentNumModel = mContext.getString(R.string.number_of_info_comment);
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_resold_store, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        final ResoldStoreResp store = mStoreList.get(position);
        if (store == null) {
            return;
        }
        // The logo loads through GlideUtils with shape_holder_home_rect as its placeholder.
        GlideUtils.load(mContext, store.getLogoUrl(), R.drawable.shape_holder_home_rect, holder.mLogoIV);
        holder.mTitleTV.setText(store.getTitle());
        // Skipping setText when the label is empty leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(mBusinessModel)) {
            holder.mBusinessTV.setText(mBusinessModel);
        }
        holder.mTypeTV.setText(store.getType());
        holder.mAddressTV.setText(store.getAddress());
        // Each branch sets the visibility of both views, because a recycled holder may still carry
        // the other branch's state.
        if (mType == TYPE_NEWEST) {
            holder.mCommentNumTV.setVisibility(View.GONE);
            // An empty distance hides the view; for example "1.2km" is shown, while null or ""
            // hides it.
            holder.mDistanceTV.setVisibility(TextUtils.isEmpty(store.getDistance()) ? View.GONE : View.VISIBLE);
            holder.mDistanceTV.setText(store.getDistance());
        } else {
            holder.mDistanceTV.setVisibility(View.GONE);
            holder.mCommentNumTV.setVisibility(View.VISIBLE);
            // The count is passed as a string, so a count of 12 formats the template with "12"; a
            // null template gives empty text.
            holder.mCommentNumTV.setText(String.format(mCommentNumModel == null ? "" : mCommentNumModel,
                    String.valueOf(store.getCommentNum())));
        }
        // 没有电话时不显示拨号按钮
        if (TextUtils.isEmpty(store.getPhone())) {
            holder.mDialIV.setVisibility(View.GONE);
        } else {
            holder.mDialIV.setVisibility(View.VISIBLE);
            // The store is captured on each bind, so a recycled row dials the number of the store
            // it currently shows.
            holder.mDialIV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onDial(store.getPhone());
                }
            });
        }
        // The listener is read at tap time; with none set, row taps are ignored.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(store.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStoreList.size();
    }

    /**
     * 替换"商家"标签和评论数格式文字并刷新
     */
    public void refreshText(String businessModel, String commentNumModel) {
        mBusinessModel = businessModel;
        mCommentNumModel = commentNumModel;
        notifyDataSetChanged();
    }

    /**
     * 下拉刷新，替换全部条目
     */
    public void refresh(List<ResoldStoreResp> storeList) {
        // Full replace of the rows; the argument must be non-null because addAll throws on null.
        mStoreList.clear();
        mStoreList.addAll(storeList);
        notifyDataSetChanged();
    }

    /**
     * 加载更多，追加到末尾
     */
    public void loadMore(List<ResoldStoreResp> storeList) {
        // Appends at the end; every row is rebound afterwards.
        mStoreList.addAll(storeList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);

        void onDial(String phone);
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageView mLogoIV;
        private TextView mTitleTV;
        private TextView mBusinessTV;
        private TextView mTypeTV;
        private TextView mAddressTV;
        private TextView mDistanceTV;
        private TextView mCommentNumTV;
        private ImageView mDialIV;

        StoreViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mLogoIV = mView.findViewById(R.id.iv_logo);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mBusinessTV = mView.findViewById(R.id.tv_business);
            mTypeTV = mView.findViewById(R.id.tv_type);
            mAddressTV = mView.findViewById(R.id.tv_address);
            mDistanceTV = mView.findViewById(R.id.tv_distance);
            mCommentNumTV = mView.findViewById(R.id.tv_comment_num);
            mDialIV = mView.findViewById(R.id.iv_dial);
        }
    }
}
