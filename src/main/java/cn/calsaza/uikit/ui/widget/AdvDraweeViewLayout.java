/*
 * Wraps a Fresco image view with a small ad-tag icon laid over it. Each public refresh method
 * first loads the image, either plain or with rounded corners, and then calls refreshAdvTag.
 * refreshAdvTag either hides the tag or pins it to one corner with a 5-unit inset, using the
 * FrameLayout gravity and margins of the tag view. Both child views are found when the layout is
 * inflated in the constructor, and every refresh relies on them.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片广告的 SimpleDraweeView，封装了广告 icon 圆角等设置，便于使用
 */
public class AdvDraweeViewLayout extends FrameLayout {

    /**
     * log 搜索 TAG
     */
    private final String TAG = AdvDraweeViewLayout.class.getSimpleName();

    /**
     * 广告 IV
     */
    private SimpleDraweeView advIV;
    /**
     * 广告 Tag IV
     */
    private ImageView advTagIV;

    /**
     * 上下文
     */
    private Context context;

    public AdvDraweeViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdvDraweeViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvDraweeViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_adv_drawee_view, this);
        // 广告 IV
        advIV = rootView.findViewById(R.id.iv_adv);
        // Its layout params are changed in place by refreshAdvTag to move it between corners.
        advTagIV = rootView.findViewById(R.id.iv_adv_tag);

    }

    /**
     * 刷新 加载广告的圆角图片
     *
     * @param url
     * @param radius
     * @param isShowAdvTag
     * @param advMarkPosition
     */
    public void refreshRoundAdv(String url, float radius, boolean isShowAdvTag, int advMarkPosition) {

        // Passes the one radius for all four corners.
        FrescoUtils.loadRoundImage(context, url, radius, radius, radius, radius, advIV);
        refreshAdvTag(isShowAdvTag, advMarkPosition);

    }

    /**
     * 刷新加载广告的圆角图片
     *
     * @param url
     * @param leftTopRadius
     * @param rightTopRadius
     * @param leftBottomRadius
     * @param rightBottomRadius
     * @param isShowAdvTag
     * @param advMarkPosition
     */
    public void refreshRoundAdv(String url,
                                float leftTopRadius,
                                float rightTopRadius,
                                float leftBottomRadius,
                                float rightBottomRadius,
                                boolean isShowAdvTag,
                                int advMarkPosition) {

        // The four radii are passed through in the order left-top, right-top, left-bottom,
        // right-bottom.
        FrescoUtils.loadRoundImage(context, url, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius, advIV);
        refreshAdvTag(isShowAdvTag, advMarkPosition);

    }

    /**
     * 刷新加载广告图片
     *
     * @param url
     * @param isShowAdvTag
     * @param advMarkPosition
     */
    public void refreshAdv(String url, boolean isShowAdvTag, int advMarkPosition) {

        // Loads without rounding; only the tag handling is shared with the round variants.
        FrescoUtils.loadImage(url, advIV);
        refreshAdvTag(isShowAdvTag, advMarkPosition);

    }

    /**
     * 刷新广告 tag
     *
     * @param isShowTag
     * @param advMarkPosition
     */
    private void refreshAdvTag(boolean isShowTag, int advMarkPosition) {

        // A false flag hides the tag, whatever the position code.
        if (!isShowTag) advTagIV.setVisibility(View.GONE);
        else {

            // The cast needs the tag's params to be FrameLayout params, since only those carry the
            // gravity set below.
            LayoutParams params = (LayoutParams) advTagIV.getLayoutParams();
            // One inset value, converted from dp to pixels, is used on the two edges that touch
            // the chosen corner.
            int margin = DensityUtil.dip2px(context, 5);

            // Position codes 0 to 3 mean top-left, top-right, bottom-left and bottom-right; START
            // and END follow the layout direction, so they swap sides in right-to-left layouts.
            switch (advMarkPosition) {
                // 左上
                case 0:
                    params.gravity = Gravity.START | Gravity.TOP;
                    // Margins go only on the left and top edges, so the far edges stay flush.
                    params.setMargins(margin, margin, 0, 0);
                    advTagIV.setLayoutParams(params);
                    break;
                // 右上
                case 1:
                    params.gravity = Gravity.END | Gravity.TOP;
                    params.setMargins(0, margin, margin, 0);
                    advTagIV.setLayoutParams(params);
                    break;
                // 左下
                case 2:
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    params.setMargins(margin, 0, 0, margin);
                    advTagIV.setLayoutParams(params);
                    break;
                // 右下
                case 3:
                    params.gravity = Gravity.END | Gravity.BOTTOM;
                    params.setMargins(0, 0, margin, margin);
                    advTagIV.setLayoutParams(params);
                    break;
                // Any code outside 0 to 3 hides the tag instead of placing it.
                default:
                    advTagIV.setVisibility(View.GONE);
                    break;
            }

        }

    }

}
