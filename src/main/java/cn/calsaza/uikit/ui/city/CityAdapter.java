/*
 * Outer adapter of the grouped city list: each AlphaCity becomes one row with its letter heading
 * and a nested vertical RecyclerView. That nested list shows the letter's cities through its own
 * AlphaCityAdapter. Clicks in a nested list travel up through the holder's lambda to the single
 * OnClickCityListener. refresh replaces the groups and redraws every row, and binding a row
 * refills its nested adapter.
 */
package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表
 */

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private final List<AlphaCity> mCityList = new ArrayList<>();
    private final Context mContext;

    CityAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        AlphaCity alphaCity = mCityList.get(position);
        // Rebinding a recycled holder swaps the whole group into its existing nested adapter;
        // AlphaCityAdapter.refresh sorts this list in place before copying it.
        List<SiteCityResp> cityResps = alphaCity.getAlphaCityList();
        holder.mAlphaCityAdapter.refresh(cityResps);
        holder.mAlphaTV.setText(alphaCity.getAlpha());
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaTV;
        private final RecyclerView mAlphaCityRecycler;
        private final AlphaCityAdapter mAlphaCityAdapter;

        /**
         * Each holder builds its nested adapter, layout manager and divider once, here, so
         * scrolling reuses them and binding only swaps the data.
         */
        CityViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlphaTV = mView.findViewById(R.id.tv_alpha);
            mAlphaCityRecycler = mView.findViewById(R.id.recycler_alpha_city);
            mAlphaCityAdapter = new AlphaCityAdapter(mContext);
            // pos is the index inside this letter's group, not inside the whole list: for the
            // third city under a letter it is 2, whichever outer row the group sits in.
            mAlphaCityAdapter.setOnAlphaCityListener((v, pos, resp) -> {
                if (mListener != null) {
                    mListener.onClickCity(v, pos, resp);
                }
            });
            mAlphaCityRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // The divider thickness is 1 dp converted to pixels for this screen by
            // DensityUtil.dip2px, drawn in the colour #f8f8f8.
            mAlphaCityRecycler.addItemDecoration(new RecyclerViewDivider(
                    mContext,
                    0,
                    DensityUtil.dip2px(mContext, 1),
                    Color.parseColor("#f8f8f8")));
            mAlphaCityRecycler.setAdapter(mAlphaCityAdapter);
        }

    }

    public void refresh(List<AlphaCity> list) {
        mCityList.clear();
        mCityList.addAll(list);
        notifyDataSetChanged();
    }

    interface OnClickCityListener {
        void onClickCity(View v, int pos, SiteCityResp resp);
    }

    private OnClickCityListener mListener;

    public void setOnClickCityListener(OnClickCityListener listener) {
        mListener = listener;
    }
}
