/*
 * Pages a caller-supplied list of views in a ViewPager. refresh swaps the list and notifies the
 * pager. Each page object is the view itself, attached in instantiateItem and detached in
 * destroyItem.
 */
package cn.calsaza.uikit.ui.splash;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<View> mGuideViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mGuideViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view as its key
        // object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mGuideViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mGuideViewList.get(position));
    }

    public void refresh(List<View> viewList) {
        // Only the references are copied, so later changes to the caller's list do not reach the
        // pager until refresh runs again.
        mGuideViewList.clear();
        mGuideViewList.addAll(viewList);
        notifyDataSetChanged();
    }
}
