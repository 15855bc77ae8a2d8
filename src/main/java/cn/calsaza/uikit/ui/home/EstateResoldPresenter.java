package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.graphics.Paint;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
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
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.ui.home.adapter.EstateResoldAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class EstateResoldPresenter extends BasePresenter {

    private final String TAG = EstateResoldPresenter.class.getSimpleName();

    private Activity mContext;
    /**
     * Either HOME or HOUSE_HOME. It chooses the divider and is handed to the adapter.
     */
    private int mResoldPage;

    private TextView mNoDataTV;
    private RecyclerView mResoldRecycler;

    private EstateResoldAdapter mResoldAdapter;
    private List<EstateResoldInfo> mEstateResoldInfoList = new ArrayList<>();

    public EstateResoldPresenter(@NonNull Activity context, @ResoldPage int page) {
        mContext = context;
        mResoldPage = page;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_estate, null);

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);

        mResoldRecycler = rootView.findViewById(R.id.recycler_estate);
        mResoldRecycler.setNestedScrollingEnabled(false);
        mResoldRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, FullyLinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration divider;
        if (mResoldPage != HOME) {
            Paint paint = new Paint();
            paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
            paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
            divider = new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build();
        } else {
            divider = new HorizontalDividerItemDecoration.Builder(mContext)
                    .dash(1,
                            ResourceUtils.getColor(mContext, R.color.color_e5e5e5),
                            new float[]{10f, 8f, 10f, 8f})
                    .build();
        }

        mResoldRecycler.addItemDecoration(divider);
        mResoldAdapter = new EstateResoldAdapter(mContext, mResoldPage);
        mResoldRecycler.setAdapter(mResoldAdapter);
        // The click listener is read when a row is clicked, so it may be set after getView. With
        // none set, clicks are ignored.
        mResoldAdapter.setOnClickItemListener(url -> {
            if (mListener != null) {
                mListener.onClickResold(url);
            }
        });

        // Passes the stored list itself. This is harmless because refreshResold takes a copy
        // before clearing.
        refreshResold(mEstateResoldInfoList);

        return rootView;
    }

    /**
     * noData goes to the empty-state text and the other four labels go to the adapter in the order
     * given. This requires getView to have run.
     */
    public void refreshText(String noData, String textNoEstate, String textEstateResoldPurchase, String textEstateResoldSquareMeterUnit, String textEstateResoldArea) {
        mNoDataTV.setText(noData);
        mResoldAdapter.refreshText(textNoEstate, textEstateResoldPurchase, textEstateResoldSquareMeterUnit, textEstateResoldArea);
    }

    /**
     * Null or empty input hides the list and shows the no-data text, keeping the stored list and
     * the adapter as they were.
     */
    public void refreshResold(List<EstateResoldInfo> estateResoldInfoList) {
        if (estateResoldInfoList == null || estateResoldInfoList.isEmpty()) {
            mResoldRecycler.setVisibility(View.GONE);
            mNoDataTV.setVisibility(View.VISIBLE);
            return;
        }
        mResoldRecycler.setVisibility(View.VISIBLE);
        mNoDataTV.setVisibility(View.GONE);

        // The snapshot is taken before clear(). If the argument is the stored list, as it is from
        // getView, clearing first would leave nothing to add back. For example, with two stored
        // items the copy holds two, clear() empties the field, and addAll() restores both.
        List<EstateResoldInfo> copy = new ArrayList<>(estateResoldInfoList);
        mEstateResoldInfoList.clear();
        mEstateResoldInfoList.addAll(copy);
        mResoldAdapter.refresh(mEstateResoldInfoList);
    }

    private OnClickResoldListener mListener;

    public interface OnClickResoldListener {
        void onClickResold(String url);
    }

    public void setOnClickResoldListener(OnClickResoldListener listener) {
        mListener = listener;
    }

    /**
     * Source-retained IntDef limited to the library group: lint checks constructor arguments
     * against HOME and HOUSE_HOME, but nothing checks them at run time.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef({HOME, HOUSE_HOME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResoldPage {}

    public static final int HOME = 1;

    public static final int HOUSE_HOME = 2;
}
