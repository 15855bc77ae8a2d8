/*
 * Shows a list of PageView pages in a ViewPager, each page supplying its own title and view. The
 * page's view serves as the key object: it is added to the container on instantiate and removed on
 * destroy. The removal and refresh methods change the list and then notify the pager.
 * getItemPosition makes the pager rebuild every page after each such change.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.uikit.ui.widget.pager.PageView;

import java.util.ArrayList;
import java.util.List;

public class ShortRecruitApplyPagerAdapter extends PagerAdapter {
    private List<PageView> mJobApplyPageList = new ArrayList<>();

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
    public boolean isViewFromObject( View view,@NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the correct
        // match.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // While any pages exist, every page is reported as gone, so notifyDataSetChanged makes the
        // pager destroy and re-create all of them. With no pages it falls back to the default
        // answer.
        return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mJobApplyPageList.get(position).getView());
        return mJobApplyPageList.get(position).getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Removes by index. An index outside 0 to getCount() - 1 throws.
     */
    public void removePage(int position) {
        mJobApplyPageList.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Removes the first page equal to the argument. If none matches, the list is unchanged but the
     * pager is still notified.
     */
    public void removePage(PageView pageView) {
        mJobApplyPageList.remove(pageView);
        notifyDataSetChanged();
    }
    public void refresh(List<PageView> pageViewList) {
        mJobApplyPageList.clear();
        mJobApplyPageList.addAll(pageViewList);
        notifyDataSetChanged();
    }

}
