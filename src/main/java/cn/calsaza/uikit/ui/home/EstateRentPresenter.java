/*
 * Builds the rental listing section. A page code fixed at construction picks the divider style in
 * getView and is also passed to the adapter. getView inflates the layout, sets up the list, and
 * replays stored data or shows the no-data text. refreshRent copies caller data into the
 * presenter's own list unless it is that list already, then refreshes the adapter. Row clicks
 * reach an optional listener as a URL. refreshText and refreshRent use views created in getView,
 * so they must follow it.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.IntDef;
import android.support.annotation.RestrictTo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BasePresenter;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateRentAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class EstateRentPresenter extends BasePresenter {

    private Activity mContext;
    /**
     * One of the RentPage codes. It is read in getView to choose the divider and is passed on to
     * the adapter.
     */
    private int mRentPage;

    private TextView mNoDataTV;
    private RecyclerView mRentRecycler;

    private EstateRentAdapter mRentAdapter;
    private List<EstateRentInfo> mRentInfoList = new ArrayList<>();

    public EstateRentPresenter(Activity context, @RentPage int page) {
        mContext = context;
        mRentPage = page;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);

        mRentRecycler = rootView.findViewById(R.id.recycler_estate);
        mRentRecycler.setNestedScrollingEnabled(false);
        mRentRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration divider = null;
        switch (mRentPage) {
            case HOMEA:
            case HOMEB:
                divider = new HorizontalDividerItemDecoration.Builder(mContext)
                        .dash(1,
                                ResourceUtils.getColor(mContext, R.color.color_e5e5e5),
                                new float[]{10f, 8f, 10f, 8f})
                        .build();
                break;
            default:
                Paint paint = new Paint();
                paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
                paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
                divider = new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build();
                break;
        }

        mRentRecycler.addItemDecoration(divider);
        mRentAdapter = new EstateRentAdapter(mContext, mRentPage);
        mRentRecycler.setAdapter(mRentAdapter);
        // The listener is checked at click time, so clicks made before one is registered are
        // dropped.
        mRentAdapter.setOnClickItemListener(url -> {
            if (mOnClickRentListener != null) {
                mOnClickRentListener.onClickRent(url);
            }
        });

        // Shows data stored before this view existed, or the no-data text if there is none.
        refreshRent(mRentInfoList);

        return rootView;
    }

    public void refreshText(String noData, String textEstateRentMoneyUnit, String textEstateRentArea) {
        mNoDataTV.setText(noData);
        mRentAdapter.refreshText(textEstateRentMoneyUnit, textEstateRentArea);
    }

    /**
     * Null or empty input only toggles visibility, leaving the stored list and the adapter
     * unchanged.
     */
    public void refreshRent(List<EstateRentInfo> rentInfoList) {
        if (rentInfoList == null || rentInfoList.isEmpty()) {
            mRentRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mRentRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);

        // Skipping the copy when the argument is the stored list matters, because clear() followed
        // by addAll() of the same list would empty it.
        if (rentInfoList != mRentInfoList) {
            mRentInfoList.clear();
            mRentInfoList.addAll(rentInfoList);
        }
        mRentAdapter.refresh(mRentInfoList);
    }

    private OnClickRentListener mOnClickRentListener;

    public interface OnClickRentListener {
        void onClickRent(String url);
    }

    public void setOnClickRentListener(OnClickRentListener listener) {
        mOnClickRentListener = listener;
    }

    /**
     * The IntDef is source-retained, so lint flags constructor arguments outside the three codes,
     * but nothing checks them at run time. An unlisted value simply takes the solid divider.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef({HOMEA, HOMEB, HOUSE_HOME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RentPage {}

    public static final int HOMEA = 11;

    public static final int HOMEB = 12;

    public static final int HOUSE_HOME = 21;
}
