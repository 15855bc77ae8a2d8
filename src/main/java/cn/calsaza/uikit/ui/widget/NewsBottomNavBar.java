/*
 * Bottom bar with five tabs at fixed positions 0 to 4: news, media, publish, concern and my. Four
 * of them are HomeNav views given a selected drawable, an unselected drawable and a label. The
 * middle publish slot is a FrameLayout holding two ImageViews whose visibility is swapped
 * directly. A click only reports its position to the listener and changes no highlight. The caller
 * drives the highlight with resetAllBottomNavigation, refreshBottomNavigationSelected and
 * refreshBottomNavigationUnSelected, and these must use the same position numbers as the click
 * handlers.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;

/**
 * 爆料底部导航栏布局
 */

public class NewsBottomNavBar extends LinearLayout {

    private Context context;
    /**
     * Read inside each click lambda, so while it is null tab clicks are ignored.
     */
    private OnClickNavItemListener listener;
    private HomeNav navNewsLayout;
    private HomeNav navMediaLayout;
    private HomeNav navConcernLayout;
    private HomeNav navMyLayout;
    /**
     * The publish slot is drawn by this pair of images; the reset and refresh methods always show
     * one and hide the other.
     */
    private ImageView navUnselectedIV3;
    private ImageView navSelectedIV3;

    public NewsBottomNavBar(Context context) {
        this(context, null);
    }

    public NewsBottomNavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsBottomNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the bar's children to this view and returns
        // this view for the lookups.
        View navView = LayoutInflater.from(context).inflate(R.layout.view_news_bottom_bar, this);
        navNewsLayout = navView.findViewById(R.id.layout_news);
        // Arguments go in the order selected drawable, unselected drawable, then label string.
        navNewsLayout.refreshNav(R.drawable.img_news_selected, R.drawable.img_news_unselected, ResourceUtils.getString(context, R.string.news));
        navNewsLayout.setOnClickListener(view -> {
            if (listener != null) {
                // The numbers passed here must match the cases in the two switch methods below, or
                // the caller would highlight the wrong tab.
                listener.onClickNavItem(0);
            }
        });

        navMediaLayout = navView.findViewById(R.id.layout_media);
        navMediaLayout.refreshNav(R.drawable.img_news_media_selected, R.drawable.img_news_media_unselected, ResourceUtils.getString(context, R.string.media_num));
        navMediaLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickNavItem(1);
            }
        });

        // Only the two images are kept as fields; the container is needed here just to take the
        // click.
        FrameLayout publishLayout = navView.findViewById(R.id.layout_publish);
        navUnselectedIV3 = navView.findViewById(R.id.iv_nav3_unselected);
        navSelectedIV3 = navView.findViewById(R.id.iv_nav3_selected);
        // Both images are set up front, so selection only toggles visibility and never reloads a
        // drawable.
        navUnselectedIV3.setImageResource(R.drawable.img_news_publish_unselected);
        navSelectedIV3.setImageResource(R.drawable.img_news_publish_selected);
        publishLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickNavItem(2);
            }
        });

        navConcernLayout = navView.findViewById(R.id.layout_concern);
        navConcernLayout.refreshNav(R.drawable.img_news_concern_selected, R.drawable.img_news_concern_unselected, ResourceUtils.getString(context, R.string.concern));
        navConcernLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickNavItem(3);
            }
        });

        navMyLayout = navView.findViewById(R.id.layout_my);
        navMyLayout.refreshNav(R.drawable.img_news_my_selected, R.drawable.img_news_my_unselected, ResourceUtils.getString(context, R.string.my));
        navMyLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickNavItem(4);
            }
        });
    }

    /**
     * The select method does not clear other tabs. To move the highlight, first call this method,
     * or refreshBottomNavigationUnSelected on the old position, and then select the new one.
     * Otherwise two tabs stay marked.
     */
    public void resetAllBottomNavigation() {
        navNewsLayout.reset();
        navMediaLayout.reset();
        navConcernLayout.reset();
        navMyLayout.reset();
        navUnselectedIV3.setVisibility(View.VISIBLE);
        navSelectedIV3.setVisibility(View.GONE);
    }

    public void refreshBottomNavigationSelected(int position) {
        // A position outside 0 to 4 matches no case and changes nothing.
        switch (position) {
            case 0:
                navNewsLayout.setSelected();
                break;
            case 1:
                navMediaLayout.setSelected();
                break;
            case 2:
                // The publish slot has no HomeNav, so selection shows the selected image and hides
                // the other.
                navSelectedIV3.setVisibility(View.VISIBLE);
                navUnselectedIV3.setVisibility(View.GONE);
                break;
            case 3:
                navConcernLayout.setSelected();
                break;
            case 4:
                navMyLayout.setSelected();
                break;
        }
    }

    public void refreshBottomNavigationUnSelected(int position) {
        // This mirrors refreshBottomNavigationSelected position by position, and unknown positions
        // likewise do nothing.
        switch (position) {
            case 0:
                navNewsLayout.reset();
                break;
            case 1:
                navMediaLayout.reset();
                break;
            case 2:
                navSelectedIV3.setVisibility(View.GONE);
                navUnselectedIV3.setVisibility(View.VISIBLE);
                break;
            case 3:
                navConcernLayout.reset();
                break;
            case 4:
                navMyLayout.reset();
                break;
        }
    }

    public void setOnClickNavItemListener(OnClickNavItemListener listener) {
        // Replaces any earlier listener; a null argument silences every tab.
        this.listener = listener;
    }

    @FunctionalInterface
    public interface OnClickNavItemListener {
        void onClickNavItem(int position);
    }
}
