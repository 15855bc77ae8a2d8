/*
 * Shows a flash-sale cell with a title, an hour-session label, a two-digit hour, minute and second
 * countdown, and up to two image ads whose clicks report the ad link to a listener. The label is a
 * format string filled with an hour. refreshText and refreshHourField share mHourFieldModel and
 * mHour, so changing either one re-renders the label with the other's last value. Ad clicks read
 * the listener when tapped, so it may be set before or after refreshAds.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

import java.util.List;
import java.util.Locale;

public class AdsFlashSalesLayout extends LinearLayout {

    /**
     * 定位日志
     */
    private final String TAG = AdsFlashSalesLayout.class.getSimpleName();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 闪售文字 TV
     */
    private TextView mFlashSaleTextTV;
    /**
     * 几点场时间字段 TV
     */
    private TextView mHourFieldTV;
    /**
     * 小时 TV
     */
    private TextView mHourTV;
    /**
     * 分钟 TV
     */
    private TextView mMinuteTV;
    /**
     * 秒钟 TV
     */
    private TextView mSecondTV;

    /**
     * 几点场 - 小时字段
     */
    private String mHourFieldModel;
    /**
     * 几点场 - 小时
     */
    private int mHour = 0;

    /**
     * 闪售广告 IV
     */
    private AdvDraweeViewLayout mSalesAdIV1;
    /**
     * Second ad slot, filled only when refreshAds gets at least two entries.
     */
    private AdvDraweeViewLayout mSalesAdIV2;

    /**
     * 监听
     */
    private OnClickCellAdListener mListener;

    public AdsFlashSalesLayout(Context context) {
        this(context, null);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsFlashSalesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // A default format from resources lets the hour label render before refreshText supplies
        // another one.
        mHourFieldModel = mContext.getString(R.string.flash_sales_hour_field);
        initView();
    }

    private void initView() {

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_ads_flash_sales, this);
        mFlashSaleTextTV = rootView.findViewById(R.id.tv_text_flash_sale);
        mHourFieldTV = rootView.findViewById(R.id.tv_flash_sales_hour_field);
        mHourTV = rootView.findViewById(R.id.tv_hour);
        mMinuteTV = rootView.findViewById(R.id.tv_minute);
        mSecondTV = rootView.findViewById(R.id.tv_second);
        mSalesAdIV1 = rootView.findViewById(R.id.iv_sales_ad1);
        mSalesAdIV2 = rootView.findViewById(R.id.iv_sales_ad2);

    }

    /**
     * 刷新广告数据
     * @param advDatas
     */
    public void refreshAds(List<ImageAdResp> advDatas) {
        // A null or empty list leaves both ad slots showing whatever they held before.
        if (advDatas == null || advDatas.isEmpty()) return;

        // A null first entry still refreshes the slot, with an empty URL, no tag and the
        // bottom-right mark position, and its click reports an empty link.
        final ImageAdResp adResp1 = advDatas.get(0);
        // 闪售广告1，无数据时广告标记默认在右下角
        mSalesAdIV1.refreshAdv(
                adResp1 == null ? "" : adResp1.getImgUrl(),
                adResp1 != null && adResp1.isShowAdvTag(),
                adResp1 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp1.getAdvMarkPosition()
        );
        // mListener is read at click time, so a listener set after this call still receives
        // clicks.
        mSalesAdIV1.setOnClickListener((v) -> {
            if (mListener != null) {
                mListener.onClickCellAd(adResp1 == null ? "" : adResp1.getLink());
            }
        });

        // 闪售广告2
        if (advDatas.size() >= 2) {
            // With only one entry the second slot keeps its previous image and click handler, and
            // entries past the second are ignored.
            final ImageAdResp adResp2 = advDatas.get(1);

            mSalesAdIV2.refreshAdv(
                    adResp2 == null ? "" : adResp2.getImgUrl(),
                    adResp2 != null && adResp2.isShowAdvTag(),
                    adResp2 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp2.getAdvMarkPosition()
            );
            mSalesAdIV2.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onClickCellAd(adResp2 == null ? "" : adResp2.getLink());
                }
            });
        }

    }

    /**
     * 刷新闪售的文字和时间字段
     * @param text
     * @param hourField
     */
    public void refreshText(String text, String hourField) {

        mFlashSaleTextTV.setText(text);

        mHourFieldModel = hourField;
        // Re-renders with the last hour given to refreshHourField, or 0 if none was given, so a
        // new format shows at once.
        refreshHourField(mHour);

    }

    /**
     * 刷新几点场字段
     * @param hour
     */
    public void refreshHourField(int hour) {

        mHour = hour;

        // A null format gives an empty label; otherwise the hour is the format's argument, so for
        // a format containing %d and an hour of 10 the label shows 10 in that spot.
        mHourFieldTV.setText(String.format(Locale.getDefault(),
                mHourFieldModel == null ? "" : mHourFieldModel, hour));

    }

    /**
     * 刷新时间
     * @param hour
     * @param minute
     * @param second
     */
    public void refreshTime(int hour, int minute, int second) {

        // Values below 10 get a leading zero, so 7 becomes "07" while 12 stays "12".
        String hourString = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String minuteString = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String secondString = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);

        mHourTV.setText(hourString);
        mMinuteTV.setText(minuteString);
        mSecondTV.setText(secondString);

    }

    /**
     * 设置点击 Cell 广告的监听
     * @param listener
     */
    public void setOnClickCellAdListener(OnClickCellAdListener listener) {
        // Replaces any earlier listener; passing null stops click reporting.
        mListener = listener;
    }

    /**
     * 点击Cell广告的监听
     */
    public interface OnClickCellAdListener {
        /**
         * 点击了 Cell 广告
         *
         * @param link
         */
        void onClickCellAd(String link);
    }

}
