/*
 * Pull-to-refresh header for XRefreshView, built in code as a hidden spinner beside a hint text.
 * Each state callback sets both the spinner visibility and the text, so what is shown depends only
 * on the latest state. Drag movement and refresh time are ignored.
 */
package cn.calsaza.uiplatform.headview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * XRefreshView的下拉刷新Header：按状态显示提示文字，刷新时显示转圈
 */
public class CustomHeadView extends LinearLayout implements IHeaderCallBack {

    private static final String TEXT_NORMAL = "下拉刷新";
    private static final String TEXT_READY = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_SUCCESS = "刷新成功";
    private static final String TEXT_FAILED = "刷新失败";

    private ProgressBar mProgressBar;
    private TextView mHintTV;

    public CustomHeadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // A 60 dp minimum height, a 20 dp spinner and an 8 dp gap, scaled by density; at density 3
        // these are 180, 60 and 24 px.
        setMinimumHeight((int) (60 * density));

        int progressSize = (int) (20 * density);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
        progressParams.setMarginEnd((int) (8 * density));
        addView(mProgressBar, progressParams);

        mHintTV = new TextView(context);
        mHintTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHintTV.setTextColor(0xFF999999);
        mHintTV.setText(TEXT_NORMAL);
        addView(mHintTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateNormal() {
        mProgressBar.setVisibility(GONE);
        mHintTV.setText(TEXT_NORMAL);
    }

    @Override
    public void onStateReady() {
        mProgressBar.setVisibility(GONE);
        mHintTV.setText(TEXT_READY);
    }

    @Override
    public void onStateRefreshing() {
        // This is the only state that shows the spinner, and onStateFinish hides it again.
        mProgressBar.setVisibility(VISIBLE);
        mHintTV.setText(TEXT_REFRESHING);
    }

    @Override
    public void onStateFinish(boolean success) {
        mProgressBar.setVisibility(GONE);
        mHintTV.setText(success ? TEXT_SUCCESS : TEXT_FAILED);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the header takes no space while hidden.
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // Reports the last measured height, which is 0 before the first measure pass.
        return getMeasuredHeight();
    }
}
