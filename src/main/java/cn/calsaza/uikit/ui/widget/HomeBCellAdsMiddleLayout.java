/*
 * Inflates a grid of four cell ad slots plus one banner slot into this LinearLayout and fills them
 * from ImageAdResp items. The constructor runs initView once to inflate the layout and cache the
 * five slot views. After that, refreshCellAds and refreshBanner push each item's image URL, ad-tag
 * flag and tag position into a slot and attach a click handler. Every handler reports the item's
 * link through the single shared mListener, which is read at click time, so the listener may be
 * set before or after a refresh.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

import java.util.List;

/**
 * B端首页中间宫格广告
 */
public class HomeBCellAdsMiddleLayout extends LinearLayout {

    private final String TAG = HomeBCellAdsMiddleLayout.class.getSimpleName();

    private Context mContext;

    // 广告位
    private AdvDraweeViewLayout mCellAdIV1;
    private AdvDraweeViewLayout mCellAdIV2;
    private AdvDraweeViewLayout mCellAdIV3;
    private AdvDraweeViewLayout mCellAdIV4;
    private AdvDraweeViewLayout mBannerIV;

    public HomeBCellAdsMiddleLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initView runs once per instance whether the view
     * is built in code or from XML.
     */
    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_b_cell_ads_middle, this);

        mCellAdIV1 = view.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = view.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = view.findViewById(R.id.iv_cell_ad3);
        mCellAdIV4 = view.findViewById(R.id.iv_cell_ad4);
        mBannerIV = view.findViewById(R.id.iv_banner);

    }

    /**
     * A null bean returns at once and leaves the banner's previous image and click handler in
     * place.
     */
    public void refreshBanner(final ImageAdResp bean) {
        if (null == bean) return;

        mBannerIV.refreshAdv(bean.getImgUrl(),
                bean.isShowAdvTag() ? true:false,
                bean.getAdvMarkPosition());
        // Each call replaces the previous handler, and the lambda captures this bean, so a click
        // reports the link of the last bean passed in.
        mBannerIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(bean.getLink());
            }
        });
    }

    /**
     * Fills the slots in list order: item 0 goes to slot 1, up to item 3 in slot 4, and items past
     * four are ignored. A null or empty list changes nothing. With fewer than four items, the
     * remaining slots keep their earlier content and handlers; a list of two, for example, updates
     * only slots 1 and 2. A null element shows an empty URL with no tag at the bottom-right
     * position, and a click on it reports "".
     */
    public void refreshCellAds(List<ImageAdResp> adsItem) {

        if (adsItem == null || adsItem.isEmpty()) return;

        ImageAdResp adItem = adsItem.get(0);
        // The tag argument reads as adItem == null ? false : (isShowAdvTag() ? true : false), so a
        // null item always gets no tag.
        mCellAdIV1.refreshAdv(adItem == null ? "":adItem.getImgUrl(),
                adItem == null ? false:adItem.isShowAdvTag() ? true:false,
                adItem == null ? ImageAdResp.ADV_BOTTOM_RIGHT:adItem.getAdvMarkPosition());
        // The null check runs when the slot is clicked, not when the handler is attached.
        mCellAdIV1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCellAd(adItem == null? "":adItem.getLink());
            }
        });

        if (adsItem.size() >= 2) {
            ImageAdResp adItem2 = adsItem.get(1);
            mCellAdIV2.refreshAdv(adItem2 == null ? "":adItem2.getImgUrl(),
                    adItem2 == null ? false:adItem2.isShowAdvTag() ? true:false,
                    adItem2 == null ? ImageAdResp.ADV_BOTTOM_RIGHT:adItem2.getAdvMarkPosition());
            mCellAdIV2.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem2 == null ? "":adItem2.getLink());
                }
            });
        }

        if (adsItem.size() >= 3) {
            ImageAdResp adItem3 = adsItem.get(2);
            mCellAdIV3.refreshAdv(adItem3 == null ? "":adItem3.getImgUrl(),
                    adItem3 == null ? false:adItem3.isShowAdvTag() ? true:false,
                    adItem3 == null ? ImageAdResp.ADV_BOTTOM_RIGHT:adItem3.getAdvMarkPosition());
            mCellAdIV3.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem3 == null ? "":adItem3.getLink());
                }
            });
        }

        if (adsItem.size() >= 4) {
            ImageAdResp adItem4 = adsItem.get(3);
            mCellAdIV4.refreshAdv(adItem4 == null ? "":adItem4.getImgUrl(),
                    adItem4 == null ? false:adItem4.isShowAdvTag() ? true:false,
                    adItem4 == null ? ImageAdResp.ADV_BOTTOM_RIGHT:adItem4.getAdvMarkPosition());
            mCellAdIV4.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adItem4 == null ? "" : adItem4.getLink());
                }
            });
        }

    }

    /**
     * 点击事件
     */
    private OnClickCellAdListener mListener;

    public interface OnClickCellAdListener {
        void onClickCellAd(String url);
    }

    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        this.mListener = listener;
    }
}
