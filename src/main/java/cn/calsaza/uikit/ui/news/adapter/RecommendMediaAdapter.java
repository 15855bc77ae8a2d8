/*
 * Shows recommended media accounts from NewsMediaResp, each with a round avatar, a name, profile
 * text and a follow checkbox whose look depends on followType. A tap on the checkbox reports
 * NAME_MEDIA_ID with the media id. A tap on the row reports NAME_URL with its url. Both go to the
 * listener set through setOnClickItemListener. refreshMediaConcern toggles followType between 0
 * and 1 and rebinds that row. refresh replaces the list, and refreshText swaps the two button
 * labels from a site config.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RecommendMediaAdapter extends RecyclerView.Adapter<RecommendMediaAdapter.SpecificHolder> {
    private final String TAG = RecommendMediaAdapter.class.getSimpleName();
    /**
     * Tags sent as the listener's second argument, telling whether the third argument is a url or
     * a media id.
     */
    public static final int NAME_URL = 101;
    public static final int NAME_MEDIA_ID = 102;
    private Context mContext;
    private List<NewsMediaResp> mMediaList = new ArrayList<>();
    private OnClickItemListener<String> mListener;
    private String mConcernModel;
    private String mHasConcernModel;

    public RecommendMediaAdapter(Context context) {
        // The application context is kept for inflating, resources and pixel conversion, while the
        // labels are read once from the context passed in.
        mContext = context.getApplicationContext();
        mConcernModel = context.getString(R.string.concern);
        mHasConcernModel = context.getString(R.string.has_concern);
    }

    @NonNull
    @Override
    public SpecificHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_recommend_media, parent, false);
        return new SpecificHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecificHolder holder, final int position) {
        final NewsMediaResp newsMediaResp = mMediaList.get(position);
        // A null entry binds nothing, leaving the recycled holder's previous contents.
        if (newsMediaResp == null) {
            return;
        }
        RoundingParams roundingParams = new RoundingParams();
        // Every corner is rounded by 29dp converted to pixels, and a new hierarchy is built on
        // each bind.
        roundingParams.setCornersRadius(DensityUtil.dip2px(mContext, 29));
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        holder.mediaAvatarIV.setHierarchy(hierarchy);
        // A null avatar url becomes an empty string before Uri.parse.
        holder.mediaAvatarIV.setImageURI(Uri.parse(newsMediaResp.getAvatar() == null ? "" : newsMediaResp.getAvatar()));
        holder.nameTV.setText(newsMediaResp.getName());
        holder.detailTV.setText(newsMediaResp.getProfile());
        // Each visible branch sets visibility, checked state, gravity, icon, icon gap, padding and
        // text, so a holder recycled from another followType gets its full look replaced. Type 2
        // only hides the checkbox, and any other value leaves it as it was.
        switch (newsMediaResp.getFollowType()) {
            //未关注
            case 0:
                holder.concernCB.setVisibility(View.VISIBLE);
                holder.concernCB.setChecked(false);
                holder.concernCB.setGravity(Gravity.CENTER);
                // The add icon sits at the relative start, so it follows the layout direction; the
                // icon gap is 4dp and the side padding 9dp.
                holder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(mContext, R.drawable.img_media_add), null, null, null);
                holder.concernCB.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 4));
                int padding = DensityUtil.dip2px(mContext, 9);
                holder.concernCB.setPaddingRelative(padding, 0, padding, 0);
                holder.concernCB.setText(mConcernModel);
                break;
            //已关注
            case 1:
                holder.concernCB.setVisibility(View.VISIBLE);
                holder.concernCB.setChecked(true);
                holder.concernCB.setGravity(Gravity.CENTER);
                // Without the icon, the side padding grows to 11dp.
                holder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder.concernCB.setCompoundDrawablePadding(0);
                int dp11 = DensityUtil.dip2px(mContext, 11);
                holder.concernCB.setPaddingRelative(dp11, 0, dp11, 0);
                holder.concernCB.setText(mHasConcernModel);
                break;
            //不关注
            case 2:
                holder.concernCB.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The checkbox toggles its own checked look when tapped; followType changes only when
        // refreshMediaConcern runs and rebinds the row from the model.
        holder.concernCB.setOnClickListener(v -> {
            if (mListener != null) {
                // Reports the position captured at bind time together with the media id.
                mListener.onClickItem(position, NAME_MEDIA_ID, newsMediaResp.getId());
            }
        });
        holder.view.setOnClickListener((v -> {
            if (mListener != null) {
                mListener.onClickItem(position, NAME_URL, newsMediaResp.getUrl());
            }
        }));
    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     * Clears and then refills from the list passed in, which must not be null, and redraws every
     * row.
     */
    public void refresh(List<NewsMediaResp> list) {
        mMediaList.clear();
        mMediaList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Toggles followType so that 0 becomes 1 and 1 becomes 0, then rebinds only that row. Type 2
     * and any other value are left alone and nothing is redrawn. position must be inside the list.
     */
    public void refreshMediaConcern(int position,String result) {
        NewsMediaResp newsMediaResp = mMediaList.get(position);
        switch (newsMediaResp.getFollowType()) {
            //未关注
            case 0:
                newsMediaResp.setFollowType(1);
                notifyItemChanged(position);
                break;
            //关注
            case 1:
                newsMediaResp.setFollowType(0);
                notifyItemChanged(position);
                break;
            default:
                break;
        }
    }

    /**
     * configResp must not be null. Both labels are replaced and every row is rebound, because the
     * label texts are applied in onBindViewHolder.
     */
    public void refreshText(TextSiteConfigResp configResp) {
        mConcernModel = configResp.getTextConcern();
        mHasConcernModel = configResp.getTextHasConcern();
        notifyDataSetChanged();
    }

    /**
     * Looks up the avatar, name, profile and follow checkbox once for each inflated row.
     */
    class SpecificHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView mediaAvatarIV;
        private TextView nameTV;
        private TextView detailTV;
        private CheckBox concernCB;

        public SpecificHolder(View itemView) {
            super(itemView);
            view = itemView;
            mediaAvatarIV = view.findViewById(R.id.iv_media_avatar);
            nameTV = view.findViewById(R.id.tv_name);
            detailTV = view.findViewById(R.id.tv_detail);
            concernCB = view.findViewById(R.id.cb_concern);
        }
    }
}
