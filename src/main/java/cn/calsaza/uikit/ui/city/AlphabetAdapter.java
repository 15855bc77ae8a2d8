/*
 * RecyclerView adapter for the vertical strip of letters in the index bar. refresh copies in a
 * list of strings and redraws every row. Tapping a row reports its position and letter to the
 * OnAlphaClickListener, which CityAlphaBar installs to pass taps on to its own listener.
 */
package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表-字母导航表
 */

public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.CityAlphabetViewHolder> {

    private final List<String> mAlphabet = new ArrayList<>();
    private final Context mContext;

    AlphabetAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CityAlphabetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_city_alphabet, parent, false);
        return new CityAlphabetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityAlphabetViewHolder holder, int position) {
        final String alpha = mAlphabet.get(position);
        holder.mAlphaTV.setText(alpha);
        // The click listener is set again on every bind and captures the bound position and
        // letter, so a tap reports the values from the last bind of that row.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAlphaClick(position, alpha);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAlphabet.size();
    }

    class CityAlphabetViewHolder extends RecyclerView.ViewHolder {

        private final View mView;
        private final TextView mAlphaTV;

        CityAlphabetViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlphaTV = mView.findViewById(R.id.tv_alpha);
        }

    }

    /**
     * Copies the strings, so later changes to the caller's list only show once refresh is called
     * again; an empty list clears the strip.
     */
    public void refresh(List<String> list) {
        mAlphabet.clear();
        mAlphabet.addAll(list);
        notifyDataSetChanged();
    }

    interface OnAlphaClickListener {
        void onAlphaClick(int position, String alpha);
    }

    private OnAlphaClickListener mListener;

    public void setOnAlphaClickListener(OnAlphaClickListener listener) {
        mListener = listener;
    }
}
