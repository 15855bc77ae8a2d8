/*
 * Shows a job recruitment header with a title, a "next" link and up to three image ad cells, and
 * forwards taps through one OnClickCellAdListener. The constructor inflates the layout and binds
 * the views. refreshText sets both labels, refreshAds fills the cells in list order, and
 * refreshMore shows or hides the next link depending on whether module info is given.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;

import java.util.List;

public class JobRecruitLayout extends HomeModuleLayout {

    private Context mContext;

    private TextView mRecruitTextTV;
    private TextView mNextTV;

    private AdvDraweeViewLayout mCellAdIV1;
    private AdvDraweeViewLayout mCellAdIV2;
    private AdvDraweeViewLayout mCellAdIV3;

    /**
     * Checked when a tap happens, so ad and "next" taps made before it is set are ignored.
     */
    private JobRecruitLayout.OnClickCellAdListener mListener;

    private final String TAG = JobRecruitLayout.class.getSimpleName();

    public JobRecruitLayout(Context context) {
        this(context,null);
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobRecruitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_job_recruit,this);
        mRecruitTextTV = view.findViewById(R.id.tv_text_recruit);
        mNextTV = view.findViewById(R.id.tv_next);

        mCellAdIV1 = view.findViewById(R.id.iv_cell_ad1);
        mCellAdIV2 = view.findViewById(R.id.iv_cell_ad2);
        mCellAdIV3 = view.findViewById(R.id.iv_cell_ad3);
    }

    public void refreshText(String textJobRecruit, String textNext) {
        mRecruitTextTV.setText(textJobRecruit);
        mNextTV.setText(textNext);
    }

    public void refreshAds(List<ImageAdResp> list) {
        // A null or empty list leaves all three cells as they were.
        if (list == null || list.isEmpty()) return;

        // A null entry shows an empty image URL with no ad tag and the bottom-right mark position,
        // and its tap passes an empty link.
        ImageAdResp adResp1 = list.get(0);
        mCellAdIV1.refreshAdv(adResp1 == null ? "": adResp1.getImgUrl(),
                adResp1 != null && adResp1.isShowAdvTag(),
                adResp1 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp1.getAdvMarkPosition());
        mCellAdIV1.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onClickLink(adResp1 == null ? "": adResp1.getLink());
        });
        // Cells with no matching entry keep their earlier image and click handler. For example, a
        // two-item list fills cells 1 and 2 and leaves cell 3 untouched.
        if (list.size() >= 2) {
            ImageAdResp adResp2 = list.get(1);
            mCellAdIV2.refreshAdv(adResp2 == null ? "": adResp2.getImgUrl(),
                    adResp2 != null && adResp2.isShowAdvTag(),
                    adResp2 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp2.getAdvMarkPosition());
            mCellAdIV2.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onClickLink(adResp2 == null ? "": adResp2.getLink());
            });
        }
        if (list.size() >= 3) {
            ImageAdResp adResp3 = list.get(2);
            mCellAdIV3.refreshAdv(adResp3 == null ? "": adResp3.getImgUrl(),
                    adResp3 != null && adResp3.isShowAdvTag(),
                    adResp3 == null ? ImageAdResp.ADV_BOTTOM_RIGHT : adResp3.getAdvMarkPosition());
            mCellAdIV3.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onClickLink(adResp3 == null ? "": adResp3.getLink());
            });
        }
    }

    /**
     * Null hides the "next" link and keeps its old click handler. Otherwise the tap reports the
     * code, name and URL of this resp.
     */
    public void refreshMore(FuncResp resp) {
        if (resp == null) {
            mNextTV.setVisibility(GONE);
        } else {
            mNextTV.setVisibility(VISIBLE);
            mNextTV.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onClickModuleMore(resp.getCode(), resp.getName(), resp.getUrl());
            });
        }
    }

    /**
     * Replaces any earlier listener. Handlers already attached read the current value when tapped.
     */
    public void setOnClickCellAdListener (JobRecruitLayout.OnClickCellAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public String moduleCode() {
        // Returns the same module code as JobApplyLayout.
        return "job";
    }

    /**
     * onClickLink receives an ad's link, or an empty string for a null entry. onClickModuleMore
     * receives the fields of the resp given to refreshMore.
     */
    public interface OnClickCellAdListener {
        void onClickLink(String link);
        void onClickModuleMore(String code, String name, String url);
    }
}
