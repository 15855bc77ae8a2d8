/*
 * Shows five function ad slots and two banner images inflated from one layout, each filled by
 * position from a list of ad responses. A refresh binds each slot to the ad at its index and adds
 * a click listener. The listener reports that ad's link to the single OnClickAdListener, or an
 * empty string when the slot has no ad. The listener field is read at click time, so it can be set
 * before or after a refresh.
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

public class RecruitAdsLayout extends LinearLayout {

    private Context mContext;
    private OnClickAdListener mListener;//广告监听器
    private RecruitSecondAdItem funcAd1;
    private RecruitSecondAdItem funcAd2;
    private RecruitSecondAdItem funcAd3;
    private RecruitSecondAdItem funcAd4;
    private RecruitSecondAdItem funcAd5;
    private AdvDraweeViewLayout bannerIV1;
    private AdvDraweeViewLayout bannerIV2;


    public RecruitAdsLayout(Context context) {
        this(context, null);
    }

    public RecruitAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecruitAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();

    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_func, this);

        funcAd1 = view.findViewById(R.id.view_ad1);
        funcAd2 = view.findViewById(R.id.view_ad2);
        funcAd3 = view.findViewById(R.id.view_ad3);
        funcAd4 = view.findViewById(R.id.view_ad4);
        funcAd5 = view.findViewById(R.id.view_ad5);
        bannerIV1 = view.findViewById(R.id.iv_banner1);
        bannerIV2 = view.findViewById(R.id.iv_banner2);

    }

    //刷新功能2 点击跳转链接
    public void refreshFuncAd(List<ImageAdResp> adList) {
        // A null or empty list leaves every slot and its click listener as they were.
        if (adList == null || adList.isEmpty()) return;
        int adSize = adList.size();
        ImageAdResp firstAd = adList.get(0);
        // Slot 1 reads adList.get(0) again when clicked, so it follows the list as it is at click
        // time; the other slots use the ad captured here.
        funcAd1.refreshAd(firstAd);
        funcAd1.setOnClickListener(v -> {
            if (mListener == null) return;
            mListener.onClickLink(adList.get(0) == null ? "" : adList.get(0).getLink());
        });

        // Slots past the end of the list get null: refreshAd then keeps the item's earlier
        // content, and a click reports an empty link. For example, a 3-item list fills slots 1 to
        // 3, while slots 4 and 5 keep their old content and report "".
        ImageAdResp secondAd = adSize > 1 ? adList.get(1) : null;
        funcAd2.refreshAd(secondAd);
        funcAd2.setOnClickListener(v -> {
            if (mListener == null) return;
            mListener.onClickLink(secondAd == null ? "" : secondAd.getLink());
        });

        ImageAdResp thirdAd = adSize > 2 ? adList.get(2) : null;
        funcAd3.refreshAd(thirdAd);
        funcAd3.setOnClickListener(v -> {
            if (mListener == null) return;
            mListener.onClickLink(thirdAd == null ? "" : thirdAd.getLink());
        });

        ImageAdResp fourthAd = adSize > 3 ? adList.get(3) : null;
        funcAd4.refreshAd(fourthAd);
        funcAd4.setOnClickListener(v -> {
            if (mListener == null) return;
            mListener.onClickLink(fourthAd == null ? "" : fourthAd.getLink());
        });

        ImageAdResp fifthAd = adSize > 4 ? adList.get(4) : null;
        funcAd5.refreshAd(fifthAd);
        funcAd5.setOnClickListener(v -> {
            if (mListener == null) return;
            mListener.onClickLink(fifthAd == null ? "" : fifthAd.getLink());
        });
    }

    //刷新banner
    public void refreshBanner(List<ImageAdResp> adList) {
        if (adList == null || adList.isEmpty()) return;
        int adSize = adList.size();

        ImageAdResp bannerAd1 = adList.get(0);
        // A null entry shows an empty image URL with no ad tag and places the mark at
        // ADV_BOTTOM_RIGHT.
        bannerIV1.refreshAdv(bannerAd1 == null ? "" : bannerAd1.getImgUrl(),
                bannerAd1 != null && bannerAd1.isShowAdvTag(),
                bannerAd1 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : bannerAd1.getAdvMarkPosition());
        bannerIV1.setOnClickListener(v -> {
            if (mListener == null) return;
            mListener.onClickLink(bannerAd1 == null ? "" : bannerAd1.getLink());
        });

        // The second banner changes only when the list has two or more items; otherwise it keeps
        // its earlier image and click listener.
        if (adSize > 1) {
            ImageAdResp bannerAd2 = adList.get(1);
            bannerIV2.refreshAdv(bannerAd2 == null ? "" : bannerAd2.getImgUrl(),
                    bannerAd2 != null && bannerAd2.isShowAdvTag(),
                    bannerAd2 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : bannerAd2.getAdvMarkPosition());
            bannerIV2.setOnClickListener(v -> {
                if (mListener == null) return;
                mListener.onClickLink(bannerAd2 == null ? "" : bannerAd2.getLink());
            });
        }
    }


    public void setOnClickAdListener(OnClickAdListener listener) {
        mListener = listener;
    }

    public interface OnClickAdListener {
        void onClickLink(String link);
    }
}
