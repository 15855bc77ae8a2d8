/*
 * Shows candidate locations as name and address rows, with a tag image marking the one selected
 * location. The first refresh method loads a list and preselects index 0, while refreshSearch
 * loads search results with nothing selected. A tap clears all flags, sets the tapped one, rebinds
 * every row and reports the location to the listener. mLocationMap is the shared state: its keys
 * are the rows and its values are the selection flags.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.location.Location;

import java.util.List;
import java.util.Map;

public class SendLocationAdapter extends RecyclerView.Adapter<SendLocationAdapter.LocationHolder> {

    private Context mContext;
    /**
     * Adapter position p is index p of this map. Equal locations collapse into one key, so
     * duplicates in a list produce a single row.
     */
    private final ArrayMap<Location, Boolean> mLocationMap = new ArrayMap<>();

    public SendLocationAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_send_location, viewGroup, false);
        return new LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationHolder holder, final int position) {
        final Location location = mLocationMap.keyAt(position);

        if (location == null) {
            return;
        }

        holder.locationTV.setText(location.getLocationName());
        holder.addressTV.setText(location.getAddress());

        // INVISIBLE keeps the tag's layout space, so a row's layout stays the same whether or not
        // it is selected.
        if (mLocationMap.get(location)) {
            holder.selectTagIV.setVisibility(View.VISIBLE);
        } else {
            holder.selectTagIV.setVisibility(View.INVISIBLE);
        }

        // The captured position picks the key at that index when tapped. A full rebind is needed
        // because the previously selected row must hide its tag.
        holder.view.setOnClickListener(view -> {
            refreshSelect(position);
            notifyDataSetChanged();

            if (SendLocationAdapter.this.mListener != null) {
                SendLocationAdapter.this.mListener.onClickItem(location);
            }
        });
    }

    /**
     * At most one flag stays true after this. For example, [true, false, false] becomes [false,
     * true, false] when row 1 is tapped.
     */
    private void refreshSelect(int position) {
        for (Map.Entry<Location, Boolean> map : mLocationMap.entrySet()) {
            if (map.getValue()) {
                map.setValue(false);
            }
        }
        mLocationMap.setValueAt(position, true);
    }

    @Override
    public int getItemCount() {
        return mLocationMap.size();
    }

    private OnClickItemListener mListener;

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public void refresh(List<Location> list) {
        mLocationMap.clear();
        for (Location location : list) {
            mLocationMap.put(location, false);
        }

        // the first location is selected by default
        if (!mLocationMap.isEmpty()) {
            // Marks whatever key the map holds at index 0. The isEmpty guard avoids setValueAt on
            // an index that does not exist.
            mLocationMap.setValueAt(0, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Same loading as refresh but with no default selection, so search results show no tag until
     * one is tapped.
     */
    public void refreshSearch(List<Location> list) {
        mLocationMap.clear();
        for (Location location : list) {
            mLocationMap.put(location, false);
        }

        notifyDataSetChanged();
    }

    class LocationHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView locationTV, addressTV;
        private ImageView selectTagIV;

        public LocationHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            locationTV = this.view.findViewById(R.id.tv_location);
            addressTV = this.view.findViewById(R.id.tv_address);
            selectTagIV = this.view.findViewById(R.id.iv_select_tag);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(Location location);
    }
}
