/*
 * Shows media categories as a single-choice row of check boxes and reports the chosen category to
 * a listener. mCategoryMap maps each list position to its checked flag. refresh rebuilds the map
 * with every position false, so nothing is selected after new data. A check change clears every
 * flag, marks the tapped position, rebinds all rows and passes the category to the listener with
 * type 0. getItemSelectPosition and getSelectCategoryId let callers read back the current choice.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsMediaCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaCategoryAdapter extends RecyclerView.Adapter<MediaCategoryAdapter.CategoryHolder> implements BaseRecyclerAdapter<NewsMediaCategory>{

    /**
     * Keyed by adapter position, not by category, so it must be rebuilt whenever mCategoryList
     * changes, as refresh does.
     */
    private ArrayMap<Integer, Boolean> mCategoryMap = new ArrayMap<>();

    private List<NewsMediaCategory> mCategoryList = new ArrayList<>();

    private OnClickItemListener mListener;

    private Context mContext;

    public MediaCategoryAdapter(Context context) {
        this.mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_media_category, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {

        NewsMediaCategory category = mCategoryList.get(position);
        boolean checked = mCategoryMap.get(position);

        if (category == null) {
            return;
        }

        // The old listener is removed before setChecked. Otherwise setting the state during
        // binding would fire refreshSingleSelect, which calls notifyDataSetChanged from inside a
        // bind.
        holder.categoryCB.setOnCheckedChangeListener(null);
        holder.categoryCB.setChecked(checked);
        holder.categoryCB.setText(category.getTypename());
        // Checked and unchecked rows use two different text colours.
        if (checked) {
            holder.categoryCB.setTextColor(ResourceUtils.getColor(mContext, R.color.color_f23d3d));
        } else {
            holder.categoryCB.setTextColor(ResourceUtils.getColor(mContext, R.color.color_2b2b2b));
        }

        // This fires on any change, including unchecking the selected box. refreshSingleSelect
        // then marks the same position true again. Tapping the selected item leaves it selected
        // and still notifies the listener.
        holder.categoryCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            refreshSingleSelect(position);
            if (mListener != null) {
                mListener.onClickItem(position, 0, category);
            }
        });

    }

    private void refreshSingleSelect(int clickPosition) {
        // Clears every flag first, so at most one position is true after the put below.
        for (Map.Entry<Integer, Boolean> item : mCategoryMap.entrySet()) {
            item.setValue(false);
        }
        mCategoryMap.put(clickPosition, true);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    @Override
    public void refresh(Map<NewsMediaCategory, Boolean> map) { }

    @Override
    public void refresh(List<NewsMediaCategory> list) {
        mCategoryList.clear();
        mCategoryList.addAll(list);
        mCategoryMap.clear();
        // Every position from 0 to size minus 1 gets an entry, all unchecked.
        for (int index = 0; index < mCategoryList.size(); index++) {
            mCategoryMap.put(index, false);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取指定分类的id
     *
     * @param position 指定的位置
     * @return id
     */
    public String getSelectCategoryId(int position) {
        // For a position past the end, or a null item at that position, the id is "0".
        if (position >= mCategoryList.size()) {
            return "0";
        }
        return mCategoryList.get(position) == null ? "0" : mCategoryList.get(position).getId();
    }

    /**
     * 获取当前选择项的位置
     *
     * @return 位置
     */
    public int getItemSelectPosition() {
        int selectPosition = -1;
        // Returns the first position whose flag is true, or -1 when nothing is selected, as after
        // refresh.
        for (Map.Entry<Integer, Boolean> entry : mCategoryMap.entrySet()) {
            if (entry.getValue()) {
                selectPosition =  entry.getKey();
                break;
            }
        }
        return selectPosition;
    }

    public void setListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public void refreshText(TextSiteConfigResp resp) { }

    class CategoryHolder extends RecyclerView.ViewHolder {

        private CheckBox categoryCB;

        CategoryHolder(View itemView) {
            super(itemView);
            categoryCB = itemView.findViewById(R.id.cb_category);
        }
    }

}
