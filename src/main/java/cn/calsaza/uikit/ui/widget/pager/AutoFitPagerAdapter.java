/*
 * Pager adapter over a list of PageView entries, where each page's view is both the page and its
 * key. refresh copies the new list in and notifies the pager. Because getItemPosition reports
 * every page as gone, the pager then removes all current views through destroyItem and adds them
 * again through instantiateItem.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以PageView为页面的翻页适配器，页面标题即tab文字
 */
public class AutoFitPagerAdapter extends PagerAdapter {

    private List<PageView> mPageList = new ArrayList<>();

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as the other position
        // lookups here do.
        return mPageList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 刷新时重建全部页面，页面标题和视图随之更新
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mPageList.get(position).getView();
        // The view is added as it is, so at this point it must have no other parent, or addView
        // throws.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check, matching instantiateItem's use of the view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 刷新页面
     *
     * @param pageViews 页面集合
     */
    public void refresh(List<PageView> pageViews) {
        // 调用方可能传入自己持有的同一个集合，先复制再替换
        List<PageView> pages = new ArrayList<>(pageViews);
        mPageList.clear();
        mPageList.addAll(pages);
        notifyDataSetChanged();
    }
}
