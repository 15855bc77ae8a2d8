/*
 * Shows a news home screen: a horizontal strip of category tabs above a container that shows one
 * child page fragment at a time. Tabs and pages are paired by position, with mCategoryList index i
 * naming the page at mPageFragmentList index i. The built-in tabs come from a string array
 * resource, and refreshNewsType appends server categories to both lists together. Tab taps, the
 * more-channel dialog and the top tab's view-more callback all go through checkoutPage, which
 * scrolls the strip, marks the selection and swaps the visible child. onCreateView must run
 * initData before refreshNewsType, because the request needs the city id.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.NewsCategoryResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.ui.home.LoadStatusFragment;
import cn.calsaza.uikit.ui.news.adapter.NewsCategoryAdapter;
import cn.jzvd.Jzvd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsHomeFragment extends BaseHomeFragment {
    /**
     * 是否为首页tab
     */
    public static final String EXTRA_IS_HOME_TAB = "isHomeTAB";

    /**
     * Read from the arguments in onCreate; when true, initView pads the root layout down by the
     * status bar height.
     */
    private boolean mIsHomeTab = false;
    /**
     * 当前上下文对象
     */
    private Context mContext;
    /**
     * 当前选择的城市id
     */
    private int mCurrentCityId;
    /**
     * tab列表
     */
    private RecyclerView mNewsCategoryRecycler;
    /**
     * 跳转更多板块入口按钮
     */
    private ImageView mMoreChannelIV;
    /**
     * 当前显示的fragment对象
     */
    private Fragment mCurrentFragment;
    /**
     * 板块列表adapter对象
     */
    private NewsCategoryAdapter mNewsCategoryAdapter;
    /**
     * 板块fragment列表，页面控制load方案
     */
    private List<LoadStatusFragment> mPageFragmentList = new ArrayList<>();
    /**
     * tab板块列表
     */
    private List<String> mCategoryList = new ArrayList<>();
    /**
     * 新闻http封装类
     */
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    /**
     * The flag goes into the arguments bundle rather than a field, so the framework restores it
     * when it recreates the fragment, and onCreate reads it back.
     */
    public static NewsHomeFragment newInstance(boolean isTab) {

        NewsHomeFragment fragment = new NewsHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_HOME_TAB, isTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 系统回调方法
     * @param savedInstanceState 系统保存的实例
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsHomeTab = bundle.getBoolean(EXTRA_IS_HOME_TAB, false);
        }
        // initView clears and reloads this same list, so this fill is replaced once the view is
        // built.
        String[] categoryList = mContext.getResources().getStringArray(R.array.news_category_tab_list);
        mCategoryList.addAll(Arrays.asList(categoryList));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 系统回调方法
     * @param layoutInflater 布局加载器
     * @param viewGroup fragment的容器
     * @param savedInstanceState 系统保存的实例
     * @return 当前fragment的布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle savedInstanceState) {
        // initView builds the pages and adapter, initData sets mCurrentCityId, and refreshNewsType
        // then uses both the city id and the adapter.
        View view = layoutInflater.inflate(R.layout.fragment_news_home, viewGroup, false);
        initView(view);
        initData();
        refreshNewsType();
        return view;
    }

    @Override
    public void pauseRoll(){
    }

    @Override
    public void resumeRoll(){
    }

    @Override
    public void verifyCityDomain() {

    }

    /**
     * 初始化布局UI
     * @param view 根view
     */
    private void initView(View view) {
        if (mIsHomeTab) {
            FrameLayout rootLayout = view.findViewById(R.id.layout_root);
            rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        mNewsCategoryRecycler = view.findViewById(R.id.recycler_news_category);
        mNewsCategoryRecycler.setNestedScrollingEnabled(false);
        mNewsCategoryRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                false));
        // item间的间距
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The divider paint is transparent, so nothing visible is drawn; its 23dp stroke width is
        // what spaces the tabs apart.
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 23));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        // 左右间距
        Paint startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 16));
        startPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        // The 16dp start and end dividers pad the two outer edges of the strip, and
        // showLastDivider keeps a divider after the final tab.
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(dividerPaint)
                .startDivider(startPaint)
                .showLastDivider(true)
                .endDivider(startPaint)
                .build();
        mNewsCategoryRecycler.addItemDecoration(itemDecoration);
        mNewsCategoryAdapter = new NewsCategoryAdapter(mContext);
        mNewsCategoryRecycler.setAdapter(mNewsCategoryAdapter);
        // Clearing first stops a recreated view from doubling the entries. It also drops any
        // server categories from an earlier request, which refreshNewsType adds again.
        mCategoryList.clear();
        mCategoryList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.news_category_tab_list)));
        mNewsCategoryAdapter.refresh(mCategoryList);
        // The adapter's position is used as an index into both mCategoryList and
        // mPageFragmentList.
        mNewsCategoryAdapter.setListener((position, childPosition, item) -> checkoutPage(position));

        // The add order below fixes each page's index. Index 2 is the MediaTabFragment that the
        // top tab's view-more callback opens.
        mPageFragmentList.clear();
        TopNewsTabFragment topNewsTabFragment = TopNewsTabFragment.newInstance();
        topNewsTabFragment.setOnViewMoreMediaListener(() -> checkoutPage(2));
        // The top page is added to the container right away below. checkoutPage never checks the
        // first-load flag for position 0 and only shows that page.
        mPageFragmentList.add(new LoadStatusFragment(topNewsTabFragment, true));
        mPageFragmentList.add(new LoadStatusFragment(SpecificTabFragment.newInstance(), true));
        mPageFragmentList.add(new LoadStatusFragment(MediaTabFragment.newInstance(false), true));
        mPageFragmentList.add(new LoadStatusFragment(VideoTabFragment.newInstance(), true));
        mPageFragmentList.add(new LoadStatusFragment(AtlasTabFragment.newInstance(), true));
        mPageFragmentList.add(new LoadStatusFragment(ShortVideoTabFragment.newInstance(), true));

        // Pages are hidden and shown rather than replaced, so this field must always point at the
        // fragment currently visible. Only that fragment gets hidden on the next switch.
        mCurrentFragment = topNewsTabFragment;
        getChildFragmentManager().beginTransaction().add(R.id.frameLayout_news, topNewsTabFragment).commit();

        mMoreChannelIV = view.findViewById(R.id.iv_more);
        mMoreChannelIV.setOnClickListener(view1 -> {
            // 去更多板块页面
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // The dialog height is the screen height minus the status bar, for example 1920 - 72 =
            // 1848 px. The cast works because the field is created as an ArrayList, and the dialog
            // receives the same list instance, server categories included.
            NewsChannelDialogFragment dialogFragment = NewsChannelDialogFragment.newInstance(metrics.heightPixels - getStatusBarHeight(), (ArrayList<String>) mCategoryList);
            dialogFragment.setListener((position, childPosition, item) -> checkoutPage(position));
            dialogFragment.show(getChildFragmentManager(), "");
        });
    }

    /**
     * 页面跳转
     * @param position 目标索引
     */
    private void checkoutPage(int position) {
        // The first and last tabs scroll straight to themselves, since there is no neighbour to
        // bring into view.
        if (position == 0 || position == mCategoryList.size() - 1) {
            // 首尾直接滚动到该位置
            mNewsCategoryRecycler.scrollToPosition(position);
        } else {
            LinearLayoutManager manager = (LinearLayoutManager) mNewsCategoryRecycler.getLayoutManager();
            int firstPosition = manager.findFirstVisibleItemPosition();
            int lastPosition = manager.findLastVisibleItemPosition();
            // Only a tab strictly between the first and last visible positions scrolls to itself.
            // A tab at or past the last visible one scrolls to position + 1, and a tab at or
            // before the first visible one scrolls to position - 1, so a neighbour shows too. For
            // example, with 3 to 6 visible, tab 6 scrolls to 7 and tab 3 scrolls to 2.
            if (position < lastPosition && position > firstPosition) {
                // 在可见范围内，直接滚动到该位置
                mNewsCategoryRecycler.scrollToPosition(position);
            } else if (position >= lastPosition) {
                // 当前不可见，last < index
                mNewsCategoryRecycler.scrollToPosition(position + 1);
            } else {
                // first > index
                mNewsCategoryRecycler.scrollToPosition(position - 1);
            }
        }
        // Selection is updated before the page swap, so a null page entry below still leaves the
        // tab highlighted.
        mNewsCategoryAdapter.selectCategory(position);

        LoadStatusFragment loadStatusFragment = mPageFragmentList.get(position);
        if (loadStatusFragment == null) {
            return;
        }
        Fragment newFragment = loadStatusFragment.getFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // When the tapped tab is already current, the same fragment is hidden and shown in one
        // transaction, so it stays visible.
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }

        // This early return also skips Jzvd.releaseAllVideos at the end of the method.
        if (position == 0) {
            // 首页已在initView中add，只需show
            transaction.show(newFragment).commitAllowingStateLoss();
            mCurrentFragment = newFragment;
            return;
        } else {
            // The first visit adds the page to the container and clears the flag. Later visits
            // only show the page, which keeps its existing view and state.
            if (loadStatusFragment.isFirstLoad()) {
                // fragment未创建，执行初始化, 已初始化则只是hide、show
                transaction.add(R.id.frameLayout_news, newFragment).show(newFragment).commitAllowingStateLoss();
                loadStatusFragment.setFirstLoad(false);
                mCurrentFragment = newFragment;
            } else {
                transaction.show(newFragment).commitAllowingStateLoss();
                mCurrentFragment = newFragment;
            }
        }

        // Releases every Jzvd video player when switching to any page other than the first, so
        // playback from the page just hidden stops.
        Jzvd.releaseAllVideos();
    }

    private void initData() {
        // Integer.parseInt throws NumberFormatException if the stored city id is not a decimal
        // integer.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
    }

    /**
     * 网络请求
     * 从后台获取板块
     */
    private void refreshNewsType() {
        // The request fetches the extra categories for the city set in initData. Each result
        // becomes one tab and one page for that category's id.
        newsClientFactory.getNewsMoreCategoryList(mCurrentCityId, new HNCallback<List<NewsCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<NewsCategoryResp> categorys) {
                // A null or empty reply leaves only the built-in tabs.
                if(categorys == null || categorys.isEmpty()) return;
                for (NewsCategoryResp item : categorys) {
                    if (item == null) {
                        continue;
                    }
                    // Names and pages are appended in the same step, so they stay index-paired. A
                    // null item is skipped in both lists.
                    mCategoryList.add(item.getTypename());
                    mPageFragmentList.add(new LoadStatusFragment(OtherNewsTabFragment.newInstance(item.getId()), true));
                }
                mNewsCategoryAdapter.refresh(mCategoryList);
            }

            // On failure the strip keeps just the tabs from the resource array.
            @Override
            public void onFail(HNError hnError) {

            }
        });
    }


}
