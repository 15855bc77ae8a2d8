/*
 * Shows a titled block of six ad image slots and fills them from a list of banners, passing the
 * link of a tapped slot to an optional listener. The constructor inflates the layout, collects the
 * six slots in display order and sets the title from a string resource. refreshSpecialAds matches
 * banners to slots by index and gives each slot a click handler that goes through callback, so the
 * listener can be set before or after the ads are loaded.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class TakeOutSpecialAdsLayout extends LinearLayout {

    private Context mContext;

    private OnClickSpecialAdsListener mListener;

    private String specialAreaModel;

    private TextView mTitleTV;

    /**
     * Holds the slots in display order: index i receives banner i in refreshSpecialAds, so the
     * order of the add calls in initView decides which slot shows which banner.
     */
    private List<AdvDraweeViewLayout> adIVList = new ArrayList<>();
    private AdvDraweeViewLayout adIV1;
    private AdvDraweeViewLayout adIV2;
    private AdvDraweeViewLayout adIV3;
    private AdvDraweeViewLayout adIV4;
    private AdvDraweeViewLayout adIV5;
    private AdvDraweeViewLayout adIV6;

    public TakeOutSpecialAdsLayout(Context context) {
        this(context, null);
    }

    public TakeOutSpecialAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeOutSpecialAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        specialAreaModel = ResourceUtils.getString(mContext, R.string.special_area);
        initView();
        refreshText(specialAreaModel);
    }

    /**
     * Inflates with this view as the root, so the children attach straight to this layout; it must
     * run before refreshText because it assigns mTitleTV.
     */
    private void initView() {
        View specialAreaView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_takeout_special_area_ads, this);
        mTitleTV = specialAreaView.findViewById(R.id.tv_title);
        adIV1 = specialAreaView.findViewById(R.id.iv_ad1);
        adIVList.add(adIV1);
        adIV2 = specialAreaView.findViewById(R.id.iv_ad2);
        adIVList.add(adIV2);
        adIV3 = specialAreaView.findViewById(R.id.iv_ad3);
        adIVList.add(adIV3);
        adIV4 = specialAreaView.findViewById(R.id.iv_ad4);
        adIVList.add(adIV4);
        adIV5 = specialAreaView.findViewById(R.id.iv_ad5);
        adIVList.add(adIV5);
        adIV6 = specialAreaView.findViewById(R.id.iv_ad6);
        adIVList.add(adIV6);
    }

    /**
     * Taps made before a listener is set are dropped rather than queued.
     */
    private void callback(String link) {
        if (mListener != null) {
            mListener.onClickLink(link);
        }
    }

    public void refreshText(String text) {
        mTitleTV.setText(text);
    }

    public void refreshSpecialAds(List<Banner> banners) {
        // A null or empty list returns early, and every slot keeps what it showed before.
        if (banners == null || banners.isEmpty()) {
            return;
        }
        // only as many banners as there are ad slots
        int size = Math.min(banners.size(), adIVList.size());
        // With eight banners only the first six are shown. Slots past the banner count are not
        // cleared, so with four banners slots five and six keep their earlier image and click
        // handler.
        for (int i = 0; i < size; i++) {
            final Banner advAction = banners.get(i);
            AdvDraweeViewLayout advDraweeViewLayout = adIVList.get(i);
            // findViewById returns null when the layout lacks that id, and such a slot is skipped.
            if (advDraweeViewLayout != null) {
                // A null entry still fills its slot, with an empty URL, no ad tag and tag position
                // 3, and tapping it reports an empty link.
                advDraweeViewLayout.refreshAdv(advAction == null ? "" : advAction.getBannerUrl(),
                        advAction != null && advAction.isShowAdvTag(),
                        advAction == null ? 3 : advAction.getAdvTagPosition());
                advDraweeViewLayout.setOnClickListener(
                        v -> callback(advAction == null ? "" : advAction.getLink()));
            }
        }
    }

    public void setOnClickSpecialAdsListener(OnClickSpecialAdsListener listener) {
        mListener = listener;
    }

    public interface OnClickSpecialAdsListener {
        void onClickLink(String link);
    }
}
