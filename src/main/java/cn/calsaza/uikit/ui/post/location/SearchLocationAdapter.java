/*
 * Shows a list of Location entries, filling each row with a name and an address, and reports row
 * clicks by adapter position to one listener. The adapter keeps its own copy of the data, which
 * refresh replaces as a whole. Clicks report only a position, so the receiver has to map it back
 * to the list it last passed to refresh.
 */
package cn.calsaza.uikit.ui.post.location;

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
 * 位置选择列表：每项显示位置名称和地址，点击时回调该项的位置。
 */
public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.LocationViewHolder> {

    private final Context mContext;
    private final List<Location> mLocationList = new ArrayList<>();
    /**
     * May be null, in which case clicks are ignored. It can be set or replaced at any time,
     * because the row listeners read it at click time.
     */
    private OnLocationClickListener mListener;

    SearchLocationAdapter(Context context) {
        // Only the application context is kept, and inflation uses it. Row layouts are therefore
        // inflated with the application theme, not an Activity theme.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_search_location, viewGroup, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        Location location = mLocationList.get(position);
        holder.mLocationNameTV.setText(location.getLocationName());
        // “不显示位置”一项没有地址，显示为空
        holder.mLocationAddressTV.setText(location.getAddress());
        // A new click listener is set on every bind. It reads getAdapterPosition at click time
        // instead of capturing position, so the index stays current after items move. That value
        // can be RecyclerView.NO_POSITION (-1) while the adapter is updating, and the listener
        // receives it as is.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickLocation(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocationList.size();
    }

    /**
     * 复制列表内容后刷新，调用方之后对列表的修改需再次 refresh 才会显示
     */
    public void refresh(List<Location> list) {
        mLocationList.clear();
        mLocationList.addAll(list);
        // Every row is rebound, because no per-item difference is computed between the old and new
        // lists.
        notifyDataSetChanged();
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        mListener = listener;
    }

    interface OnLocationClickListener {
        void onClickLocation(View view, int position);
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView mLocationNameTV;
        private final TextView mLocationAddressTV;

        LocationViewHolder(View view) {
            super(view);
            mView = view;
            mLocationNameTV = view.findViewById(R.id.tv_location_name);
            mLocationAddressTV = view.findViewById(R.id.tv_location_address);
        }
    }
}
