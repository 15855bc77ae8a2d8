/*
 * Inflates a top ad area into this LinearLayout: four function slots, three ad slots and one
 * banner, filled from Banner items. The constructor runs initView once to cache all eight slot
 * views. refreshFourFuncAds, refreshThreeAds and refreshBanner are independent of each other and
 * may be called in any order. Each one pushes a Banner's image URL, tag flag and tag position into
 * a slot and attaches a click handler. All handlers report the item's link through the one shared
 * mListener, which is read at click time.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;

import java.util.List;

/**
 * B端首页上四宫格广告
 */
public class HomeBCellAdsTopLayout extends LinearLayout {

    private final String TAG = HomeBCellAdsTopLayout.class.getSimpleName();

    private Context mContext;

    // 功能区
    private AdvDraweeViewLayout mFuncAdIV1;
    private AdvDraweeViewLayout mFuncAdIV2;
    private AdvDraweeViewLayout mFuncAdIV3;
    private AdvDraweeViewLayout mFuncAdIV4;
    private AdvDraweeViewLayout mAdIV1;
    private AdvDraweeViewLayout mAdIV2;
    private AdvDraweeViewLayout mAdIV3;
    private AdvDraweeViewLayout mBannerIV;

    public HomeBCellAdsTopLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once per instance.
     */
    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        // Using this as the root attaches the layout's children to this view, so the lookups below
        // find them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_cell_ads_top, this);

        mFuncAdIV1 = view.findViewById(R.id.iv_cell_func_ad1);
        mFuncAdIV2 = view.findViewById(R.id.iv_cell_func_ad2);
        mFuncAdIV3 = view.findViewById(R.id.iv_cell_func_ad3);
        mFuncAdIV4 = view.findViewById(R.id.iv_cell_func_ad4);
        mAdIV1 = view.findViewById(R.id.iv_cell_ad1);
        mAdIV2 = view.findViewById(R.id.iv_cell_ad2);
        mAdIV3 = view.findViewById(R.id.iv_cell_ad3);
        mBannerIV = view.findViewById(R.id.iv_banner);

    }

    /**
     * Maps items 0 to 3 onto function slots 1 to 4 in order, and ignores any items past four. A
     * null or empty list leaves every slot unchanged. With fewer than four items, the later slots
     * keep whatever they showed before. Elements must be non-null, because each one is
     * dereferenced without a check.
     */
    public void refreshFourFuncAds(List<Banner> adsItem) {

        if (adsItem == null || adsItem.isEmpty()) return;

        Banner adItem = adsItem.get(0);
        mFuncAdIV1.refreshAdv(adItem.getBannerUrl(),
                adItem.isShowAdvTag(),
                adItem.getAdvTagPosition());
        // The lambda captures this Banner, so a click reports its link; calling the method again
        // replaces the handler.
        mFuncAdIV1.setOnClickListener(v -> {
        if (mListener != null) {
            mListener.onClickCellAd(adItem.getLink());
        }
        });

        if (adsItem.size() >= 2) {
            Banner adItem2 = adsItem.get(1);
            mFuncAdIV2.refreshAdv(adItem2.getBannerUrl(),
                    adItem2.isShowAdvTag(),
                    adItem2.getAdvTagPosition());
            mFuncAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem2.getLink());
                }
            });
        }

        if (adsItem.size() >= 3) {
            Banner adItem3 = adsItem.get(2);
            mFuncAdIV3.refreshAdv(adItem3.getBannerUrl(),
                    adItem3.isShowAdvTag(),
                    adItem3.getAdvTagPosition());
            mFuncAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem3.getLink());
                }
            });
        }

        if (adsItem.size() >= 4) {
            Banner adItem4 = adsItem.get(3);
            mFuncAdIV4.refreshAdv(adItem4.getBannerUrl(),
                    adItem4.isShowAdvTag(),
                    adItem4.getAdvTagPosition());
            mFuncAdIV4.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem4.getLink());
                }
            });
        }

    }

    /**
     * Fills the three plain ad slots from items 0 to 2 in order, and ignores any items past three.
     * Null and empty lists, short lists and null elements behave the same way as in
     * refreshFourFuncAds.
     */
    public void refreshThreeAds(List<Banner> adsItem) {

        if (adsItem == null || adsItem.isEmpty()) return;

        Banner adItem = adsItem.get(0);
        mAdIV1.refreshAdv(adItem.getBannerUrl(),
                adItem.isShowAdvTag(),
                adItem.getAdvTagPosition());
        mAdIV1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(adItem.getLink());
            }
        });

        if (adsItem.size() >= 2) {
            Banner adItem2 = adsItem.get(1);
            mAdIV2.refreshAdv(adItem2.getBannerUrl(),
                    adItem2.isShowAdvTag(),
                    adItem2.getAdvTagPosition());
            mAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem2.getLink());
                }
            });
        }

        if (adsItem.size() >= 3) {
            Banner adItem3 = adsItem.get(2);
            mAdIV3.refreshAdv(adItem3.getBannerUrl(),
                    adItem3.isShowAdvTag(),
                    adItem3.getAdvTagPosition());
            mAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem3.getLink());
                }
            });
        }

    }

    /**
     * A null bean returns early and keeps the previous banner and its handler.
     */
    public void refreshBanner(final Banner bean) {
        if (null == bean) return;

        mBannerIV.refreshAdv(bean.getBannerUrl(),
                bean.isShowAdvTag() ? true:false,
                bean.getAdvTagPosition());
        mBannerIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(bean.getLink());
            }
        });
    }

    /**
     * 点击事件
     */
    private OnClickCellAdListener mListener;

    /**
     * One callback serves every slot on this view, including the banner; the argument is the
     * clicked Banner's link.
     */
    public interface OnClickCellAdListener {
        void onClickCellAd(String url);
    }

    /**
     * Replacing the listener takes effect for handlers already attached, because they read
     * mListener when clicked.
     */
    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        this.mListener = listener;
    }
}
