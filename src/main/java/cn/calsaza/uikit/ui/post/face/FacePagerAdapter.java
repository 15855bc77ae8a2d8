/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem attaches the stored
 * view to the container and returns that same view as the page key. isViewFromObject matches the
 * key by identity, and destroyItem detaches the view again.
 */
package cn.calsaza.uikit.ui.post.face;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * "表情"分页的适配器
 */
class FacePagerAdapter extends PagerAdapter {
    private final List<View> mFaceViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mFaceViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mFaceViewList.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mFaceViewList.get(position));
        return mFaceViewList.get(position);
    }

    public void refresh(List<View> list) {
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list do not reach the pager.
        mFaceViewList.clear();
        mFaceViewList.addAll(list);
        notifyDataSetChanged();
    }
}
