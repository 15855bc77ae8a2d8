/*
 * Shows filters as a list of circular thumbnails with names and a selection marker, and posts the
 * tapped filter's alias over EventBus. refresh copies the given filters into the adapter's own
 * list, but the VideoFilter objects themselves are shared. Selection flags set here and names
 * changed by the caller are therefore seen on both sides. Each click rewrites the selection flags
 * and then redraws every row.
 */
package cn.calsaza.nativeui.dynamic.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectFilter;
import cn.calsaza.nativeui.dynamic.model.VideoFilter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 滤镜适配器
 */

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Backs the adapter positions and is replaced as a whole by refresh.
     */
    private final List<VideoFilter> mFilterList = new ArrayList<>();

    private final Context mContext;

    FilterAdapter(Context context) {
        // Only the application context is kept; it serves inflation and drawable lookups.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_filter, parent, false);
        return new FilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        VideoFilter videoFilter = mFilterList.get(position);

        GlideUtils.loadCircle(mContext,
                56,
                56,
                ResourceUtils.getDrawable(mContext, videoFilter.getFilterDrawableRes()),
                holder.mFilterIV);
        holder.mFilterNameTV.setText(videoFilter.getFilterName());
        // Visibility is set in both branches because a recycled holder may still show the marker
        // from another row.
        if (videoFilter.isFilterSelect()) {
            holder.mFilterSelectIV.setVisibility(View.VISIBLE);
        } else {
            holder.mFilterSelectIV.setVisibility(View.GONE);
        }
        holder.mView.setOnClickListener(v -> {

            // For an unselected item, all flags are cleared and this one is selected. For a
            // selected item, all flags are cleared, so nothing stays selected. Both branches post
            // this item's alias, so a second tap posts the same alias again while the marker
            // disappears.
            if (!videoFilter.isFilterSelect()) {
                clearAllFilterSelect();
                videoFilter.setFilterSelect(true);
                EventBus.getDefault().post(new EventOnSelectFilter(videoFilter.getFilterAlias()));
            } else {
                clearAllFilterSelect();
                EventBus.getDefault().post(new EventOnSelectFilter(videoFilter.getFilterAlias()));
            }

            // A full redraw is needed because the previously selected row, wherever it is, must
            // also lose its marker.
            notifyDataSetChanged();

        });
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    /**
     * 刷新数据
     */
    public void refresh(List<VideoFilter> filterList) {
        // Clearing first keeps entries from piling up across calls. filterList must not be null,
        // or addAll throws.
        mFilterList.clear();
        mFilterList.addAll(filterList);
        notifyDataSetChanged();
    }

    private void clearAllFilterSelect() {
        for (VideoFilter filter : mFilterList) {
            filter.setFilterSelect(false);
        }
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mFilterIV;
        private final TextView mFilterNameTV;
        private final ImageView mFilterSelectIV;

        FilterViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mFilterIV = mView.findViewById(R.id.iv_filter);
            mFilterNameTV = mView.findViewById(R.id.tv_filter);
            mFilterSelectIV = mView.findViewById(R.id.iv_filter_select);
        }
    }
}
