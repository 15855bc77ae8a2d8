/*
 * Renders one bottom-navigation tab: a label, two stacked icons for the selected and unselected
 * states, and an unread-count badge, all found once in the inflated layout. refreshNav supplies
 * the content, either from a server BottomNavigationResp with image URLs or from local drawable
 * resources, and it loads both icons up front. setSelected and reset then only swap which icon is
 * visible and the label color, so switching tabs needs no image reload.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.R;

public class HomeNav extends LinearLayout {
    /**
     * Holds the application context rather than the one passed in; inflation, image loads and
     * color lookups here all go through it.
     */
    private Context mContext;
    // 导航
    private TextView mNavTV;
    // 选中导航
    private ImageView mNavSelectedIV;
    // 未选中导航
    private ImageView mNavUnselectedIV;
    // 未读消息
    private TextView mUnreadMsgNumTV;

    public HomeNav(Context context) {
        this(context, null);
    }

    public HomeNav(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNav(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children to the tab, so view is the tab
        // itself and the lookups below search its new children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_nav, this);
        mNavTV = view.findViewById(R.id.tv_nav);
        mNavUnselectedIV = view.findViewById(R.id.iv_nav_unselected);
        mNavSelectedIV = view.findViewById(R.id.iv_nav_selected);
        mUnreadMsgNumTV = view.findViewById(R.id.tv_unread_msg_num);
    }

    /**
     * 显示未读消息
     * @param num 消息数量
     */
    public void showUnreadMsg(int num) {
        // Zero or negative hides the badge; 1 to 99 show the number as is; anything larger is
        // capped, so 150 shows "99+".
        if (num <= 0) {
            mUnreadMsgNumTV.setVisibility(GONE);
        } else if (num <= 99) {
            mUnreadMsgNumTV.setText(String.valueOf(num));
            mUnreadMsgNumTV.setVisibility(VISIBLE);
        } else {
            mUnreadMsgNumTV.setText("99+");
            mUnreadMsgNumTV.setVisibility(VISIBLE);
        }
    }

    /**
     * 刷新底部导航
     * @param bottomNav 底部导航
     */
    public void refreshNav(BottomNavigationResp bottomNav) {
        // A null response leaves the current label and icons untouched.
        if (bottomNav == null) {
            return;
        }

        mNavTV.setText(bottomNav.getName());

        // Both state icons are loaded now with the same placeholder drawable, so later state
        // changes only flip visibility.
        GlideUtils.load(mContext, bottomNav.getSelectedImageUrl(), R.drawable.shape_holder_home_circle, mNavSelectedIV);
        GlideUtils.load(mContext, bottomNav.getUnselectedImageUrl(), R.drawable.shape_holder_home_circle, mNavUnselectedIV);
    }

    public void refreshNav(@DrawableRes int selectedResID, @DrawableRes int unSelectedResID, String name) {
        mNavTV.setText(name);
        GlideUtils.load(mContext, selectedResID, R.drawable.shape_holder_home_circle, mNavSelectedIV);
        GlideUtils.load(mContext, unSelectedResID, R.drawable.shape_holder_home_circle, mNavUnselectedIV);
    }

    /**
     * 重置
     */
    public void reset() {
        // Unselected state: the unselected icon shows, the selected one is hidden, and the label
        // takes the color_80313233 resource.
        mNavUnselectedIV.setVisibility(VISIBLE);
        mNavSelectedIV.setVisibility(GONE);
        mNavTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_80313233));
    }

    /**
     * No-argument overload, separate from View.setSelected(boolean); it mirrors reset by showing
     * the selected icon and applying the color_313233 label color.
     */
    public void setSelected() {
        mNavSelectedIV.setVisibility(VISIBLE);
        mNavUnselectedIV.setVisibility(GONE);
        mNavTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_313233));
    }
}
