/*
 * Builds an auto-scrolling banner carousel that wraps around endlessly, using a ViewPager with a
 * TabLayout of indicator dots. For n banners the pager holds n+2 pages: a copy of the last banner
 * at index 0, the real banners at 1..n, and a copy of the first at n+1. The scroll-state callbacks
 * jump silently from a copy to its real page. A shared Handler runs mAdvAutoSlideShowTask every
 * DELAY_DURATION; a touch pauses it until mAdvUserTouchCheckTask sees no further touch. Fresh
 * lists, optionally saved to Realm, and cached Realm rows both rebuild the pages and then the
 * tabs, and autoSlideShow must be called to start scrolling.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.nativeui.banner.BannerScroller;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.home.HomeBannerPresenter;
import cn.calsaza.uikit.ui.home.adapter.BannerPagerAdapter;

import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AutoBannerLayout extends FrameLayout {

    /**
     * banner
     */
    private ViewPager mBannerPager;
    private TabLayout mBannerTabLayout;
    private BannerPagerAdapter mBannerPagerAdapter;

    private List<Banner> mBannerList;

    /**
     * Used both as the gap between auto-advances and as the quiet time after a touch before
     * auto-scrolling resumes.
     */
    private final long DELAY_DURATION = 2000;

    /**
     * Length in ms of each animated page change, applied through the Scroller swapped in by
     * reflection.
     */
    private final int ADV_SCROLL_DURATION = 800;
    /**
     * Number of real banners n, set on each page rebuild and read by the wrap logic.
     */
    private int mBannerCount;
    /**
     * Starts at 1, the first real page, because index 0 holds the copy of the last banner.
     */
    private int mCurrentPosition = 1;
    /**
     * True only when more than one banner is loaded; the slide task stops while it is false.
     */
    private boolean mIsSlideShow = false;
    private boolean mIsUserTouchAdv = false;
    /**
     * Time of the latest touch; the touch check task measures quiet time from it.
     */
    private long mBannerIdleTime;
    private Context context;
    private OnClickBannerListener mListener;
    private TabLayout.OnTabSelectedListener mBannerTabSelectedListener;

    public AutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        mBannerList = new ArrayList<>();

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_auto_banner, this);
        mBannerPager = rootView.findViewById(R.id.pager_banner);
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        //使用 java 反射
        try {
            // Swaps ViewPager's private mScroller for a BannerScroller so that animated changes
            // take ADV_SCROLL_DURATION; if the field is absent or not writable, the error is
            // printed and the default scroll speed stays.
            Field field = mBannerPager.getClass().getDeclaredField("mScroller");
            //替换为可控制滑动时长的自定义 Scroller
            field.setAccessible(true);
            BannerScroller scroller = new BannerScroller(getContext());
            scroller.setScrollDuration(ADV_SCROLL_DURATION);
            field.set(mBannerPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Records every selected index, including the copy pages, for use by the state
                // handler and the slide task.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Settling on a copy jumps without animation to its real page: with n=3
                        // the pages are 0..4, page 4 goes to 1 and page 0 goes to 3.
                        if (mCurrentPosition == mBannerCount + 1) {
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // The same jump when a drag starts means the user always drags from a real
                        // page, so the wrap keeps working in either direction.
                        if (mCurrentPosition == mBannerCount + 1) {
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
        // Each touch marks the user as interacting and restarts the check timer; returning false
        // lets the pager still handle the gesture.
        mBannerPager.setOnTouchListener((v, event) -> {

            //判断当前 handler 对象是否 null，如果是，则 return
            if (mBannerHandler == null) return false;
            mIsUserTouchAdv = true;
            mBannerHandler.removeCallbacks(mAdvUserTouchCheckTask);
            mBannerIdleTime = System.currentTimeMillis();
            // Removing the pending check first means only the check posted after the last touch in
            // a burst can resume auto-scrolling.
            mBannerHandler.postDelayed(mAdvUserTouchCheckTask, DELAY_DURATION);

            return false;

        });

        //绑定 TabLayout 和 ViewPager
        mBannerTabLayout = rootView.findViewById(R.id.banner_tabLayout);
        mBannerTabLayout.setupWithViewPager(mBannerPager);

    }

    /**
     * handler
     */
    private static Handler mBannerHandler = new Handler();

    /** 广告轮询对象的 Task */
    private Runnable mAdvAutoSlideShowTask = new Runnable() {
        @Override
        public void run() {
            //判断当前 handler 对象是否 null，如果是，则 return
            if (mBannerHandler == null) return;
            // Paused while the user is touching; mAdvUserTouchCheckTask clears the flag and
            // restarts this task.
            if (mIsUserTouchAdv) return;
            //判断如果当前广告轮播是停止的，则 return
            if (!mIsSlideShow) return;
            // Moves forward in a cycle over 1..n+1: with n=3 the steps are 1→2, 2→3, 3→4 (the copy
            // of the first), then 4 % 4 + 1 = 1.
            mCurrentPosition = mCurrentPosition % (mBannerCount + 1) + 1;

            // Landing on 1 means the cycle wrapped from the copy, so the jump is silent and the
            // task reposts with no delay, making the next run animate on to page 2.
            if (mCurrentPosition == 1) {
                mBannerPager.setCurrentItem(mCurrentPosition, false);
                mBannerHandler.post(this);
            } else {
                mBannerPager.setCurrentItem(mCurrentPosition, true);
                mBannerHandler.postDelayed(this, DELAY_DURATION);
            }

        }
    };

    /** 广告滑动交互的 Task */
    private Runnable mAdvUserTouchCheckTask = new Runnable() {
        @Override
        public void run() {
            //判断当前 handler 对象是否 null，如果是，则 return
            if (mBannerHandler == null) return;
            // checkTs is the quiet time since the last touch minus DELAY_DURATION; a check posted
            // 2000 ms after a touch gives about 0 and resumes, while a later touch makes it
            // negative and this check does nothing.
            long checkTs = System.currentTimeMillis() - mBannerIdleTime - DELAY_DURATION;
            if (checkTs < 1000 && checkTs >= 0) {
                mIsUserTouchAdv = false;
                // Restarts the slide task right away, so the first advance after the pause comes
                // without a further delay.
                mBannerHandler.post(mAdvAutoSlideShowTask);
            }

        }
    };

    public Handler getBannerHandler() {
        return mBannerHandler;
    }

    public void autoSlideShow() {
        // The first advance comes after DELAY_DURATION; with fewer than two banners the task
        // returns without scrolling.
        mBannerHandler.postDelayed(mAdvAutoSlideShowTask, DELAY_DURATION);
    }

    /**
     * 刷新广告数据
     *
     * @param bannerDatas
     */
    public void refreshBannerWithFresh(List<Banner> bannerDatas) {
        refreshBannerWithFresh(bannerDatas, false);
    }

    /**
     * 刷新广告数据
     *
     * @param bannerDatas
     */
    public void refreshBannerWithFresh(List<Banner> bannerDatas, final boolean isSave) {

        // An empty list hides the whole banner and keeps the previous pages.
        if (bannerDatas.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }

        mBannerList.clear();
        mBannerList.addAll(bannerDatas);

        if (isSave) {
            // Replaces every cached HomeAdv row with one row per banner; only the image URL and
            // the link are passed to each row.
            RealmUtils.getInstance().executeTransaction(realm -> {
                realm.delete(HomeAdv.class);
                for (Banner banner : mBannerList) {
                    realm.copyToRealm(new HomeAdv(banner.getBannerUrl(), banner.getLink()));
                }
            });
        }

        // Old tabs are cleared before the adapter swap; the tabs for the new pages are set up by
        // initTabLayout.
        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        // Indicator width is set only after the new tabs exist.
        TabLayoutHelper.applyIndicatorWidth(context, mBannerTabLayout, 4, 4);

    }

    /**
     * 刷新广告的缓存数据
     *
     * @param realmResults
     */
    public void refreshBannerWithCache(RealmResults<HomeAdv> realmResults) {

        // An empty cache hides the banner, just as an empty fresh list does.
        if (realmResults.size() <= 0) {
            this.setVisibility(GONE);
            return;
        }

        mBannerList.clear();
        for (HomeAdv adv : realmResults) {
            // Cached rows become Banners that carry the stored tag flag and tag position.
            mBannerList.add(new Banner(adv.getAdvUrl(), adv.getLink(),
                    adv.isShowAdvTag(), adv.getAdvTagPosition()));
        }

        mBannerTabLayout.removeAllTabs();
        refreshAdvPageData(mBannerList);
        initTabLayout(mBannerTabLayout, mBannerPagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(context, mBannerTabLayout, 4, 4);

    }

    /**
     * 设置点击 banner 的监听
     *
     * @param listener
     */
    public void setOnClickBannerListener(OnClickBannerListener listener) {
        this.mListener = listener;
    }

    /**
     * 刷新轮播广告的数据
     *
     * @param bannerList
     */
    private void refreshAdvPageData(List<Banner> bannerList) {

        List<View> list = new ArrayList<>();
        List<View> bannerViewList = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
            // Each real page gets its own presenter, whose click is forwarded to mListener, looked
            // up at click time.
            HomeBannerPresenter bannerPresenter = new HomeBannerPresenter(context, bannerList.get(i));
            bannerPresenter.setOnClickAdvListener((bannerUrl) -> {
                if (mListener != null) {
                    mListener.onClickBanner(bannerUrl);
                }
            });
            bannerViewList.add(bannerPresenter.getView());
        }
        // n counts only the real pages; the two copies are added below.
        mBannerCount = bannerViewList.size();
        this.setVisibility(VISIBLE);
        // A single banner gets no auto-scroll and no dots, but it is still wrapped, giving pages
        // copy, real, copy.
        if (mBannerCount <= 1) {
            mIsSlideShow = false;
            mBannerTabLayout.setVisibility(GONE);
        } else {
            mIsSlideShow = true;
            mBannerTabLayout.setVisibility(VISIBLE);
        }
        // Separate presenters make the copies distinct View objects, because a View can have only
        // one parent and the pager may attach a copy beside its real page.
        View firstView = new HomeBannerPresenter(context, bannerList.get(0)).getView();
        View lastView = new HomeBannerPresenter(context, bannerList.get(bannerList.size() - 1)).getView();
        list.add(lastView);
        list.addAll(bannerViewList);
        list.add(firstView);

        // A new adapter is set on every rebuild, so the pager and its tabs start from the new page
        // list.
        mBannerPagerAdapter = null;
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        mBannerPagerAdapter.refresh(list);

    }

    /**
     * 初始化 Tab Layout
     */
    private void initTabLayout(final TabLayout tabLayout, PagerAdapter pagerAdapter) {

        // count is n+2, one tab for each pager page, including both copies.
        int count = pagerAdapter.getCount();
        View tabView;

        for (int i = 0; i < count; i++) {

            tabView = View.inflate(context, R.layout.view_tab_home_adv, null);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Stops early if the TabLayout has fewer tabs than pages.
            if (tab == null) {
                return;
            }
            // The tabs of the two copy pages get no custom view; each real page gets a freshly
            // inflated one.
            if (i == 0 || i == count - 1) {
                tab.setCustomView(null);
            } else {
                tab.setCustomView(tabView);
            }

            // Selects the first real page and checks its dot straight away.
            if (i == 1) {
                tab.select();
                refreshTabCheck(tabView, true);
            }

        }

        // The listener from the previous refresh is removed before the new one is added.
        if (mBannerTabSelectedListener != null) {
            // Removing the old listener keeps repeated refreshes from stacking listeners that
            // point at stale tabs.
            tabLayout.removeOnTabSelectedListener(mBannerTabSelectedListener);
        }
        mBannerTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View customView = tab.getCustomView();
                int position = tabLayout.getSelectedTabPosition();
                // Selecting a copy lights the dot of the real page it mirrors: with n=3 and
                // count=5, index 4 lights tab 1 and index 0 lights tab 3.
                if (position == count - 1) {
                    TabLayout.Tab tab1 = tabLayout.getTabAt(1);
                    if (tab1 != null) {
                        customView = tab1.getCustomView();
                    } else {
                        customView = null;
                    }
                } else if (position == 0) {
                    TabLayout.Tab tab1 = tabLayout.getTabAt(count - 2);
                    if (tab1 != null) {
                        customView = tab1.getCustomView();
                    } else {
                        customView = null;
                    }
                }

                if (customView == null) {
                    return;
                }
                refreshTabCheck(customView, true);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Copy tabs have no custom view, so leaving one changes no dot.
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                refreshTabCheck(customView, false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(mBannerTabSelectedListener);

    }

    /**
     * 刷新 Tab 的状态
     *
     * @param customView
     * @param isCheck
     */
    private void refreshTabCheck(View customView, boolean isCheck) {
        // A new holder is built on each call, so customView must contain the R.id.tab_home radio
        // button.
        HomeTabViewHolder tabViewHolder = new HomeTabViewHolder(customView);
        tabViewHolder.mTabRB.setChecked(isCheck);
    }

    /**
     * 内部的 Tab 的 ViewHolder
     */
    class HomeTabViewHolder {
        private RadioButton mTabRB;

        HomeTabViewHolder(View tabView) {
            mTabRB = tabView.findViewById(R.id.tab_home);
        }
    }

    /**
     * 点击 banner 的监听
     */
    public interface OnClickBannerListener {
        /**
         * 点击 banner
         * @param bannerUrl
         */
        void onClickBanner(String bannerUrl);
    }

}
