/*
 * Builds one banner page from a Banner: the image url, ad-tag flag and tag position go to
 * AdvDraweeViewLayout, and a tap hands the banner's link to the listener.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.widget.AdvDraweeViewLayout;

/**
 * 首页轮播广告的单页
 */
public class HomeBannerPresenter extends BasePresenter {

    private Context mContext;
    private Banner mBannerInfo;
    private OnClickAdvListener mListener;

    public HomeBannerPresenter(Context context, Banner banner) {
        mContext = context;
        mBannerInfo = banner;
    }

    /**
     * Each call inflates and binds a new view.
     */
    @Override
    public View getView() {
        // Inflated without a parent; the pager decides the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_home_banner, null);
        AdvDraweeViewLayout bannerLayout = view.findViewById(R.id.layout_banner);
        bannerLayout.refreshAdv(mBannerInfo.getBannerUrl(), mBannerInfo.isShowAdvTag(), mBannerInfo.getAdvTagPosition());
        // The listener is read at tap time, so it may be set before or after getView; with none
        // set, taps do nothing.
        bannerLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickAdv(mBannerInfo.getLink());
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
