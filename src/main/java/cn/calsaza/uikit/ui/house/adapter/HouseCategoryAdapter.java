/*
 * Lists house categories as single-text rows in a RecyclerView. refresh replaces the list,
 * onBindViewHolder writes each category name into the row's tv_category view, and a tap sends that
 * category's link to the listener set through setOnClickHouseCategoryListener. Taps made while no
 * listener is set are ignored.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseCategory;

import java.util.ArrayList;
import java.util.List;

public class HouseCategoryAdapter extends RecyclerView.Adapter<HouseCategoryAdapter.HouseCategoryHolder> {

    private Context mContext;
    private List<HouseCategory> mCategoryList = new ArrayList<>();
    private OnClickHouseCategoryListener mListener;

    public HouseCategoryAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public HouseCategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_house_category, viewGroup, false);
        return new HouseCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HouseCategoryHolder houseCategoryHolder, int i) {
        final HouseCategory category = mCategoryList.get(i);
        // A null entry is skipped, so this bind gives its row neither text nor a click listener.
        if (category == null) return;

        houseCategoryHolder.mHouseCategoryTV.setText(category.getCategory());

        // The listener is reset on every bind and captures the current category, so a recycled row
        // reports the link of the category it now shows.
        houseCategoryHolder.view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickHouseCategory(category.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    /**
     * Clears the list and copies the new elements into the adapter's own list before a full
     * rebind; a null argument throws once the old items are gone.
     */
    public void refresh(List<HouseCategory> categoryList) {
        mCategoryList.clear();
        mCategoryList.addAll(categoryList);
        notifyDataSetChanged();
    }

    public void setOnClickHouseCategoryListener(OnClickHouseCategoryListener listener) {
        mListener = listener;
    }

    class HouseCategoryHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView mHouseCategoryTV;

        public HouseCategoryHolder(View itemView) {
            super(itemView);
            view = itemView;

            mHouseCategoryTV = view.findViewById(R.id.tv_category);
        }
    }

    public interface OnClickHouseCategoryListener {
        void onClickHouseCategory(String url);
    }
}
