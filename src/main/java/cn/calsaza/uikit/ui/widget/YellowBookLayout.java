/*
 * Home-page module that lists directory entries in a RecyclerView, with a header text, a no-data
 * text and an optional "view more" link. The host sets the texts with refreshText, the data with
 * refreshYellowBook and the link with refreshMore, in any order. Taps on list items, on phone
 * actions and on the link all reach one registered listener, and any tap that arrives while no
 * listener is set is ignored.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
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
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.YellowBook;
import cn.calsaza.uikit.ui.home.adapter.YellowBookAdapter;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;

import java.util.List;

/**
 * 首页黄页电话模块
 */
public class YellowBookLayout extends HomeModuleLayout {

    private Context mContext;

    private TextView mYellowBookTextTV;
    private TextView mNoDataTV;
    private TextView mViewMoreTV;
    private RecyclerView mYellowBookRecycler;
    private YellowBookAdapter mYellowBookAdapter;

    private OnClickYellowBookListener mListener;

    public YellowBookLayout(Context context) {
        this(context, null);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_yellow_book, this);

        mYellowBookTextTV = rootView.findViewById(R.id.tv_text_yellow_book);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);

        mYellowBookRecycler = rootView.findViewById(R.id.recycler_yellow_book);
        // 列表随外层滚动，完整展开
        mYellowBookRecycler.setNestedScrollingEnabled(false);
        mYellowBookRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The divider is 1 dp converted to pixels, drawn in the e5e5e5 colour resource.
        mYellowBookRecycler.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(mContext, 1), ResourceUtils.getColor(mContext, R.color.color_e5e5e5)));
        mYellowBookAdapter = new YellowBookAdapter(mContext);
        mYellowBookRecycler.setAdapter(mYellowBookAdapter);
        // Maps the adapter's two callbacks onto the listener's two methods: item taps go to
        // onClickLink and phone taps go to onCallPhone.
        mYellowBookAdapter.setOnClickItemListener(new YellowBookAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                // The listener is read at click time, so a listener set after initView still
                // receives taps.
                if (mListener != null) mListener.onClickLink(url);
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) mListener.onCallPhone(phone);
            }
        });
    }

    public void refreshText(String yellowBookText, String noDataText, String viewMoreText) {
        mYellowBookTextTV.setText(yellowBookText);
        mNoDataTV.setText(noDataText);
        mViewMoreTV.setText(viewMoreText);
    }

    /**
     * null或空列表时隐藏列表，显示无数据
     */
    public void refreshYellowBook(List<YellowBook> yellowBookList) {
        // In this case the adapter keeps its previous data and only visibility changes; a later
        // non-empty call replaces that data through refresh.
        if (yellowBookList == null || yellowBookList.isEmpty()) {
            mYellowBookRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mYellowBookRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        // Visibility is switched back before the data is handed over, so the list reappears after
        // an earlier empty refresh.
        mYellowBookAdapter.refresh(yellowBookList);
    }

    /**
     * 链接为空时隐藏"查看更多"
     */
    public void refreshMore(String url) {
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(GONE);
            return;
        }
        mViewMoreTV.setVisibility(VISIBLE);
        // Each call replaces the click listener with one that captures this url, so the latest
        // link wins. When a later url is empty, the old listener stays but the view is hidden.
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickLink(url);
        });
    }

    public void setOnClickYellowBookListener(OnClickYellowBookListener listener) {
        mListener = listener;
    }

    @Override
    public String moduleCode() {
        return "huangye";
    }

    /**
     * Host-side callbacks: onClickLink receives both list-item URLs and the "view more" URL, and
     * onCallPhone receives the phone string from a list row.
     */
    public interface OnClickYellowBookListener {
        void onClickLink(String url);

        void onCallPhone(String phone);
    }
}
