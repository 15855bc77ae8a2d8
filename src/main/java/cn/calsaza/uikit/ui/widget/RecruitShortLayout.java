/*
 * Shows two tabs, apply and recruit, each backed by its own ShortRecruitApplyFragment in one
 * container, plus a view-more link. initShortRecruitApplyPagerView must run first: it stores the
 * Activity the tab clicks use and adds both fragments, showing apply and hiding recruit.
 * mIsFocusApply records the tab on show and picks the list link, type=1 for apply and type=0 for
 * recruit. refreshUrl turns clicks on the view-more text and in either fragment into links for
 * OnClickJobListener.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.ui.recruit.ShortRecruitApplyFragment;

import java.util.List;

public class RecruitShortLayout extends LinearLayout {

    /**
     * Set by initShortRecruitApplyPagerView; the tab click handlers get the FragmentManager from
     * it.
     */
    private Activity activity;
    private Context mContext;
    private TextView mShortApplyTabTV;//应聘tab
    private TextView mShortRecruitTabTV;//招聘tab
    private TextView mViewMoreTV;//查看更多
    //  判定当前刷新的类型
    private boolean mIsFocusApply = true;
    private OnClickJobListener mListener;//跳转落地页监听
    private ShortRecruitApplyFragment shortRecruitFragment;//短工招聘
    private ShortRecruitApplyFragment shortApplyFragment;//短工应聘

    private final String TAG = RecruitShortLayout.class.getSimpleName();

    public RecruitShortLayout(Context context) {
        this(context, null);
    }

    public RecruitShortLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecruitShortLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_short, this);

        // Both fragments are created up front so the refresh methods can feed them before they are
        // attached.
        shortRecruitFragment = ShortRecruitApplyFragment.newInstance();
        shortApplyFragment = ShortRecruitApplyFragment.newInstance();

        mShortApplyTabTV = view.findViewById(R.id.tv_short_apply);
        mShortApplyTabTV.setOnClickListener(v -> {
            // A click on the tab already in focus does nothing. Otherwise the focused tab turns
            // color_00c192, the other color_404040, and one transaction swaps the visible
            // fragment.
            if (mIsFocusApply) return;
            mIsFocusApply = true;
            mShortApplyTabTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_00c192));
            mShortRecruitTabTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_404040));

            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(shortRecruitFragment).show(shortApplyFragment);
            transaction.commit();
        });

        mShortRecruitTabTV = view.findViewById(R.id.tv_short_recruit);
        mShortRecruitTabTV.setOnClickListener(v -> {
            if (!mIsFocusApply) return;
            mIsFocusApply = false;
            mShortRecruitTabTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_00c192));
            mShortApplyTabTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_404040));

            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(shortApplyFragment).show(shortRecruitFragment);
            transaction.commit();
        });

        mViewMoreTV = view.findViewById(R.id.tv_view_more);
    }

    //刷新文字
    public void refreshText(String shortApply, String shortRecruit, String applyPositionText,
                            String recruitPositionText, String viewMoreText) {
        mShortApplyTabTV.setText(shortApply);
        mShortRecruitTabTV.setText(shortRecruit);
        mViewMoreTV.setText(viewMoreText);

        // Both fragments get the same two position texts.
        shortApplyFragment.refreshText(applyPositionText, recruitPositionText);
        shortRecruitFragment.refreshText(applyPositionText, recruitPositionText);
    }

    //刷新默认链接地址
    public void refreshUrl(String baseUrl) {
        // With an empty base URL no click listeners are set, so the view-more text and list items
        // get no link handling from here.
        if (TextUtils.isEmpty(baseUrl)) return;

        mViewMoreTV.setOnClickListener(v -> {
            if (mListener == null) return;
            // The link follows the tab in focus: with the recruit tab shown it becomes baseUrl
            // followed by /sentence.html?type=0.
            if (mIsFocusApply) {
                mListener.onClickLink(baseUrl + "/sentence.html?type=1");
            } else {
                mListener.onClickLink(baseUrl + "/sentence.html?type=0");
            }
        });

        shortApplyFragment.setOnClickShortRecruitApplyListener(link -> {
            if (mListener == null) return;

            // An item with no link opens the apply list. An item that has a link opens
            // the item's link.
            if (TextUtils.isEmpty(link)) {
                mListener.onClickLink(baseUrl + "/sentence.html?type=1");
            } else {
                mListener.onClickLink(link);
            }
        });

        shortRecruitFragment.setOnClickShortRecruitApplyListener(link -> {
            if (mListener == null) return;

            // The recruit list follows the same rule, falling back to the type=0 page when an item
            // has no link.
            if (TextUtils.isEmpty(link)) {
                mListener.onClickLink(baseUrl + "/sentence.html?type=0");
            } else {
                mListener.onClickLink(link);
            }

        });
    }

    //刷新 招聘
    public void refreshShortRecruit(List<ShortJobInfo> shortJobInfoList) {
        shortRecruitFragment.refreshShortRecruitApply(shortJobInfoList);
    }

    //刷新 应聘
    public void refreshShortApply(List<ShortJobInfo> shortJobInfoList) {
        shortApplyFragment.refreshShortRecruitApply(shortJobInfoList);
    }

    //初始化翻页view
    public void initShortRecruitApplyPagerView(Activity targetActivity) {
        activity = targetActivity;
        FragmentManager fragmentManager = targetActivity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments share one container; apply is shown and recruit hidden, matching the
        // starting value of mIsFocusApply.
        transaction.add(R.id.frameLayout_recruit_apply, shortApplyFragment).show(shortApplyFragment);
        transaction.add(R.id.frameLayout_recruit_apply, shortRecruitFragment).hide(shortRecruitFragment);
        transaction.commit();
    }

    public void setOnClickJobListener(OnClickJobListener listener) {
        mListener = listener;
    }

    public interface OnClickJobListener {
        void onClickLink(String link);
    }
}
