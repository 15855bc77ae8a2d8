/*
 * Feeds live comments into a RecyclerView, and each row shows a username, the comment text and a
 * circle-cropped avatar loaded with Glide. The adapter keeps its own list: refresh replaces the
 * contents with the elements of the given list, and addComment appends one item. Both methods then
 * rebind every row.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.uikit.ui.live.model.LiveComment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播评论适配器
 *
 */
public class LiveCommentAdapter extends RecyclerView.Adapter<LiveCommentAdapter.LiveCommentViewHolder> {

    /**
     * The adapter owns this list; callers' lists are copied into it element by element and are
     * never kept.
     */
    private final List<LiveComment> mLiveCommentList = new ArrayList<>();
    private final Context mContext;

    LiveCommentAdapter(Context context) {
        // Only the application context is kept, so inflation and the Glide requests are not tied
        // to the creating activity.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LiveCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_live_comment,
                parent, false);
        return new LiveCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveCommentViewHolder holder, int position) {
        LiveComment liveComment = mLiveCommentList.get(position);
        holder.commentTV.setText(liveComment.getComment());
        holder.usernameTV.setText(liveComment.getUsername());
        // Glide replaces any earlier load into the same recycled ImageView, so a reused row does
        // not keep showing an old avatar.
        Glide.with(mContext)
                .load(liveComment.getAvatarUrl())
                .apply(new RequestOptions().circleCrop())
                .into(holder.userAvatarIV);
    }

    @Override
    public int getItemCount() {
        return mLiveCommentList.size();
    }

    public void addComment(LiveComment liveComment) {
        mLiveCommentList.add(liveComment);
        // The whole list is rebound even though only one row was added.
        notifyDataSetChanged();
    }

    public void refresh(List<LiveComment> liveCommentList) {
        mLiveCommentList.clear();
        // Passing null throws here, because addAll rejects a null collection.
        mLiveCommentList.addAll(liveCommentList);
        notifyDataSetChanged();
    }

    class LiveCommentViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView usernameTV;
        private final TextView commentTV;
        private final ImageView userAvatarIV;

        LiveCommentViewHolder(View view) {
            super(view);
            this.view = view;

            usernameTV = this.view.findViewById(R.id.tv_username);
            commentTV = this.view.findViewById(R.id.tv_comment);
            userAvatarIV = this.view.findViewById(R.id.iv_avatar);
        }
    }
}
