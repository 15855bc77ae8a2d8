/*
 * Shows user avatar images in a RecyclerView, each loaded as a circle from its URL. The caller
 * replaces the whole list through refresh, which copies the given items into the adapter's own
 * list and rebinds every row; getItemCount and onBindViewHolder both read that list.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.DatingUserAvatar;

import java.util.ArrayList;
import java.util.List;

/**
 * 交友头像适配器
 *
 */
public class DatingAvatarAdapter extends RecyclerView.Adapter<DatingAvatarAdapter.DatingAvatarHolder> {

    /**
     * Application context, so the adapter keeps no reference to the Activity that created it; it
     * is used for both inflation and image loading.
     */
    private Context mContext;

    /**
     * The adapter's own copy of the items; refresh replaces its contents, not the reference.
     */
    private List<DatingUserAvatar> mDatingAvatarList = new ArrayList<>();


    public DatingAvatarAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public DatingAvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_dating_avatar, parent, false);
        return new DatingAvatarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DatingAvatarHolder holder, int position) {
        DatingUserAvatar avatar = mDatingAvatarList.get(position);
        // A null entry returns before loading, so the recycled holder keeps whatever image its
        // previous bind set.
        if (null == avatar) {
            return;
        }
        GlideUtils.loadCircle(mContext, 36, 36,
                avatar.getUserAvatarUrl(), R.drawable.shape_holder_home_circle,
                holder.mAvatarIV);
    }

    @Override
    public int getItemCount() {
        return mDatingAvatarList.size();
    }

    /**
     * The old items are cleared before copying, so a null argument empties the list and then
     * throws from addAll.
     */
    public void refresh(List<DatingUserAvatar> avatarList) {
        mDatingAvatarList.clear();
        mDatingAvatarList.addAll(avatarList);
        notifyDataSetChanged();
    }

    class DatingAvatarHolder extends RecyclerView.ViewHolder {
        private View mView;

        // 头像
        private ImageView mAvatarIV;

        public DatingAvatarHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAvatarIV = mView.findViewById(R.id.iv_avatar);
        }
    }
}
