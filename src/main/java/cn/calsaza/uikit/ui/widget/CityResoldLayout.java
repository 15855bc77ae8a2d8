/*
 * Home-page module that lists resold items in a two-column grid, with a title, a "view more"
 * label, and a no-data label shown when the list is empty. Item taps from CityResoldAdapter arrive
 * as links, and the view-more label reports the code, name and URL of a FuncResp. Both reach the
 * caller through OnClickCityResoldListener, which is read at tap time. refreshText, refreshMore
 * and refreshCityResold each touch separate views, so they can run in any order.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.ui.home.adapter.CityResoldAdapter;

import java.util.List;

public class CityResoldLayout extends HomeModuleLayout {

    private final String TAG = CityResoldLayout.class.getSimpleName();
    private Context mContext;

    private RecyclerView mCityResoldRecycler;
    private CityResoldAdapter mCityResoldAdapter;
    private TextView mViewMoreTV, mNoDataTV, mCityResoldTextTV;

    private OnClickCityResoldListener mListener;
    public CityResoldLayout(Context context) {
        this(context, null);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_city_resold, this);

        mCityResoldRecycler = rootView.findViewById(R.id.recycler_city_resold);
        mCityResoldRecycler.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that adapter changes do not affect its own size, so it
        // can skip re-measuring itself.
        mCityResoldRecycler.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mCityResoldRecycler.setLayoutManager(layoutManager);
        // Two transparent paints act as spacers: a 16dp one for the vertical decoration and a 20dp
        // one for the horizontal decoration. The horizontal decoration is built with the vertical
        // one passed in. Both show a last divider and both are added to the recycler.
        Paint vDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        vDivider.setStrokeWidth(DensityUtil.dip2px(mContext, 16));
        vDivider.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        Paint hDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        hDivider.setStrokeWidth(DensityUtil.dip2px(mContext, 20));
        hDivider.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration v = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(vDivider)
                .showLastDivider(true)
                .build();
        HorizontalDividerItemDecoration h = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(hDivider)
                .verticalDivider(v)
                .showLastDivider(true)
                .build();
        mCityResoldRecycler.addItemDecoration(v);
        mCityResoldRecycler.addItemDecoration(h);
        mCityResoldAdapter = new CityResoldAdapter(mContext);
        mCityResoldRecycler.setAdapter(mCityResoldAdapter);

        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mCityResoldTextTV = rootView.findViewById(R.id.tv_text_city_resold);
    }

    /**
     * Sets the title, no-data and view-more labels, and passes the detail and contact captions on
     * to the adapter.
     */
    public void refreshText(String cityResoldText, String noData, String viewMore, String itemDetail, String itemContact) {
        mCityResoldTextTV.setText(cityResoldText);
        mNoDataTV.setText(noData);
        mViewMoreTV.setText(viewMore);
        mCityResoldAdapter.refreshText(itemDetail, itemContact);
    }

    /**
     * A null FuncResp hides view-more. Otherwise the handler captures resp, passes its code, name
     * and URL unchanged to onClickModuleMore, and replaces any earlier handler.
     */
    public void refreshMore(FuncResp resp) {
        if (resp == null) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }

        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onClickModuleMore(resp.getCode(), resp.getName(), resp.getUrl());
            }
        });
    }

    /**
     * Null or empty input shows the no-data label and leaves the adapter's earlier items in place.
     * A non-empty list refreshes the adapter and installs the item click forwarder again.
     */
    public void refreshCityResold(List<CityResold> mApplicationList) {
        if (mApplicationList == null || mApplicationList.isEmpty()) {
            mCityResoldRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);

            return;
        }

        mCityResoldRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mCityResoldAdapter.refresh(mApplicationList);
        mCityResoldAdapter.setOnClickItemListener(link -> {
            if(mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    public void setOnClickCityResoldListener(OnClickCityResoldListener listener) {
        mListener = listener;
    }

    /**
     * Returns "info", the same module code that ClassifiedInfoLayout returns.
     */
    @Override
    public String moduleCode() {
        return "info";
    }

    /**
     * onClickLink carries an item's link, and onClickModuleMore carries the FuncResp fields from
     * the view-more label.
     */
    public interface OnClickCityResoldListener{
        void onClickLink(String link);
        void onClickModuleMore(String code, String name, String link);
    }
}
