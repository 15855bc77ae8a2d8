/*
 * Full-screen "more" panel with a shortcut row (homepage, messages with an unread badge, VIP
 * center, share) and a four-column grid of function entries. It opens half-height: the grid is
 * 254dp tall under a bottom-sheet overlay, and tapping the overlay stretches the grid and removes
 * the overlay. Hiding the panel through setVisibility(GONE) restores that half-height state. Taps
 * are reported to one OnClickModuleListener as name, code and url, except share, which calls
 * onOpenShare. Labels come from the multi-language JSON, and grid items come from refreshModule.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.FuncAdapter;

import com.google.gson.Gson;

import java.util.List;

/**
 * 更多模块
 */

public class MoreModuleLayout extends LinearLayout {
    private final String TAG = MoreModuleLayout.class.getSimpleName();

    private Context mContext;
    //半屏显示
    private FrameLayout mBottomSheetLayout;
    //全屏显示
    private TextView mOverallNavTitleTV;    //全部导航: 标题文本
    private ImageView mCloseIV;
    private RecyclerView mModuleRecycler;
    private FuncAdapter mModuleAdapter;
    //更多
    private TextView mHomepageTV;           //首页
    private TextView mMessageTV;            //消息
    private TextView mUnreadMsgNumTV;       //未读消息数量
    private TextView mVipCenterTV;          //会员中心
    private TextView mShareTV;              //分享

    private OnClickModuleListener mListener;

    public MoreModuleLayout(Context context) {
        this(context, null);
    }

    public MoreModuleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext must be set before inflation and initView, since both use it.
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_more_module, this);
        initView(view);
        // With null this returns at once, leaving the grid empty until real data arrives.
        refreshModule(null);
    }

    /**
     * The backdrop tap and the close icon both close the panel through this method. The reset
     * therefore happens before the view is hidden, and showing it again starts at half height on
     * the first item.
     */
    @Override
    public void setVisibility(int visibility) {
        if (GONE == visibility) {   //隐藏更多模块时重置布局
            mBottomSheetLayout.setVisibility(VISIBLE);
            int dp254 = DensityUtil.dip2px(mContext, 254);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dp254);
            mModuleRecycler.setLayoutParams(params);
            mModuleRecycler.scrollToPosition(0);
        }
        super.setVisibility(visibility);
    }

    private void initView(View view) {
        //点击全屏区域关闭更多模块
        view.setOnClickListener(view12 -> {
            setVisibility(GONE);
        });

        mBottomSheetLayout = view.findViewById(R.id.layout_bottom_sheet);
        // The grid takes the root's measured height minus 190dp and the overlay is hidden; e.g.
        // with a 1920px root and 190dp at 570px, the grid becomes 1350px tall.
        mBottomSheetLayout.setOnClickListener(view1 -> {
            //展示所有模块
            int dp190 = DensityUtil.dip2px(mContext, 190);
            int matchParent = view.getMeasuredHeight() - dp190;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,matchParent);
            mModuleRecycler.setLayoutParams(params);
            mBottomSheetLayout.setVisibility(GONE);
        });

        mOverallNavTitleTV = view.findViewById(R.id.tv_overall_nav);

        mCloseIV = view.findViewById(R.id.iv_close);
        mCloseIV.setOnClickListener(v -> setVisibility(GONE));

        mHomepageTV = view.findViewById(R.id.tv_homepage);
        mHomepageTV.setOnClickListener(v -> {
            if (mListener != null) {
                // Homepage sends an empty name, code "index" and the API base URL.
                String baseUrl = API.getInstance().getBaseUrl();
                mListener.onClickModule("", "index", baseUrl);
            }
        });

        mMessageTV = view.findViewById(R.id.tv_message);
        mMessageTV.setOnClickListener(v -> {
            if (mListener != null) {
                AppConfigModel model = AccountUtils.getAppConfigs(mContext);
                // Without app config the url is empty; otherwise it is the message page under the
                // user index.
                String url = model == null ? "" : model.getUserIndex() + "/message.html";
                mListener.onClickModule("", "", url);
            }
        });

        mUnreadMsgNumTV = view.findViewById(R.id.tv_unread_msg_num);

        mVipCenterTV = view.findViewById(R.id.tv_vip_center);
        mVipCenterTV.setOnClickListener(v -> {
            if (mListener != null) {
                AppConfigModel model = AccountUtils.getAppConfigs(mContext);
                // VIP center sends the user index itself with code "member".
                String url = model == null ? "" : model.getUserIndex();
                mListener.onClickModule("", "member", url);
            }
        });

        mShareTV = view.findViewById(R.id.tv_share);
        mShareTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOpenShare();
            }
        });

        mModuleRecycler = view.findViewById(R.id.recycler_module);
        // The same column count, 4, is given to the grid manager and to FuncAdapter.
        mModuleRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_ebebed));
        // Both decorations share one 1dp paint. The vertical lines run between columns with none
        // after the last, and the horizontal lines add one above the first row and one after the
        // last.
        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .showLastDivider(false)
                .build();
        HorizontalDividerItemDecoration horizontalItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .firstDivider(paint)
                .showLastDivider(true)
                .build();
        mModuleRecycler.addItemDecoration(verticalDividerItemDecoration);
        mModuleRecycler.addItemDecoration(horizontalItemDecoration);
        mModuleAdapter = new FuncAdapter(mContext, 4);
        mModuleRecycler.setAdapter(mModuleAdapter);
    }

    /**
     * Parses the stored multi-language JSON and applies its site-config labels to the title and
     * the four shortcuts. When parsing yields no object or no site config, the current labels
     * stay.
     */
    public void refreshText() {
        String json = MultiLanguageUtils.getMultiLanguageJson(mContext);
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();

        if (siteConfigResp == null) {
            return;
        }
        mOverallNavTitleTV.setText(siteConfigResp.getTextOverallNav());
        mHomepageTV.setText(siteConfigResp.getTextHomepage());
        mMessageTV.setText(siteConfigResp.getTextMessage());
        mVipCenterTV.setText(siteConfigResp.getTextVipCenter());
        mShareTV.setText(siteConfigResp.getTextShare());

    }

    /**
     * Counts of zero or below hide the badge, 1 to 99 are shown exactly, and larger counts show
     * "99+"; e.g. 150 shows "99+".
     */
    public void refreshUnreadMsgNum(int unreadMsgNum) {
        //消息文本框中消息数量
        if (mUnreadMsgNumTV != null){
            if (unreadMsgNum <= 0){
                mUnreadMsgNumTV.setVisibility(GONE);
                return;
            }

            if (unreadMsgNum <= 99 ){
                mUnreadMsgNumTV.setText(String.valueOf(unreadMsgNum));
                mUnreadMsgNumTV.setVisibility(VISIBLE);
            } else {
                mUnreadMsgNumTV.setText("99+");
                mUnreadMsgNumTV.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A null or empty list is ignored, so the grid keeps its previous items.
     */
    public void refreshModule(List<FuncResp> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        mModuleAdapter.refresh(list);
        // The handler captures this list and resolves the tapped position against it; a null entry
        // is reported as three empty strings.
        mModuleAdapter.setOnClickFuncListener((view, position) -> {
            if (mListener != null) {
                FuncResp funcResp = list.get(position);
                if (funcResp == null) {
                    mListener.onClickModule("", "", "");
                } else {
                    mListener.onClickModule(funcResp.getName(), funcResp.getCode(), funcResp.getUrl());
                }
            }
        });
    }

    public void setOnClickModuleListener(OnClickModuleListener listener) {
        this.mListener = listener;
    }

    /**
     * 功能区点击事件
     */
    public interface OnClickModuleListener {
        /**
         * code is "index" for homepage, "member" for VIP center, empty for messages, and otherwise
         * the grid entry's own code; the shortcuts pass an empty name.
         */
        void onClickModule(String name, String code, String url);
        void onOpenShare();
    }
}
