/*
 * Binds media accounts into list rows, each with a rounded avatar, name, profile text and a follow
 * button. The button's look comes from getFollowType: 0 shows an unchecked button with an add icon
 * and the concern label, 1 shows a checked button without an icon and the has-concern label, and 2
 * hides the button. A tap on the button reports the account id with NAME_MEDIA_ID, and a tap on
 * the row reports its URL with NAME_MEDIA_URL, both through the OnClickItemListener.
 * refreshMediaConcern flips one row between 0 and 1 locally and redraws only that row. refreshText
 * swaps the two button labels.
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
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.base.OnClickItemListener;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> implements BaseRecyclerAdapter<NewsMediaResp>{

    private final String TAG = MediaAdapter.class.getSimpleName();

    private List<NewsMediaResp> mMediaList = new ArrayList<>();

    private Context mContext;

    /**
     * Label for the follow button when not followed; refreshText can replace it.
     */
    private String mConcernModel;
    /**
     * Label for the follow button when already followed; refreshText can replace it.
     */
    private String mHasConcernModel;

    /**
     * Type code passed to the listener when the follow button is tapped; the value sent is the
     * account id.
     */
    public static final int NAME_MEDIA_ID = 100;
    /**
     * Type code passed to the listener when the row itself is tapped; the value sent is the
     * account URL.
     */
    public static final int NAME_MEDIA_URL = 101;

    private OnClickItemListener mListener;

    public MediaAdapter(Context context) {
        // The application context is kept for inflating and resources, and the initial labels come
        // from string resources.
        this.mContext = context.getApplicationContext();
        mConcernModel = context.getString(R.string.concern);
        mHasConcernModel = context.getString(R.string.has_concern);
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_media, viewGroup, false);
        return new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        NewsMediaResp mediaResp = mMediaList.get(position);
        if (mediaResp == null) {
            return;
        }

        // A new hierarchy with 7dp rounded corners is built on every bind.
        RoundingParams roundingParams = new RoundingParams();
        float borderRadius = DensityUtil.dip2px(mContext ,7);
        roundingParams.setCornersRadii(borderRadius, borderRadius, borderRadius, borderRadius);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        holder.avatarIV.setHierarchy(hierarchy);
        // A null avatar becomes an empty string, so Uri.parse always gets a non-null argument.
        holder.avatarIV.setImageURI(Uri.parse(mediaResp.getAvatar() == null ? "" : mediaResp.getAvatar()));
        holder.nameTV.setText(mediaResp.getName());
        holder.descTV.setText(mediaResp.getProfile());

        switch (mediaResp.getFollowType()){

            // 未关注
            case 0:
                // Recycled holders keep the state of their last bind. This branch and the next set
                // visibility, check state, icon, padding and text again, so a row once bound as
                // type 2, with the button gone, shows the button again.
                holder.concernCB.setVisibility(View.VISIBLE);
                holder.concernCB.setChecked(false);
                holder.concernCB.setGravity(Gravity.CENTER);
                holder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(mContext, R.drawable.img_media_add), null, null, null);
                holder.concernCB.setCompoundDrawablePadding(DensityUtil.dip2px(mContext, 4));
                int paddingValue = DensityUtil.dip2px(mContext, 9);
                // 9dp side padding here, against 11dp in the followed state, which has no icon.
                holder.concernCB.setPaddingRelative(paddingValue, 0, paddingValue, 0);
                holder.concernCB.setText(mConcernModel);
                break;

            case 1:
                holder.concernCB.setVisibility(View.VISIBLE);
                holder.concernCB.setChecked(true);
                holder.concernCB.setGravity(Gravity.CENTER);
                holder.concernCB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder.concernCB.setCompoundDrawablePadding(0);
                int paddingValue1 = DensityUtil.dip2px(mContext, 11);
                holder.concernCB.setPaddingRelative(paddingValue1, 0, paddingValue1, 0);
                holder.concernCB.setText(mHasConcernModel);
                break;

            // 自己
            case 2:
                holder.concernCB.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // position is the bind-time index captured by the lambda; the id sent is from the account
        // bound here.
        holder.concernCB.setOnClickListener(v->{
            if (mListener != null) {
                mListener.onClickItem(position, NAME_MEDIA_ID, mediaResp.getId());
            }
        });

        holder.view.setOnClickListener(v->{
            if (mListener != null) {
                mListener.onClickItem(position, NAME_MEDIA_URL, mediaResp.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    @Override
    public void refresh(Map<NewsMediaResp, Boolean> map) { }

    @Override
    public void refresh(List<NewsMediaResp> list) {
        // Replaces all items and rebinds every row.
        mMediaList.clear();
        mMediaList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMore(List<NewsMediaResp> respList) {
        // Appends after the existing items and rebinds every row.
        mMediaList.addAll(respList);
        notifyDataSetChanged();
    }

    @Override
    public void refreshText(TextSiteConfigResp resp) {
        // Both labels are replaced together, and every row is rebound so visible buttons show the
        // new text.
        mConcernModel = resp.getTextConcern();
        mHasConcernModel = resp.getTextHasConcern();
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    class MediaHolder extends RecyclerView.ViewHolder {

        private View view;

        private SimpleDraweeView avatarIV;
        private TextView nameTV;
        private TextView descTV;
        private CheckBox concernCB;

        public MediaHolder(View view) {
            super(view);
            this.view = view;

            avatarIV = this.view.findViewById(R.id.iv_avatar);
            nameTV = this.view.findViewById(R.id.tv_name);
            descTV = this.view.findViewById(R.id.tv_desc);
            concernCB = this.view.findViewById(R.id.cb_concern);

        }
    }

    /**
     * Only types 0 and 1 toggle. For example, type 0 becomes 1 and that row redraws checked with
     * the has-concern label. Type 2 or any other value leaves the item untouched.
     */
    public void refreshMediaConcern(int position, String concernedNum) {
        NewsMediaResp resp = mMediaList.get(position);
        switch (resp.getFollowType()) {
            case 0:
                resp.setFollowType(1);
                notifyItemChanged(position);
                break;

            case 1 :
                resp.setFollowType(0);
                notifyItemChanged(position);
                break;

            default:
                break;
        }
    }

}
