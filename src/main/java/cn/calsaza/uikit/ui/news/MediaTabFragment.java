/*
 * Shows the current city's media categories in a vertical list and, in a child container, a
 * ClassifiedMediaFragment for the chosen category. onCreate reads the city id, the user id and the
 * home-tab flag; onCreateView then builds the views, sets the localized no-data text and requests
 * the category list. On success the categories are converted to NewsMediaCategory, given to the
 * adapter, and refreshPage creates one child fragment per category and shows a default page for
 * category id "0". Tapping a category swaps the child container to the fragment at that position
 * in mPageFragmentList.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsMediaCategoryResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsMediaCategory;
import cn.calsaza.uikit.ui.news.adapter.MediaCategoryAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 媒体Tab页
 */
public class MediaTabFragment extends BaseTabFragment {

    private final String TAG = SpecificTabFragment.class.getSimpleName();
    /**
     * Argument key for the home-tab flag written by newInstance and read in onCreate.
     */
    public static final String EXTRA_IS_HOME_TAB = "isHomeTAB";
    private Context mContext;
    private int mCurrentCityId; //当前城市Id
    /**
     * When true, the root layout gets top padding equal to the status bar height.
     */
    private boolean mIsHomeTab = false;
    private String mCurrentUserId; //当前登录用户Id

    private RecyclerView mCategoryRecycler;
    private MediaCategoryAdapter mCategoryAdapter;
    private TextView mNoDataTV;
    private LinearLayout mDataLayout;

    /**
     * Filled by refreshPage in category order, skipping null entries; the click listener picks
     * from it by adapter position.
     */
    private List<ClassifiedMediaFragment> mPageFragmentList = new ArrayList<>();
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static MediaTabFragment newInstance(boolean isHomeTAB) {
        Bundle data = new Bundle();
        MediaTabFragment fragment = new MediaTabFragment();
        data.putBoolean(EXTRA_IS_HOME_TAB, isHomeTAB);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        mCurrentUserId = hnUserInfo == null ? "0" : hnUserInfo.getUserId();

        Bundle arguments = getArguments();
        mIsHomeTab = arguments != null && arguments.getBoolean(EXTRA_IS_HOME_TAB, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_media_tab, container, false);

        initView(view);
        refreshText();
        initData();

        return view;
    }

    private void initView(View view) {
        if (mIsHomeTab) {
            FrameLayout rootLayout = view.findViewById(R.id.layout_root);
            // Moves the content below the status bar when this fragment is the home tab.
            rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        mCategoryRecycler = view.findViewById(R.id.recycler_media_category);
        mCategoryRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // One paint, 20dp converted to pixels and colored color_ffffff, is used for the dividers
        // between items and for the first and last divider.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 20f));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(
                        paint
                ).firstDivider(paint)
                .showLastDivider(true)
                .build();
        mCategoryRecycler.addItemDecoration(dividerItemDecoration);
        mCategoryAdapter = new MediaCategoryAdapter(mContext);
        mCategoryRecycler.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setListener((position, action, data) -> {
            // The adapter passes the clicked category as data; a null category leaves the shown
            // page as it is.
            NewsMediaCategory category = (NewsMediaCategory) data;
            if (category == null) return;

            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            // replace removes whatever child fragment is in frameLayout_media and shows the one
            // for this position.
            fragmentTransaction.replace(R.id.frameLayout_media, mPageFragmentList.get(position));
            fragmentTransaction.commit();
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mDataLayout = view.findViewById(R.id.layout_data);
    }

    private void initData() {
        refreshMediaCategory(mCurrentUserId, mCurrentCityId);
    }

    private void refreshText() {
        if (getActivity() == null) return;
        String textZipStr = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();

        MultiLanguageTextResp textResp = gson.fromJson(textZipStr, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = textResp == null ? null : textResp.getSiteConfig();
        if (configResp == null) return;
        // Nothing changes when the JSON gives no site config.
        mNoDataTV.setText(configResp.getTextNoData());
    }

    private void refreshMediaCategory(String userId, int cityId) {
        newsClientFactory.getMediaCategoryList(cityId, new HNCallback<List<NewsMediaCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<NewsMediaCategoryResp> mediaCategoryList) {
                // An empty or null list is treated like a failed request: no-data view shown, data
                // layout hidden.
                if (mediaCategoryList == null || mediaCategoryList.isEmpty()) {
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mDataLayout.setVisibility(View.GONE);
                } else {
                    //数据转换
                    List<NewsMediaCategory> categoryList = new ArrayList<>();
                    // Only the id and type name are copied into the adapter's model.
                    for (NewsMediaCategoryResp categoryResp : mediaCategoryList) {
                        NewsMediaCategory category = new NewsMediaCategory();
                        category.setId(categoryResp.getId());
                        category.setTypename(categoryResp.getTypename());
                        categoryList.add(category);
                    }

                    mNoDataTV.setVisibility(View.GONE);
                    mCategoryAdapter.refresh(categoryList);
                    //子页面
                    refreshPage(categoryList);
                }
            }

            @Override
            public void onFail(HNError error) {
                mNoDataTV.setVisibility(View.VISIBLE);
                mDataLayout.setVisibility(View.GONE);
            }
        });
    }

    private void refreshPage(List<NewsMediaCategory> mediaCategoryList) {
        // A list that comes back once the fragment is gone has no child manager to show it in.
        if (!isAdded()) return;
        // Null categories get no child fragment.
        for (NewsMediaCategory mediaCategory : mediaCategoryList) {
            if (mediaCategory == null) continue;
            mPageFragmentList.add(ClassifiedMediaFragment.newInstance(mediaCategory.getId()));
        }

        //默认全部的tab
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // The default page is a separate instance with id "0", not one of the fragments in
        // mPageFragmentList.
        ClassifiedMediaFragment fragment = ClassifiedMediaFragment.newInstance("0");
        fragmentTransaction.replace(R.id.frameLayout_media, fragment);
        // The list may come back after the state is saved, when the screen is in the background.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
