package cn.calsaza.uikit.ui.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over views built in advance. Each page object is the View itself, which is why
 * isViewFromObject compares identity.
 */
public class FuncPagerAdapter extends PagerAdapter {

    private List<View> mFuncViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mFuncViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mFuncViewList.get(position));
        return mFuncViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, so it is removed directly and the list may change
        // between a page's creation and its destruction.
        container.removeView((View) object);
    }

    public void refresh(List<View> views) {
        mFuncViewList.clear();
        mFuncViewList.addAll(views);
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
