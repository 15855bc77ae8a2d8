/*
 * Vertical list of take-out businesses with a title, a no-data message and a loading indicator,
 * filled page by page by its host. The paging fields only keep track for the host: the layout
 * reads none of them, and resetLoad is the only method here that changes them. The host calls
 * showLoading, then load with true to replace the list or false to append a further page, then
 * completeLoadMore to hide the indicator. Clicking an item passes its link to the listener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.TakeOutBusiness;
import cn.calsaza.uikit.ui.takeout.TakeOutBusinessAdapter;

import java.util.List;

public class TakeOutBusinessLayout extends LinearLayout {
    private final String TAG = TakeOutBusinessLayout.class.getSimpleName();

    private Context mContext;
    private ImageView mLoadingIV;
    private RecyclerView mBusinessRecycler;
    private TakeOutBusinessAdapter mTakeOutBusinessAdapter;
    private TextView mTitleTV;
    private TextView mNoDataTV;
    /**
     * Starts at 1 and goes back to 1 in resetLoad. Moving it forward is left to the host.
     */
    private int currentPage = 1;
    private boolean loadMore = false;
    private boolean inLoading = false;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isInLoading() {
        return inLoading;
    }

    public void setInLoading(boolean inLoading) {
        this.inLoading = inLoading;
    }

    /**
     * Returns the paging state to the first page and not loading. It does not clear the list
     * already shown.
     */
    public void resetLoad() {
        currentPage = 1;
        loadMore = false;
        inLoading = false;
    }

    /**
     * Only hides the indicator. The null check covers a layout where no iv_loading view was found.
     */
    public void completeLoadMore() {
        if (mLoadingIV != null) {
            mLoadingIV.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (mLoadingIV != null) {
            mLoadingIV.setVisibility(View.VISIBLE);
        }
    }

    public TakeOutBusinessLayout(Context context) {
        this(context, null);
    }
    public TakeOutBusinessLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeOutBusinessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_takeout_business, this);

        mTitleTV = rootView.findViewById(R.id.tv_title);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
        mLoadingIV  = rootView.findViewById(R.id.iv_loading);
        mBusinessRecycler = rootView.findViewById(R.id.recycler_business);
        mBusinessRecycler.setNestedScrollingEnabled(false);
        // Nested scrolling is off, so an enclosing scroll parent handles scrolling for this list.
        mBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mTakeOutBusinessAdapter = new TakeOutBusinessAdapter(mContext);
        mBusinessRecycler.setAdapter(mTakeOutBusinessAdapter);
        // The listener field is read at click time, so setOnClickTakeOutBusinessListener can be
        // called after construction.
        mTakeOutBusinessAdapter.setOnClickTakeOutBusinessListener(href -> {
            if (mListener != null) {
                mListener.onClickLink(href);
            }
        });
    }

    private OnClickTakeOutBusinessListener mListener;

    public interface OnClickTakeOutBusinessListener {
        void onClickLink(String link);
    }

    public void setOnClickTakeOutBusinessListener(OnClickTakeOutBusinessListener listener) {
        mListener = listener;
    }

    public void refreshText(String title, String noDataText, String locationText, String distanceText,
                            String closeText, String foodCountText,
                            String openTimeText, String closeTimeText, String startFeeText) {
        mTitleTV.setText(title);
        mNoDataTV.setText(noDataText);
        mTakeOutBusinessAdapter.refreshText(locationText, distanceText, closeText, foodCountText,
                openTimeText, closeTimeText, startFeeText);
    }

    /**
     * A null or empty page is ignored, so a final empty page keeps the current list and does not
     * show the no-data text.
     */
    private void loadMore(List<TakeOutBusiness> businessList) {
        if (businessList == null || businessList.isEmpty()) {
            return;
        }
        mBusinessRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mTakeOutBusinessAdapter.loadMore(businessList);
    }

    /**
     * Replaces the whole list. Null or empty input hides the list and shows the no-data text.
     */
    private void refresh(List<TakeOutBusiness> businessList) {
        if (businessList == null || businessList.isEmpty()) {
            mBusinessRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mBusinessRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mTakeOutBusinessAdapter.refresh(businessList);
        }
    }

    /**
     * true replaces the list and false appends to it. For example, load(false, emptyList) changes
     * nothing, while load(true, emptyList) shows the no-data text.
     */
    public void load(boolean refreshOrLoadMore, List<TakeOutBusiness> businessList) {
        if (refreshOrLoadMore) {
            refresh(businessList);
        } else {
            loadMore(businessList);
        }
    }
}
