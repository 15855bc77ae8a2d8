/*
 * Shows a caller-supplied list of ready-made views as pager pages, with each view serving as its
 * own page key; refresh swaps the list and forces every page to be rebuilt.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<View> mAdvViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mAdvViewList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mAdvViewList.get(position);
        // A view may have only one parent, so it is detached from any earlier container before it
        // is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page after refresh; with
        // no views, the default result is kept.
        if (getCount() > 0) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view handed in by the pager is removed from the container.
        container.removeView((View) object);
    }

    public void refresh(List<View> viewList) {
        mAdvViewList.clear();
        mAdvViewList.addAll(viewList);
        notifyDataSetChanged();
    }
}
