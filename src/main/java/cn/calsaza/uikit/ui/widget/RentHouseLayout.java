/*
 * Builds a rental listings section: a title, an ads title, a "view more" entry, a no-data message
 * and a fully expanded list of rentals with dashed dividers. Row taps from EstateRentAdapter reach
 * the listener as onClickLink, while "view more" reports the module's code, name and url through
 * onClickModuleMore. moduleCode supplies "house" as this module's code to HomeModuleLayout.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.ui.home.EstateRentPresenter;
import cn.calsaza.uikit.ui.home.adapter.EstateRentAdapter;

import java.util.List;

/**
 * B端首页租房房源模块
 */
public class RentHouseLayout extends HomeModuleLayout {

    private Context mContext;

    private TextView mRentHouseTextTV;
    private TextView mRentHouseAdsTextTV;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    private RecyclerView mRentHouseRecycler;
    private EstateRentAdapter mRentHouseAdapter;

    private OnClickRentHouseListener mListener;

    public RentHouseLayout(Context context) {
        this(context, null);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RentHouseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the section's views directly under this
        // layout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_rent_house, this);

        mRentHouseTextTV = rootView.findViewById(R.id.tv_text_rent_house);
        mRentHouseAdsTextTV = rootView.findViewById(R.id.tv_text_rent_house_ads);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);

        mRentHouseRecycler = rootView.findViewById(R.id.recycler_rent_house);
        // 列表随外层滚动，完整展开
        mRentHouseRecycler.setNestedScrollingEnabled(false);
        // FullyLinearLayoutManager measures every row, so the list takes the height of all its
        // rows inside the outer scroll.
        mRentHouseRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // 与首页租房页相同的虚线分隔
        mRentHouseRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext)
                .dash(1, ResourceUtils.getColor(mContext, R.color.color_e5e5e5), new float[]{10f, 8f, 10f, 8f})
                .build());
        // The adapter is created with the EstateRentPresenter.HOMEB style.
        mRentHouseAdapter = new EstateRentAdapter(mContext, EstateRentPresenter.HOMEB);
        mRentHouseRecycler.setAdapter(mRentHouseAdapter);
        // The adapter's only callback is a url; it is forwarded to onClickLink and dropped when no
        // listener is set.
        mRentHouseAdapter.setOnClickItemListener(url -> {
            if (mListener != null) mListener.onClickLink(url);
        });
    }

    /**
     * @param rentSizeText    面积格式文字(含一个%s)
     * @param monthRentalText 月租格式文字(含一个%s)
     */
    public void refreshText(String rentHouseText, String rentHouseAdsText, String viewMoreText,
                            String noDataText, String rentSizeText, String monthRentalText) {
        // The first four arguments go to this layout's views; the two format texts are passed on
        // to the adapter for every row.
        mRentHouseTextTV.setText(rentHouseText);
        mRentHouseAdsTextTV.setText(rentHouseAdsText);
        mViewMoreTV.setText(viewMoreText);
        mNoDataTV.setText(noDataText);
        mRentHouseAdapter.refreshText(rentSizeText, monthRentalText);
    }

    /**
     * null或空列表时隐藏列表，显示无数据
     */
    public void refreshRentHouse(List<EstateRentInfo> rentInfoList) {
        // On a null or empty list the adapter keeps its previous rows, only hidden.
        if (rentInfoList == null || rentInfoList.isEmpty()) {
            mRentHouseRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mRentHouseRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mRentHouseAdapter.refresh(rentInfoList);
    }

    /**
     * 没有对应模块时隐藏"查看更多"，否则点击进入房产模块
     */
    public void refreshMore(FuncResp resp) {
        // A null resp means there is no matching module to open.
        if (resp == null) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }
        mViewMoreTV.setVisibility(VISIBLE);
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                // The order here is code, name, url, unlike FuncModuleLayout, which reports name,
                // code, url.
                mListener.onClickModuleMore(resp.getCode(), resp.getName(), resp.getUrl());
            }
        });
    }

    public void setOnClickRentHouseListener(OnClickRentHouseListener listener) {
        mListener = listener;
    }

    @Override
    public String moduleCode() {
        return "house";
    }

    public interface OnClickRentHouseListener {
        void onClickLink(String url);

        void onClickModuleMore(String moduleCode, String moduleName, String url);
    }
}
