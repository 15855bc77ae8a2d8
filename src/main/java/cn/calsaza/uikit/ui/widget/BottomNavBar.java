/*
 * Builds a five-slot bottom navigation bar from an inflated layout and reports taps by position, 0
 * to 4, through OnClickNavItemListener. Slots 0, 1, 3 and 4 are HomeNav views that get their data,
 * selected state and reset from this class. Slot 2 is a pair of selected and unselected ImageViews
 * that are swapped by visibility. refreshAllNav stores the entries in navInfoList and feeds each
 * slot by index. The select, unselect and reset methods do nothing while that list is empty, so
 * refreshAllNav must first run with at least one entry.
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

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavBar extends LinearLayout {
    
    private Context                         context;

    private OnClickNavItemListener          listener;
    private HomeNav                         navHomeLayout;
    private HomeNav                         navLayout2;
    private HomeNav                         navLayout4;
    private HomeNav                         navLayout5;

    private ImageView                       navUnselectedIV3, navSelectedIV3;
    /**
     * Copy of the last non-empty list passed to refreshAllNav. Its size decides which slots have
     * data, and while it is empty the state methods return early.
     */
    private List<BottomNavigationResp>      navInfoList = new ArrayList<>();

    public BottomNavBar(Context context) {
        this(context, null);
    }

    public BottomNavBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

   /**
    * Each click handler reads the listener at tap time, so setOnClickNavItemListener may be called
    * before or after inflation, and taps are ignored while no listener is set. The middle
    * FrameLayout is not kept in a field because only its two ImageViews change later.
    */
   private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation, this); 
        navHomeLayout = rootView.findViewById(R.id.layout_nav_home);
        navHomeLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(0);
            }
        });

        navLayout2 = rootView.findViewById(R.id.layout_nav2);
        navLayout2.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(1);
            }    
        });

        navUnselectedIV3 = rootView.findViewById(R.id.iv_nav3_unselected);
        navSelectedIV3 = rootView.findViewById(R.id.iv_nav3_selected);
        FrameLayout navLayout3 = rootView.findViewById(R.id.layout_nav3);
        navLayout3.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(2);
            }    
        });

        navLayout4 = rootView.findViewById(R.id.layout_nav4);
        navLayout4.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(3);
            }    
        });

        navLayout5 = rootView.findViewById(R.id.layout_nav5);
        navLayout5.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickNavItem(4);
            }    
        });
    }

    /**
     * The badge count goes only to the fourth slot, position 3, and that HomeNav decides how to
     * show it.
     */
    public void showUnreadMsg(int unreadMsgCount) {
        if (navLayout4 != null) {
            navLayout4.showUnreadMsg(unreadMsgCount);
        }
    }

    /**
     * The middle image pair is reset only when at least three entries exist, matching
     * refreshAllNav, which loads those images only in that case. With two entries the middle icons
     * keep whatever visibility they already had.
     */
    public void resetAllBottomNavigation() {
        int size = navInfoList.size();
        if(navInfoList.isEmpty()) {
            return;
        }

        navHomeLayout.reset();
        navLayout2.reset();
        navLayout4.reset();
        navLayout5.reset();

        if (size >= 3) {
            navUnselectedIV3.setVisibility(View.VISIBLE);
            navSelectedIV3.setVisibility(View.GONE);
        }
    }

    /**
     * type is the same 0 to 4 position the click listener reports, and a value outside that range
     * matches no case and changes nothing. Position 2 shows the selected image only when a third
     * entry exists and is not null, so with two stored entries a call with type 2 changes nothing.
     */
    public void refreshBottomNavigationSelected(int type) {
        int size = navInfoList.size();
        if (navInfoList.isEmpty()) {
            return;
        }

        switch (type) {
            case 0:
                navHomeLayout.setSelected();
                break;
            case 1:
                navLayout2.setSelected();
                break;
            case 2:
                if(size >= 3) {
                    BottomNavigationResp info = navInfoList.get(2);
                    if (info == null) {
                        return;
                    }

                    navSelectedIV3.setVisibility(View.VISIBLE);
                    navUnselectedIV3.setVisibility(View.GONE);
                }
                break;
            case 3:
                navLayout4.setSelected();
                break;
            case 4:
                navLayout5.setSelected();
                break;
        }  
    }

    /**
     * Mirror of refreshBottomNavigationSelected with the same guards: the HomeNav slots are reset,
     * and position 2 swaps back to the unselected image.
     */
    public void refreshBottomNavigationUnSelected(int type) {
        int size = navInfoList.size();
        if (navInfoList.isEmpty()) {
            return;
        }
        switch (type) {
            case 0:
                navHomeLayout.reset();
                break;
            case 1:
                navLayout2.reset();
                break;
            case 2:
                if (size >= 3) {
                    BottomNavigationResp info = navInfoList.get(2);
                    if (info == null) {
                        return;
                    }
                    navSelectedIV3.setVisibility(View.GONE);
                    navUnselectedIV3.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                navLayout4.reset();
                break;
            case 4:
                navLayout5.reset();
                break;
        }  
    }

    /**
     * navInfos must not be null, because size() is called on it before any check. An empty list
     * returns before navInfoList is cleared, so the earlier entries and slot contents stay. Slots
     * past the list's size get null, so three entries give positions 3 and 4 a null entry. The
     * middle images load through Glide with the circle placeholder only for a non-null third
     * entry, otherwise they keep their old images.
     */
    public void refreshAllNav(Context context, List<BottomNavigationResp> navInfos) {
        int size = navInfos.size();
        if (navInfos.isEmpty()) {
            return;
        }
        navInfoList.clear();
        navInfoList.addAll(navInfos);

        navHomeLayout.refreshNav(navInfos.get(0));
        navLayout2.refreshNav(size >= 2 ? navInfos.get(1) : null);
        navLayout4.refreshNav(size >= 4 ? navInfos.get(3) : null);
        navLayout5.refreshNav(size >= 5 ? navInfos.get(4) : null);
        if(size >= 3) {
            BottomNavigationResp info = navInfos.get(2);
            if (info != null) {
                GlideUtils.load(context, info.getUnselectedImageUrl(), R.drawable.shape_holder_home_circle, navUnselectedIV3);
                GlideUtils.load(context, info.getSelectedImageUrl(), R.drawable.shape_holder_home_circle, navSelectedIV3);
            }
        }
    }

    public void setOnClickNavItemListener(OnClickNavItemListener listener) {
        this.listener = listener;
    }

    /**
     * position is the tapped slot in layout order, from 0 for the first to 4 for the last.
     */
    public interface OnClickNavItemListener {
        public void onClickNavItem(int position);
    }
}
