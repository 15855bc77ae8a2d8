/*
 * Shows a horizontally paged banner carousel that loops endlessly, advances itself on a timer and
 * pauses while the user touches it. The page list wraps the N real banners with a copy of the last
 * one in front and a copy of the first one behind, so valid pages are 0..N+1. Whenever the pager
 * lands on a copy, it jumps without animation to the matching real page. A Handler runs two tasks:
 * one that advances a page every DELAY_DURATION, and one that resumes advancing once touches stop.
 * refreshBannerWithFresh loads the banners and can also save them to a Realm table, and
 * autoSlideShow starts the timer.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.nativeui.banner.BannerScroller;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.home.adapter.BannerPagerAdapter;
import cn.calsaza.uikit.ui.news.NewsBannerPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TopNewsAutoBannerLayout extends FrameLayout implements ViewPager.PageTransformer {

    private Context context;

    /**
     * Static, so every instance of this view posts its tasks to the same Handler.
     */
    private static Handler mBannerHandler = new Handler();

    private ViewPager mBannerPager;
    private BannerPagerAdapter mBannerPagerAdapter;
    private OnClickBannerListener mListener;

    private final long DELAY_DURATION = 2000;
    private final int ADV_SCROLL_DURATION = 1000;

    /**
     * Index into the wrapped page list; 1 is the first real banner, because 0 holds the copy of
     * the last one.
     */
    private int mCurrentPosition = 1;
    private int mBannerCount;
    private boolean mIsSlideShow = false;
    private boolean mIsUserTouchAdv = false;
    /**
     * Time of the latest touch, which the touch-check task compares against to decide whether
     * touching has stopped.
     */
    private long mBannerIdleTime;
    private List<Banner> mBannerList = new ArrayList<>();

    public TopNewsAutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public TopNewsAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopNewsAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_top_news_auto_banner, this);
        mBannerPager = contentView.findViewById(R.id.pager_banner);
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBannerPager
                .getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dip2px(context, 14);
        layoutParams.rightMargin = DensityUtil.dip2px(context, 14);
        mBannerPager.setLayoutParams(layoutParams);
        mBannerPager.setPageMargin(DensityUtil.dip2px(context, 5));
        // Keeps up to three pages on each side alive, which covers the wrapped list for small
        // banner counts.
        mBannerPager.setOffscreenPageLimit(3);
        mBannerPager.setPageTransformer(true, this);
        // Replaces the pager's private scroller with a BannerScroller so that animated page
        // changes take ADV_SCROLL_DURATION. If reflection fails, the error is only printed and the
        // default scroller stays.
        try {
            Field field = mBannerPager.getClass().getDeclaredField("mScroller");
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
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-slide task's position in step with pages the user swipes to.
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When a scroll ends on a copy page, jumps without animation to the real page
                    // it mirrors. With N = 3, page 4 (copy of the first banner) jumps to 1, and
                    // page 0 (copy of the last) jumps to 3.
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mCurrentPosition == mBannerCount + 1) {
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    // Applies the same jump at the start of a drag, so a swipe that begins on a
                    // copy page continues from the real page.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (mCurrentPosition == mBannerCount + 1) {
                            mBannerPager.setCurrentItem(1, false);
                        } else if (mCurrentPosition == 0) {
                            mBannerPager.setCurrentItem(mBannerCount, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mBannerPager.setOnClickListener(v -> {
            if (mListener != null) {
            }
        });
        // Each touch event removes the pending check and posts a new one, so only the last touch
        // counts. It returns false so that normal paging still receives the event.
        mBannerPager.setOnTouchListener((v, event) -> {
            if (mBannerHandler == null) {
                return false;
            }
            mIsUserTouchAdv = true;
            mBannerHandler.removeCallbacks(mAdvUserTouchCheckTask);
            mBannerIdleTime = System.currentTimeMillis();
            mBannerHandler.postDelayed(mAdvUserTouchCheckTask, DELAY_DURATION);
            return false;
        });
    }

    public Handler getBannerHandler() {
        return mBannerHandler;
    }

    /**
     * The slide loop ends on its own whenever mIsSlideShow is false when it runs. Banners must
     * therefore be loaded with more than one entry before this delay runs out, or this method must
     * be called again.
     */
    public void autoSlideShow() {
        mBannerHandler.postDelayed(mAdvAutoSlideShowTask, DELAY_DURATION);
    }

    public void refreshBannerWithFresh(List<Banner> adv) {
        refreshBannerWithFresh(adv, false);
    }

    public void refreshBannerWithFresh(List<Banner> adv, boolean fresh) {
        // An empty list hides the whole view and leaves the previous pages and Realm data as they
        // were.
        if (adv.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mBannerList.clear();
        mBannerList.addAll(adv);
        // When fresh is set, one Realm transaction deletes every HomeAdv row and writes one row
        // per banner with its URL and link.
        if (fresh) {
            RealmUtils.getInstance().executeTransaction(r -> {
                r.delete(HomeAdv.class);
                for (Banner advAction : mBannerList) {
                    r.copyToRealm(new HomeAdv(advAction.getBannerUrl(), advAction.getLink()));
                }
            });
        }
        refreshAdvPageData(mBannerList);
    }

    public void setOnClickBannerListener(OnClickBannerListener listener) {
        mListener = listener;
    }

    private Runnable mAdvUserTouchCheckTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerHandler == null) {
                return;
            }
            // Elapsed time past the delay since the last touch. Example: touch at t=0, check runs
            // at t=2050, interval is 50, so sliding resumes. If the check runs 1000 ms or more
            // late, the flag stays set and sliding stays paused.
            long targetInterval = System.currentTimeMillis() - mBannerIdleTime - DELAY_DURATION;
            if (targetInterval < 1000 && targetInterval >= 0) {
                mIsUserTouchAdv = false;
                mBannerHandler.post(mAdvAutoSlideShowTask);
            }
        }
    };

    private Runnable mAdvAutoSlideShowTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerHandler == null) {
                return;
            }
            if (mIsUserTouchAdv) {
                return;
            }
            if (!mIsSlideShow) {
                return;
            }
            // Steps through 1..N+1 and wraps. With N = 3: 1→2→3→4 with animation, then 4 % 4 + 1 =
            // 1 without animation, because page 4 already shows the first banner. The task is then
            // reposted at once so that it animates on to page 2.
            mCurrentPosition = mCurrentPosition % (mBannerCount + 1) + 1;
            if (mCurrentPosition == 1) {
                mBannerPager.setCurrentItem(mCurrentPosition, false);
                mBannerHandler.post(this);
            } else {
                mBannerPager.setCurrentItem(mCurrentPosition, true);
                mBannerHandler.postDelayed(this, DELAY_DURATION);
            }
        }
    };

    /**
     * Builds one presenter view per banner, plus two extra presenters for the wrap copies. Only
     * the real views carry a click listener that forwards to mListener.
     */
    private void refreshAdvPageData(List<Banner> advActionList) {
        List<View> view = new ArrayList<>();
        List<View> bannerPresenterList = new ArrayList<>();
        for (int i = 0; i < advActionList.size(); i++) {
            NewsBannerPresenter baseBannerPresenter;
            baseBannerPresenter = new NewsBannerPresenter(context, advActionList.get(i));
            baseBannerPresenter.setOnClickAdvListener(action -> {
                if (mListener != null) {
                    mListener.onClickBanner(action);
                }
            });
            bannerPresenterList.add(baseBannerPresenter.getView());
        }

        mBannerCount = bannerPresenterList.size();
        // Sliding stays off for zero or one banner, but the wrap copies are still added, so one
        // banner gives three pages.
        if (mBannerCount <= 1) {
            mIsSlideShow = false;
        } else {
            mIsSlideShow = true;
        }

        // copies of the last and first banner wrap the list for endless scrolling
        NewsBannerPresenter firstBannerPresenter;
        NewsBannerPresenter lastBannerPresenter;
        firstBannerPresenter = new NewsBannerPresenter(context, advActionList.get(0));
        lastBannerPresenter = new NewsBannerPresenter(context, advActionList.get(advActionList
                .size() - 1));
        View firstAdvIV = firstBannerPresenter.getView();
        view.add(lastBannerPresenter.getView());
        view.addAll(bannerPresenterList);
        view.add(firstAdvIV);

        // A new adapter is set on every refresh instead of reusing the old one. mCurrentPosition
        // carries over from the previous list, so the pager reopens at the same index.
        mBannerPagerAdapter = null;
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPager.setAdapter(mBannerPagerAdapter);
        mBannerPagerAdapter.refresh(view);
        mBannerPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
    }

    public interface OnClickBannerListener {
        void onClickBanner(String action);
    }
}
