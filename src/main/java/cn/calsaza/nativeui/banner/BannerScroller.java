/*
 * A Scroller that runs every scroll for mScrollDuration, 800 ms by default, whatever duration the
 * caller requests.
 */
package cn.calsaza.nativeui.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * 可设置滑动时长的 Scroller，替换 ViewPager 的 mScroller 后让轮播翻页变慢、更平滑。
 */
public class BannerScroller extends Scroller {

    // 翻页时长，毫秒
    private int mScrollDuration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    /**
     * Takes effect from the next startScroll; a scroll already running keeps its duration.
     */
    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Uses the same fixed duration where Scroller would otherwise apply its own default.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 忽略 ViewPager 按距离算出的时长，统一使用 mScrollDuration
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
