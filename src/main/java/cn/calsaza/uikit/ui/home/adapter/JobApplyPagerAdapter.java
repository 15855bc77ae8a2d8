/*
 * Feeds a ViewPager from a list of PageView objects, each of which supplies a title and a prepared
 * View. instantiateItem adds that View to the container and returns the View itself as the page
 * key. That is why isViewFromObject compares by identity and destroyItem casts the key back to
 * View. refresh and both removePage methods change the list and then request a redraw.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.uikit.ui.widget.pager.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职信息页面翻页适配器
 *
 */

public class JobApplyPagerAdapter extends PagerAdapter {

    /**
     * 求职信息页面集合
     */
    private List<PageView> mJobApplyPageList = new ArrayList<>();

    public JobApplyPagerAdapter() {
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mJobApplyPageList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mJobApplyPageList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page while any pages exist makes the pager drop and
        // recreate all pages on each notifyDataSetChanged. As a result, removals and refreshes
        // show at once.
        return getCount()>0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        container.addView(mJobApplyPageList.get(position).getView());

        return mJobApplyPageList.get(position).getView();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);
    }

    /**
     * 删除求职信息页面
     *
     * @param position 页面所在位置
     */
    public void removePage(int position) {

        mJobApplyPageList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 删除求职信息页面
     *
     * @param pageView 页面
     */
    public void removePage(PageView pageView) {

        mJobApplyPageList.remove(pageView);
        notifyDataSetChanged();
    }

    /**
     * 刷新页面
     *
     * @param pageViews 页面集合
     */
    public void refresh(List<PageView> pageViews) {

        mJobApplyPageList.clear();
        mJobApplyPageList.addAll(pageViews);
        notifyDataSetChanged();
    }
}
