/*
 * Shows the second-level categories of one first-level category as tappable labels and reports a
 * tap to its listener. refresh copies the given list and rebinds, and each label is styled from
 * its category's select flag. A tap marks the category selected, restyles the label directly and
 * calls the listener, which FirstCategoryAdapter forwards to the activity.
 */
package cn.calsaza.uikit.ui.post.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

public class SecondCategoryAdapter extends RecyclerView.Adapter<SecondCategoryAdapter.RecyclerCategoryViewHolder> {
    /**
     * Holds copies of the references passed to refresh. The PostCategory objects themselves are
     * shared, so setSelect here changes the caller's objects.
     */
    private final List<PostCategory> mSecondCategoryList = new ArrayList<>();
    private final Context mContext;
    private OnSelectCategoryListener mOnSelectCategoryListener;

    /**
     * 构造方法
     *
     * @param context context
     */
    SecondCategoryAdapter(Context context) {
        // Application context, used to inflate items and resolve colours.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public RecyclerCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // 获取item view
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_second_category, viewGroup, false);
        return new RecyclerCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerCategoryViewHolder recyclerCategoryViewHolder, int position) {
        final PostCategory category = mSecondCategoryList.get(position);
        recyclerCategoryViewHolder.mSecondCategoryTV.setText(category.getCategoryName());

        // Selected labels get app_blue text on bg_category_select, and all others get text_light
        // on bg_category. Both branches set both properties because recycled views keep their
        // earlier styling.
        if (category.isSelect()) {
            recyclerCategoryViewHolder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
            recyclerCategoryViewHolder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category_select);
        } else {
            recyclerCategoryViewHolder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category);
            recyclerCategoryViewHolder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_light));
        }

        recyclerCategoryViewHolder.mSecondCategoryTV.setOnClickListener(v -> {
            // The flag is set to true here; nothing in this adapter sets it back to false. The
            // view is restyled in place instead of calling notifyItemChanged, so no rebind takes
            // place.
            category.setSelect(true);

            recyclerCategoryViewHolder.mSecondCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.app_blue));
            recyclerCategoryViewHolder.mSecondCategoryTV.setBackgroundResource(R.drawable.bg_category_select);

            // 回调
            if (mOnSelectCategoryListener != null) {
                // The listener is read at tap time. With none set, a tap only changes the styling.
                mOnSelectCategoryListener.onSelectCategory(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSecondCategoryList.size();
    }

    /**
     * 刷新数据
     *
     * @param list 新数据
     */
    public void refresh(List<PostCategory> list) {
        // Clearing before adding means an empty list empties the grid.
        mSecondCategoryList.clear();
        mSecondCategoryList.addAll(list);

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

    class RecyclerCategoryViewHolder extends RecyclerView.ViewHolder {
        private final View mView;

        private final TextView mSecondCategoryTV;

        RecyclerCategoryViewHolder(View itemView) {
            super(itemView);

            this.mView = itemView;

            this.mSecondCategoryTV = this.mView.findViewById(R.id.tv_category_name);
        }
    }

    /**
     * 回调接口
     */
    interface OnSelectCategoryListener {
        /**
         * Receives the tapped second-level category, already marked as selected.
         */
        void onSelectCategory(PostCategory selectSecondCategory);
    }
}
