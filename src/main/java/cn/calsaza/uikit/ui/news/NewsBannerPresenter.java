/*
 * Builds the view for one banner slide from a Banner: a rounded image with an optional ad tag, an
 * optional title and a click that hands the banner link to the listener. A null banner still
 * yields a view, with an empty image URL, no ad tag, tag position 3, no title and an empty link on
 * click. Each getView call inflates a new view.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.widget.AdvDraweeViewLayout;

/**
 * Description: 新闻头部轮播Item
 */
public class NewsBannerPresenter extends BasePresenter {

    private Context mContext;
    private Banner mBannerInfo;
    /**
     * Set through setOnClickAdvListener; while it is null, taps do nothing.
     */
    public OnClickAdvListener mListener;

    public NewsBannerPresenter(Context context, Banner banner) {
        mContext = context;
        mBannerInfo = banner;
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_news_banner, null);
        AdvDraweeViewLayout bannerLayout = view.findViewById(R.id.layout_banner);
        // Corner radius of 2dp, converted to pixels for the current density.
        float corner = DensityUtil.dip2px(mContext, 2f);
        String bannerUrl = mBannerInfo == null ? "" : mBannerInfo.getBannerUrl();
        boolean isShowAdTag = mBannerInfo != null && mBannerInfo.isShowAdvTag();
        int tagPosition = mBannerInfo == null ? 3 : mBannerInfo.getAdvTagPosition();
        bannerLayout.refreshRoundAdv(bannerUrl, corner, isShowAdTag, tagPosition);

        TextView bannerTitleTV = view.findViewById(R.id.tv_banner_title);
        // A non-null banner must return a non-null title, since isEmpty is called on it directly.
        if (mBannerInfo == null || mBannerInfo.getTitle().isEmpty()) {
            bannerTitleTV.setVisibility(View.GONE);
        } else {
            bannerTitleTV.setText(mBannerInfo.getTitle());
            bannerTitleTV.setVisibility(View.VISIBLE);
        }
        bannerLayout.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onClickAdv(mBannerInfo == null ? "" : mBannerInfo.getLink());
            }
        });

        return view;
    }

    public void setOnClickAdvListener(OnClickAdvListener listener) {
        mListener = listener;
    }

    public interface OnClickAdvListener {
        void onClickAdv(String advUrl);
    }
}
