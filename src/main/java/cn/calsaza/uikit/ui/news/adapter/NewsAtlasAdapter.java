/*
 * Shows picture-set news items as rows with a cover image, title, image count and comment count.
 * refresh replaces the items and loadMore appends them, and both rebind every row. A tap on a row
 * passes the item's URL to the OnClickItemListener with type 0.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsAtlasAdapter extends RecyclerView.Adapter<NewsAtlasAdapter.AtlasHolder> {

    private List<NewsInfo> mAtlasInfoList = new ArrayList<>();

    private Context mContext;

    private OnClickItemListener mListener;

    /**
     * Format pattern read from string resources. onBindViewHolder fills it with each item's image
     * count through String.format.
     */
    private String imageNumModel;

    public NewsAtlasAdapter(Context context) {
        this.mContext = context.getApplicationContext();
        imageNumModel = mContext.getString(R.string.img_num);
    }

    @NonNull
    @Override
    public AtlasHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_atlas, viewGroup, false);
        return new AtlasHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AtlasHolder holder, int position) {
        NewsInfo info = mAtlasInfoList.get(position);
        if (info == null) {
            return;
        }

        // A null image URL becomes an empty string, so Uri.parse always gets a non-null argument.
        holder.coverIV.setImageURI(Uri.parse(info.getImageUrl() == null ? "" : info.getImageUrl()));
        holder.titleTV.setText(info.getTitle());
        holder.atlasNumTV.setText(String.format(imageNumModel, info.getImageNum()));
        // The comment count is shown as a plain number.
        holder.commentNumTV.setText(String.valueOf(info.getCommentNum()));

        holder.view.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition is read at tap time, so it reports the row's current position
                // rather than its position when bound.
                mListener.onClickItem(holder.getAdapterPosition(), 0, info.getUrl());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mAtlasInfoList.size();
    }

    public void refresh(List<NewsInfo> list) {
        mAtlasInfoList.clear();
        mAtlasInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMore(List<NewsInfo> list) {
        mAtlasInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener<String> listener) {
        this.mListener = listener;
    }

    class AtlasHolder extends RecyclerView.ViewHolder {

        private View view;

        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView atlasNumTV;
        private TextView commentNumTV;

        public AtlasHolder(View view) {
            super(view);
            this.view = view;

            coverIV = this.view.findViewById(R.id.iv_cover);
            titleTV = this.view.findViewById(R.id.tv_title);
            atlasNumTV = this.view.findViewById(R.id.tv_atlas_num);
            commentNumTV = this.view.findViewById(R.id.tv_comment_num);
        }

    }
}
