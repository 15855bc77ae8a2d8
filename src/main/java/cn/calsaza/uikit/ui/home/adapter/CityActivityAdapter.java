/*
 * Binds city activity entries into rows with a round avatar, a top-rounded cover image, a start
 * time, a title, a sign-up count and a price or free label. Two text templates are read from
 * resources at construction and can be replaced later through refreshText, which redraws all rows;
 * refresh replaces the item list the same way. A row tap passes that item's link to the listener,
 * if one is set.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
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
import cn.calsaza.uikit.model.CityActivity;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城活动列表数据适配器
 */
public class CityActivityAdapter extends RecyclerView.Adapter<CityActivityAdapter.CityActivityHolder> {
    private final String TAG = CityActivityAdapter.class.getSimpleName();

    private Context mContext;
    private List<CityActivity> mCityActivityList;
    private OnClickItemListener mListener;
    /**
     * Format template for the sign-up count; refreshText may replace it, including with null.
     */
    private String mSignNumModel;
    private String mForFreeModel;

    public CityActivityAdapter(@NonNull Context context) {
        mCityActivityList = new ArrayList<>();
        // Only the application context is kept, while the templates are read from the context
        // passed in.
        mContext = context.getApplicationContext();
        mSignNumModel = context.getString(R.string.activity_sign_num);
        mForFreeModel = context.getString(R.string.for_free);
    }

    @NonNull
    @Override
    public CityActivityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_activity, parent, false);
        return new CityActivityHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityActivityHolder holder, int position) {
        CityActivity cityActivity = mCityActivityList.get(position);
        if (null == cityActivity) return;
        GlideUtils.loadCircle(mContext, 32, 32, cityActivity.getUserAvatarUrl(),
                holder.mUserAvatarIV);
        // A new hierarchy is built on each bind. Corner radii go top-left, top-right,
        // bottom-right, bottom-left, so 8dp converted to pixels rounds only the top edge.
        RoundingParams roundingParams = new RoundingParams();
        float angle = DensityUtil.dip2px(mContext, 8);
        roundingParams.setCornersRadii(angle, angle, 0, 0);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        holder.mActivityIV.setHierarchy(hierarchy);
        holder.mActivityStartTimeTV.setText(cityActivity.getActivityDate());
        // Uri.parse rejects null, so a missing image url is turned into an empty one first.
        holder.mActivityIV.setImageURI(Uri.parse(cityActivity.getActivityImgUrl() == null ? "" : cityActivity.getActivityImgUrl()));
        holder.mTitleTV.setText(cityActivity.getTitle());
        // A null template yields empty text; otherwise the sign-up count fills the template's
        // placeholder.
        holder.mSignNumTV.setText(String.format(mSignNumModel == null ? "" : mSignNumModel, cityActivity.getSignNum()));
        // Only a fee type of 1 shows a price, formatted with the resold_item_price string; 0, 2 or
        // any other value shows the free label.
        if (cityActivity.getFeetype() != 1) {
            holder.mPriceTV.setText(mForFreeModel);
        } else {
            holder.mPriceTV.setText(ResourceUtils.getString(mContext, R.string.resold_item_price, cityActivity.getPrice()));
        }
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(cityActivity.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCityActivityList.size();
    }

    class CityActivityHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mActivityIV;
        private TextView mActivityStartTimeTV;
        private ImageView mUserAvatarIV;
        private TextView mTitleTV;
        private TextView mSignNumTV;
        private TextView mPriceTV;

        public CityActivityHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mActivityIV = mView.findViewById(R.id.iv_activity);
            mActivityStartTimeTV = mView.findViewById(R.id.tv_start_time);
            mUserAvatarIV = mView.findViewById(R.id.iv_avatar);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mSignNumTV = mView.findViewById(R.id.tv_sign_num);
            mPriceTV = mView.findViewById(R.id.tv_price);
        }
    }

    public void refresh(List<CityActivity> cityActivityList) {
        mCityActivityList.clear();
        mCityActivityList.addAll(cityActivityList);
        notifyDataSetChanged();
    }

    /**
     * Either argument may be null: a null sign-up template shows blank text, and the free label is
     * passed to setText as given.
     */
    public void refreshText(String signNumModel, String forFreeModel) {
        mSignNumModel = signNumModel;
        mForFreeModel = forFreeModel;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
