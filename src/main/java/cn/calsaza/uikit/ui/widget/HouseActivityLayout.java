/*
 * Builds a housing-channel activity section: a title, a "more" link, a no-data message and a
 * horizontal list of activities fed to HouseActivityAdapter. Callers fill the texts with
 * refreshText, the items with refreshHouseActivity and the more link with refreshMore. Empty data
 * swaps the list for the no-data text or hides the link. Taps on list items and on the more link
 * all end in the single OnClickActivityListener. It is read at tap time, so it may be set before
 * or after the refresh calls.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseActivity;
import cn.calsaza.uikit.ui.house.adapter.HouseActivityAdapter;

import java.util.List;

/**
 * 房产频道 活动布局
 */
public class HouseActivityLayout extends LinearLayout {
    private final String TAG = HouseActivityLayout.class.getSimpleName();

    private Context mContext;

    // 活动
    private TextView mHouseActivityTextTV;
    // 更多
    private TextView mNextTV;
    // 无数据
    private TextView mNoDataTV;
    // 活动 RecyclerView
    private RecyclerView mActivitiesRecycler;
    // 活动适配器
    private HouseActivityAdapter mHouseActivityAdapter;

    /**
     * Single receiver for every link tap in this section; while it is null, taps are ignored.
     */
    private OnClickActivityListener mListener;

    public HouseActivityLayout(Context context) {
        this(context, null);
    }

    public HouseActivityLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HouseActivityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_activity, this);

        mHouseActivityTextTV = view.findViewById(R.id.tv_text_activity);
        mNextTV = view.findViewById(R.id.tv_next);
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mActivitiesRecycler = view.findViewById(R.id.recycler_activity);
        // The list takes no part in nested scrolling, and the FullyLinearLayoutManager lays its
        // items out horizontally.
        mActivitiesRecycler.setNestedScrollingEnabled(false);
        mActivitiesRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A transparent paint with a 12 dp stroke gives blank gaps rather than visible lines.
        // Passing it as the start divider and enabling the last divider asks for a gap before the
        // first item and after the last one as well.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 12));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .startDivider(paint)
                .showLastDivider(true)
                .build();
        mActivitiesRecycler.addItemDecoration(decoration);

        // The adapter is created once here and reused by every refresh.
        mHouseActivityAdapter = new HouseActivityAdapter(mContext);
        mActivitiesRecycler.setAdapter(mHouseActivityAdapter);
    }

    /**
     * 刷新文字部分
     * @param title 活动
     * @param next 更多
     * @param noData 无数据
     * @param title1 活动 - 活动名字
     * @param des 活动 - 活动描述
     */
    public void refreshText(String title, String next, String noData, String title1, String des) {
        mHouseActivityTextTV.setText(title);
        mNextTV.setText(next);
        mNoDataTV.setText(noData);
        // The activity name and description texts go to the adapter rather than to views in this
        // layout.
        mHouseActivityAdapter.refreshText(title1, des);
    }

    /**
     * 刷新活动
     * @param houseActivities
     */
    public void refreshHouseActivity(List<HouseActivity> houseActivities) {
        // A null or empty list hides the list behind the no-data text, and the adapter keeps
        // whatever items it held before.
        if (houseActivities == null || houseActivities.isEmpty()) {
            mActivitiesRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mActivitiesRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mHouseActivityAdapter.refresh(houseActivities);
        // The item listener is set again on each refresh. It forwards the tapped item's link to
        // mListener if one is set at tap time.
        mHouseActivityAdapter.setOnClickItemListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新更多
     * @param link
     */
    public void refreshMore(String link) {
        // A null or empty link hides the more entry; any click listener bound earlier stays on the
        // hidden view.
        if (TextUtils.isEmpty(link)) {
            mNextTV.setVisibility(GONE);
            return;
        }

        mNextTV.setVisibility(VISIBLE);
        // The lambda captures this call's link, so a later refreshMore replaces it with a listener
        // for the new link.
        mNextTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void setOnClickActivityListener(OnClickActivityListener mListener) {
        this.mListener = mListener;
    }

    // 回调接口
    public interface OnClickActivityListener {
        /**
         * 链接跳转
         * @param link
         */
        void onClickLink(String link);
    }
}
