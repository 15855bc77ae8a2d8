/*
 * Flat adapter for city search results, with one row per SiteCityResp showing its Chinese name.
 * refresh replaces the rows with a copy of the given list, kept in the order given with no
 * sorting, and redraws every row. A click on a row is passed to the OnClickCityListener with the
 * row view, its current adapter position and the matching city. The click is dropped when no
 * listener is set.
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
import java.util.List;

/**
 * 城市搜索结果列表
 */

public class CitySearchResultAdapter extends RecyclerView.Adapter<CitySearchResultAdapter.CityResultViewHolder> {

    private final List<SiteCityResp> mCitySearchList = new ArrayList<>();
    private final Context mContext;

    /**
     * Keeps only the application context, which is used to inflate rows, so no Activity is
     * referenced.
     */
    CitySearchResultAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_search, parent, false);
        return new CityResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityResultViewHolder holder, int position) {
        SiteCityResp resp = mCitySearchList.get(position);
        holder.mCitySearchTV.setText(resp.getChineseName());
    }

    @Override
    public int getItemCount() {
        return mCitySearchList.size();
    }

    class CityResultViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mCitySearchTV;

        CityResultViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mCitySearchTV = mView.findViewById(R.id.tv_city_search);
            mView.setOnClickListener(v -> {
                if (mListener == null) {
                    return;
                }
                int position = getAdapterPosition();
                // The position is read at click time. It is -1 (NO_POSITION) while the item is
                // being removed, and the click is then ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mListener.onClickCity(mView, position, mCitySearchList.get(position));
            });
        }
    }

    /**
     * An empty list clears the results; the caller's list object itself is not retained.
     */
    public void refresh(List<SiteCityResp> list) {
        mCitySearchList.clear();
        mCitySearchList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Has the same signature as CityAdapter.OnClickCityListener but is a separate type, so each
     * adapter takes its own listener.
     */
    interface OnClickCityListener {
        void onClickCity(View v, int pos, SiteCityResp resp);
    }

    private OnClickCityListener mListener;

    public void setOnClickCityListener(OnClickCityListener listener) {
        mListener = listener;
    }
}
