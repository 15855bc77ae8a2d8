/*
 * Home-page module that shows a title, an optional "next" label and a horizontal row of city
 * activities, and falls back to a no-data label when the list is empty. Item taps from
 * CityActivityAdapter and taps on the next label both arrive as onClickLink on one listener. That
 * listener is read at tap time, so it can be registered before or after the refresh calls.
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
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityActivity;
import cn.calsaza.uikit.ui.home.adapter.CityActivityAdapter;

import java.util.List;

public class CityActivityLayout extends HomeModuleLayout {

    private final String TAG = CityActivityLayout.class.getSimpleName();
    private Context mContext;

    private TextView mCityActivityTextTV;
    private TextView mNextTV;
    private TextView mNoDataTV;
    private RecyclerView mActivitiesRecycler;
    private CityActivityAdapter mCityActivityAdapter;

    private OnClickActivityListener mListener;
    public CityActivityLayout(Context context) {
        this(context, null);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityActivityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_city_activity, this);
        mCityActivityTextTV = rootView.findViewById(R.id.tv_text_activity);
        mNextTV = rootView.findViewById(R.id.tv_next);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mActivitiesRecycler = rootView.findViewById(R.id.recycler_activity);
        // 设置禁止上下滑动，解决滑动冲突
        mActivitiesRecycler.setNestedScrollingEnabled(false);
        mActivitiesRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A transparent paint with a 12dp stroke acts as a spacer. It is used as the divider paint
        // and as the start divider, and the last divider is shown too, so there is a 12dp gap
        // before the first item and after the last.
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 12));
        drawPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration layoutDrawable = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(drawPaint)
                .startDivider(drawPaint)
                .showLastDivider(true)
                .build();
        mActivitiesRecycler.addItemDecoration(layoutDrawable);
        mCityActivityAdapter = new CityActivityAdapter(mContext);
        mActivitiesRecycler.setAdapter(mCityActivityAdapter);
    }

    /**
     * Sets the three labels and passes joinNow and prefixApply on to the adapter for its items.
     */
    public void refreshText(String title, String next, String noData, String joinNow, String prefixApply) {
        mCityActivityTextTV.setText(title);
        mNextTV.setText(next);
        mNoDataTV.setText(noData);
        mCityActivityAdapter.refreshText(joinNow, prefixApply);
    }

    /**
     * A null or empty list hides the recycler and shows the no-data label without touching the
     * adapter, so the adapter keeps its old items. Each non-empty refresh installs the item click
     * forwarder again.
     */
    public void refreshCityActivity(List<CityActivity> activities) {
        if (activities == null || activities.isEmpty()) {
            mActivitiesRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);

            return;
        }

        mActivitiesRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mCityActivityAdapter.refresh(activities);
        mCityActivityAdapter.setOnClickItemListener(link -> {
            if(mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * A null or empty link hides the next label. Otherwise the click handler captures this link
     * and replaces any handler from an earlier call.
     */
    public void refreshMore(String link) {
        if (TextUtils.isEmpty(link)) {
            mNextTV.setVisibility(GONE);
            return;
        }

        mNextTV.setVisibility(VISIBLE);
        mNextTV.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void setOnClickActivityListener(OnClickActivityListener listener) {
        mListener = listener;
    }

    /**
     * Fixed module code returned for the HomeModuleLayout override.
     */
    @Override
    public String moduleCode() {
        return "huodong";
    }

    public interface OnClickActivityListener {
        void onClickLink(String link);
    }
}
