/*
 * Builds a load-more footer for SmartRefreshLayout in code: a hidden indeterminate spinner beside
 * a hint text, centred in a horizontal row. The layout drives it through RefreshFooter callbacks.
 * onStateChanged sets the text for pulling, release and loading, and onStartAnimator shows the
 * spinner. onFinish hides the spinner, shows the result text and returns how long that text stays
 * on screen; drag progress itself is ignored.
 */
package cn.calsaza.uikit.ui.widget.footer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 资讯列表的上拉加载Footer：加载时显示转圈和提示文字
 */
public class NewsFooter extends LinearLayout implements RefreshFooter {

    private static final String TEXT_PULLING = "上拉加载更多";
    private static final String TEXT_RELEASE = "释放立即加载";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_FINISH = "加载完成";
    private static final String TEXT_FAILED = "加载失败";

    /** 完成提示停留的时长(毫秒) */
    private static final int FINISH_DURATION = 300;

    private ProgressBar mProgressBar;
    private TextView mHintTV;

    public NewsFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are dp values scaled by screen density; at density 3, the row is at least 150 px
        // tall and the spinner is 54 px square with a 24 px gap.
        setMinimumHeight((int) (50 * density));

        int progressSize = (int) (18 * density);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        // The spinner starts hidden and appears only while loading.
        mProgressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
        progressParams.setMarginEnd((int) (8 * density));
        addView(mProgressBar, progressParams);

        mHintTV = new TextView(context);
        mHintTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHintTV.setTextColor(0xFF999999);
        mHintTV.setText(TEXT_PULLING);
        addView(mHintTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the footer moves along with the content as it is pulled up, instead of
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressBar.setVisibility(GONE);
        mHintTV.setText(success ? TEXT_FINISH : TEXT_FAILED);
        // The returned value is the delay in ms before the layout closes the footer, so the finish
        // or failure text shows for 300 ms.
        return FINISH_DURATION;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed here, such as the header's refresh states, leave the footer unchanged.
        switch (newState) {
            case None:
            case PullUpToLoad:
                mProgressBar.setVisibility(GONE);
                mHintTV.setText(TEXT_PULLING);
                break;
            case ReleaseToLoad:
                // Spinner visibility is left as the previous state set it, which is hidden when
                // coming from PullUpToLoad.
                mHintTV.setText(TEXT_RELEASE);
                break;
            case LoadReleased:
            case Loading:
                mProgressBar.setVisibility(VISIBLE);
                mHintTV.setText(TEXT_LOADING);
                break;
            default:
                break;
        }
    }
}
