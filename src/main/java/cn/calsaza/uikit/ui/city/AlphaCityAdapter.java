/*
 * RecyclerView adapter that shows the cities of one group as rows of their Chinese names. refresh
 * replaces the rows with a sorted copy of the given list and redraws every row. Each row's click
 * becomes a callback to the single OnClickAlphaCityListener with the row view, its position and
 * the matching SiteCityResp. The listener field is read at click time, so it can be set before or
 * after rows are created.
 */
package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表-按字母表
 */

public class AlphaCityAdapter extends RecyclerView.Adapter<AlphaCityAdapter.AlphaCityViewHolder> {

    /**
     * The adapter's own copy of the rows; refresh clears and refills it, so the caller's list
     * object is never kept.
     */
    private final List<SiteCityResp> mAlphaCityList = new ArrayList<>();
    private final Context mContext;

    AlphaCityAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no reference to an Activity;
        // it is used only for inflating rows.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public AlphaCityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_alpha_city, parent, false);
        return new AlphaCityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlphaCityViewHolder holder, int position) {
        SiteCityResp resp = mAlphaCityList.get(position);
        holder.mAlphaCityTV.setText(resp.getChineseName());
    }

    @Override
    public int getItemCount() {
        return mAlphaCityList.size();
    }

    public void refresh(List<SiteCityResp> list) {
        mAlphaCityList.clear();
        // Collections.sort reorders the caller's list in place with CityIdComparator before it is
        // copied; an empty list just clears the rows.
        Collections.sort(list, new CityIdComparator());
        mAlphaCityList.addAll(list);
        notifyDataSetChanged();
    }

    class AlphaCityViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaCityTV;

        AlphaCityViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlphaCityTV = mView.findViewById(R.id.tv_alpha_city);
            mView.setOnClickListener(v -> {
                if (mListener == null) {
                    return;
                }
                // The adapter position is read at click time, not captured at bind, so it stays
                // correct after the list changes. It can be -1 (NO_POSITION) if the item is being
                // removed, and the click is then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mListener.onClickAlphaCity(mView, position, mAlphaCityList.get(position));
            });
        }

    }

    private OnClickAlphaCityListener mListener;

    public void setOnAlphaCityListener(OnClickAlphaCityListener listener) {
        mListener = listener;
    }

    interface OnClickAlphaCityListener {
        void onClickAlphaCity(View view, int position, SiteCityResp resp);
    }
}
