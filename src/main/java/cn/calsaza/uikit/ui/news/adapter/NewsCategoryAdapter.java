/*
 * Renders category names as check boxes in a RecyclerView and keeps one of them highlighted as the
 * current selection. refresh() fills the list and marks index 0 as selected in the name-to-flag
 * table. onBindViewHolder reads that table for each row's color, check state and typeface. A tap
 * on a row calls selectCategory(), which moves the true flag from the last selected position to
 * the tapped one, redraws, and then reports the position to the listener. Selection is held both
 * in the table and in mLastSelectPos, and the two must stay in step.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 功能说明：资讯分类适配器
 */
public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.NewsCategoryHolder> {
    private final String TAG = NewsCategoryAdapter.class.getSimpleName();

    private Context mContext;
    private List<String> mCategoryList = new ArrayList<>();    //分类列表
    /**
     * Keyed by category text rather than position, so two rows with equal text share one flag;
     * entries are overwritten but never removed, so names from earlier refresh() calls stay in the
     * table.
     */
    private Hashtable<String, Boolean> mCategoryTable = new Hashtable<>();  //是否选中
    /**
     * Index of the row whose flag is true; selectCategory() uses it to find the entry to clear.
     */
    private int mLastSelectPos;

    private OnClickItemListener mListener;  //点击回调

    public NewsCategoryAdapter(Context context) {
        // The application context is kept for inflation and color lookups, so the adapter holds no
        // reference to an activity.
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public NewsCategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_news_category, viewGroup, false);

        return new NewsCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCategoryHolder holder, int position) {
        String category = mCategoryList.get(position);
        if (category == null) {
            return;
        }

        holder.categoryCheck.setText(category);
        // Unboxes the flag written by refresh() or selectCategory(); selected rows get the f73444
        // color, a checked box and bold text, others the 313233 color, unchecked and normal
        // weight.
        if (mCategoryTable.get(category)) {
            holder.categoryCheck.setTextColor(ResourceUtils.getColor(mContext,
                    R.color.color_f73444));
            holder.categoryCheck.setChecked(true);

            holder.categoryCheck.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.categoryCheck.setTextColor(ResourceUtils.getColor(mContext, R.color.color_313233));
            holder.categoryCheck.setChecked(false);

            holder.categoryCheck.setTypeface(Typeface.DEFAULT);
        }


        //设置点击事件
        holder.view.setOnClickListener(view -> {
            //更改为选中
            selectCategory(position);

            // Only the position is reported; the other two arguments are always 0 and null here.
            if (mListener != null) {
                //执行回调
                mListener.onClickItem(position, 0, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    /**
     * 选择指定的分项
     */
    public void selectCategory(int position) {

        // Choosing the row that is already selected changes no state and skips the redraw.
        if (mLastSelectPos == position) {
            //相同的选择事件，不响应
            return;
        }

        String newCategory = mCategoryList.get(position);  //选中item

        // mLastSelectPos is used as an index into the current list, so it must be in range;
        // refresh() sets it to 0 whenever the new list has items.
        String oldCategory = mCategoryList.get(mLastSelectPos);   //上次选中item



        mCategoryTable.put(oldCategory, false);    //取消为选中
        // The old flag is cleared and the whole list redrawn, then the new row is flagged and
        // redrawn; moving from 2 to 5 leaves name2 false, name5 true and mLastSelectPos 5.
        notifyDataSetChanged();
        mCategoryTable.put(newCategory, true);     //选中为选择状态
        notifyItemChanged(position);              //刷新item

        mLastSelectPos = position;  //上一次选中索引

    }

    /**
     * 刷新界面
     */
    public void refresh(List<String> categoryList) {

        this.mCategoryList.clear();
        this.mCategoryList.addAll(categoryList);

        // The first name becomes the selection and every other name is cleared; an empty list
        // changes neither the table nor mLastSelectPos.
        for (int i = 0; i < categoryList.size(); i++) {
            String category = categoryList.get(i);

            if (i == 0) {
                mCategoryTable.put(category, true);
                mLastSelectPos = 0;
            } else {
                mCategoryTable.put(category, false);
            }
        }

        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.mListener = listener;
    }



    /**
     * Caches the row root, which receives clicks, and the check box that shows both text and
     * selection.
     */
    class NewsCategoryHolder extends RecyclerView.ViewHolder {
        private View view;
        private CheckBox categoryCheck;

        public NewsCategoryHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            this.categoryCheck = this.view.findViewById(R.id.check_news_category);
        }
    }
}
