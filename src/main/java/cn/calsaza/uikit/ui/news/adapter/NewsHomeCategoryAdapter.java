/*
 * Holds category names and the index of the one whose indicator bar is visible. onBindViewHolder
 * sets each row's text and shows the indicator only at mSelectPosition. select() moves that index
 * and asks the two affected rows to redraw. refresh() swaps in a new list without touching the
 * selected index.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class NewsHomeCategoryAdapter extends RecyclerView.Adapter<NewsHomeCategoryAdapter.NewsCategoryHolder> {
    private Context mContext;
    private List<String> mCategoryList = new ArrayList<>();    //分类列表
    /**
     * Set to 0 by the constructor; refresh() leaves it unchanged.
     */
    private int mSelectPosition;    //选中分类索引

    private OnClickItemListener mListener;  //分项点击回调


    public NewsHomeCategoryAdapter(Context context) {
        this.mContext = context.getApplicationContext();

        this.mSelectPosition = 0;
    }

    @NonNull
    @Override
    public NewsCategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCategoryHolder holder, int position) {
        String category = mCategoryList.get(position);
        // A null or empty name returns early, leaving the recycled row's text and indicator as
        // they were.
        if (TextUtils.isEmpty(category)) {
            return;
        }

        holder.categoryTV.setText(category);

        //是否显示指示器
        holder.indicatorView.setVisibility(mSelectPosition == position?View.VISIBLE:View.GONE);

        //设置点击事件
        holder.view.setOnClickListener(view -> {
        });
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    public void select(int position) {
        if (this.mSelectPosition == position) {
            return;
        }

        //取消之前选中的item
        notifyItemChanged(this.mSelectPosition);
        //设置新的item为选中状态
        notifyItemChanged(position);
        // Both notifyItemChanged calls only schedule a rebind, so the new index set here is what
        // the rows see when they redraw; select(3) from 1 hides the bar at row 1 and shows it at
        // row 3.
        this.mSelectPosition = position;
    }

    public void refresh(List<String> categoryList) {
        mCategoryList.clear();
        mCategoryList.addAll(categoryList);

        // The selected index is kept, so the indicator stays at the same position in the new list.
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    class NewsCategoryHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView categoryTV;
        private View indicatorView;

        public NewsCategoryHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            this.categoryTV = this.view.findViewById(R.id.tv_category);
            this.indicatorView = this.view.findViewById(R.id.view_indicator);
        }
    }

    /**
     * Callback taking a row position and its category text, unlike the shared three-argument
     * listener used by the other adapters.
     */
    public interface OnClickItemListener {
        public void onClickItem(int position, String category);
    }
}
