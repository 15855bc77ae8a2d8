/*
 * Shows house types as text rows, each bound from a FuncResp. refresh fills the adapter's list,
 * onBindViewHolder writes the item's name into the check_area view, and a tap hands both that name
 * and the item's search URL to the listener from setOnClickItemListener. Without a listener, taps
 * do nothing.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeAdapter extends RecyclerView.Adapter<HouseTypeAdapter.HouseTypeHolder> {

    private Context mContext;
    private List<FuncResp> mHouseTypeList = new ArrayList<>();
    private OnClickItemListener mListener;

    public HouseTypeAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public HouseTypeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_house_type, viewGroup, false);
        return new HouseTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HouseTypeHolder houseTypeHolder, int i) {
        // Null FuncResp entries are skipped and their row is left unbound.
        final FuncResp type = mHouseTypeList.get(i);
        if (type == null) return;

        houseTypeHolder.mHouseTypeTV.setText(type.getName());
        // The listener is replaced on every bind; the name and search URL are read at click time
        // from the item captured here.
        houseTypeHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(type.getName(), type.getSearchUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHouseTypeList.size();
    }

    /**
     * The elements are copied, so the caller's list is not kept; a null argument throws after the
     * old items have been cleared.
     */
    public void refresh(List<FuncResp> houseTypeList) {
        mHouseTypeList.clear();
        mHouseTypeList.addAll(houseTypeList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    class HouseTypeHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mHouseTypeTV;

        public HouseTypeHolder(View view) {
            super(view);
            mView = view;

            // The type name is written into the view with id check_area.
            mHouseTypeTV = mView.findViewById(R.id.check_area);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(String houseTypeStr, String url);
    }
}
