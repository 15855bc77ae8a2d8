/*
 * Shows channel names as plain text rows and passes the tapped row's position and name to a
 * listener. refresh(List) replaces the whole list and redraws it. Of the refresh methods required
 * by BaseRecyclerAdapter, only the list form changes what is shown.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.base.OnClickItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsChannelAdapter extends RecyclerView.Adapter<NewsChannelAdapter.ChannelHolder> implements BaseRecyclerAdapter<String> {
    private Context mContext;

    /**
     * Owned by the adapter; refresh() copies the caller's items in, so later changes to the
     * caller's list are not shown until the next refresh.
     */
    private List<String> mChannelList = new ArrayList<>();

    private OnClickItemListener mListener;

    public NewsChannelAdapter(Context context) {
        // The application context is kept for inflation, so no activity is referenced.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_news_channel, viewGroup, false);

        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        String channel = mChannelList.get(position);
        // A null entry returns early, so the recycled row keeps its previous text and click
        // handler.
        if (channel == null) {
            return;
        }

        holder.channelTV.setText(channel);

        holder.view.setOnClickListener(v -> {
            if (mListener != null) {
                // Position and channel are captured at bind time; the third argument carries the
                // channel text to the listener.
                mListener.onClickItem(position, 0, channel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChannelList.size();
    }

    @Override
    public void refresh(List<String> channelList) {
        mChannelList.clear();
        mChannelList.addAll(channelList);
        // A full redraw is used because any row may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<String, Boolean> map) {
    }

    @Override
    public void refreshText(TextSiteConfigResp siteConfigResp) {
    }

    public void setListener(OnClickItemListener listener) {
        this.mListener = listener;
    }


    /**
     * Caches the row root for clicks and the text view for the channel name.
     */
    class ChannelHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView channelTV;

        public ChannelHolder(View itemView) {
            super(itemView);

            this.view = itemView;

            this.channelTV = this.view.findViewById(R.id.tv_channel);
        }
    }
}
