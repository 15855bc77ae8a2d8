/*
 * Shows one ad as a title and an image inflated into this layout, and refreshAd copies the title,
 * image URL, tag flag and tag position from an ImageAdResp.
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

public class RecruitSecondAdItem extends LinearLayout {

    private Context mContext;
    private TextView mAdTV;
    private AdvDraweeViewLayout mAdIV;

    public RecruitSecondAdItem(Context context) {
        this(context, null);
    }

    public RecruitSecondAdItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecruitSecondAdItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The application context is kept and used for inflation, not the context passed in.
        mContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_recruit_second_ad_item, this);

        mAdTV = view.findViewById(R.id.tv_ad);
        mAdIV = view.findViewById(R.id.iv_ad);
    }

    //刷新功能2
    public void refreshAd(ImageAdResp adResp) {
        // A null ad changes nothing, so the item keeps whatever it showed before.
        if (adResp == null) return;

        //刷新标题
        mAdTV.setText(adResp.getTitle());
        mAdIV.refreshAdv(adResp.getImgUrl(), adResp.isShowAdvTag(), adResp.getAdvMarkPosition());
    }

}
