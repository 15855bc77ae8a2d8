/*
 * Shows the first-level post categories as a vertical list in which each row can expand to reveal
 * its second-level categories. refresh copies the given list and rebinds every row. Each row owns
 * a SecondCategoryAdapter in a horizontal two-row grid, which is given that category's lower list
 * on every bind. Tapping a row flips the category's select flag and rebinds only that row, which
 * swaps the status icon and shows or hides the nested grid. A tap on a second-level item reaches
 * the listener registered here through the nested adapter's callback.
 */
package cn.calsaza.uikit.ui.post.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

public class FirstCategoryAdapter extends RecyclerView.Adapter<FirstCategoryAdapter.FirstCategoryViewHolder> {
    /**
     * Refresh replaces the contents of this list, but the PostCategory objects are shared with the
     * caller, so toggling select here also changes the caller's data.
     */
    private final List<PostCategory> mFirstCategoryList = new ArrayList<>();
    private final Context mContext;
    private OnSelectCategoryListener mOnSelectCategoryListener;

    /**
     * 构造方法
     *
     * @param context context
     */
    FirstCategoryAdapter(Context context) {
        // Keeps the application context rather than the one passed in; it is used for inflation
        // and is handed to each nested adapter.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FirstCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // 获取item view
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_first_category, viewGroup, false);
        return new FirstCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FirstCategoryViewHolder firstCategoryHolder, int position) {
        PostCategory firstCategory = mFirstCategoryList.get(position);

        firstCategoryHolder.mFirstCategoryName.setText(firstCategory.getCategoryName());

        // Selected means expanded: the nested grid is visible and img_category_off is shown.
        // Otherwise the grid is GONE and img_category_on is shown.
        if (firstCategory.isSelect()) {
            firstCategoryHolder.mCategoryStatus.setImageResource(R.drawable.img_category_off);
            firstCategoryHolder.mSecondCategoryRecycler.setVisibility(View.VISIBLE);
        } else {
            firstCategoryHolder.mCategoryStatus.setImageResource(R.drawable.img_category_on);
            firstCategoryHolder.mSecondCategoryRecycler.setVisibility(View.GONE);
        }

        // Refreshed on every bind because holders are recycled and the nested adapter may still
        // hold another category's items; the activity fills every lower list before it calls
        // refresh.
        firstCategoryHolder.mSecondCategoryAdapter.refresh(firstCategory.getLowerCategoryList());

        // Toggles expansion. notifyItemChanged makes RecyclerView call onBindViewHolder again for
        // this row, which applies the new icon and visibility. The position is read from the
        // holder at click time, since the bound position may have shifted.
        firstCategoryHolder.mView.setOnClickListener(v -> {
            if (firstCategory.isSelect()) {
                firstCategory.setSelect(false);

                notifyItemChanged(firstCategoryHolder.getAdapterPosition());
            } else {
                firstCategory.setSelect(true);

                notifyItemChanged(firstCategoryHolder.getAdapterPosition());
            }
        });

        // Set again on each bind. The outer listener field is read at tap time, so a listener set
        // after binding still receives the selection.
        firstCategoryHolder.mSecondCategoryAdapter.setOnSelectCategoryListener(selectSecondCategory -> {
            if (mOnSelectCategoryListener != null) {
                mOnSelectCategoryListener.onSelectCategory(selectSecondCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFirstCategoryList.size();
    }

    /**
     * 刷新数据
     *
     * @param list 新数据
     */
    public void refresh(List<PostCategory> list) {
        mFirstCategoryList.clear();
        mFirstCategoryList.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * 添加选择后的回调
     *
     * @param listener 回调
     */
    public void setOnSelectCategoryListener(OnSelectCategoryListener listener) {
        this.mOnSelectCategoryListener = listener;
    }

    /**
     * An inner class so it can reach mContext when building its nested adapter. The nested grid
     * and its adapter are created once per holder and reused across binds.
     */
    class FirstCategoryViewHolder extends RecyclerView.ViewHolder {
        private final View mView;

        private final TextView mFirstCategoryName;
        private final ImageView mCategoryStatus;
        private final RecyclerView mSecondCategoryRecycler;
        private final SecondCategoryAdapter mSecondCategoryAdapter;

        FirstCategoryViewHolder(View itemView) {
            super(itemView);

            this.mView = itemView;

            this.mFirstCategoryName = this.mView.findViewById(R.id.tv_first_category_name);
            this.mCategoryStatus = this.mView.findViewById(R.id.iv_category_status);
            this.mSecondCategoryRecycler = this.mView.findViewById(R.id.recycler_second_category);
            // Lays the second-level items out in two rows that scroll sideways.
            this.mSecondCategoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
            this.mSecondCategoryAdapter = new SecondCategoryAdapter(mContext);
            this.mSecondCategoryRecycler.setAdapter(mSecondCategoryAdapter);
        }
    }

    /**
     * 回调接口
     */
    interface OnSelectCategoryListener {
        /**
         * Receives the second-level category that was tapped.
         */
        void onSelectCategory(PostCategory selectSecondCategory);
    }
}
