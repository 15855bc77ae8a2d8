/*
 * Pages through a fixed set of prebuilt views, each with a tab title at the same index. The page
 * count comes from the title list, so the view list needs at least as many entries.
 * instantiateItem adds the stored view and returns it as its own key; isViewFromObject matches by
 * identity, and destroyItem removes the view again.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecordViewPagerAdapter extends PagerAdapter {

    private final List<String> mTabNames = new ArrayList<>();
    private final List<View> mViewList = new ArrayList<>();

    /**
     * Both lists are copied into the adapter's own lists, so later changes to the caller's lists
     * do not alter the pages.
     */
    public RecordViewPagerAdapter(List tabNames, List<View> viewList) {
        mTabNames.clear();
        mTabNames.addAll(tabNames);
        mViewList.clear();
        mViewList.addAll(viewList);
    }

    @Override
    public int getCount() {
        return mTabNames.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabNames.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    public void refreshTabNames(List<String> tabNames) {
        mTabNames.clear();
        mTabNames.addAll(tabNames);
        // Only the titles change here; the views stay the same, and notifying makes the pager
        // re-read the count and titles.
        notifyDataSetChanged();
    }
}
