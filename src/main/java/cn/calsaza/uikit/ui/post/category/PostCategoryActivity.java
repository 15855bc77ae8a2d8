/*
 * Lets the user pick a post category from a two-level list and reports the pick through EventBus.
 * onCreate wires the views, fills the title from the multi-language JSON and then starts loading.
 * One request fetches the first-level categories, after which loadAllLowerCategoryList sends one
 * second-level request per category. The counter mCurrentRequestTime counts finished requests of
 * either outcome. Only when it reaches the number of first-level categories is the adapter filled
 * and the progress bar hidden. Tapping a second-level item closes the screen and posts
 * EventOnSelectPostCategory carrying that category.
 */
package cn.calsaza.uikit.ui.post.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.common.event.EventOnSelectPostCategory;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布分类选择页面
 */
public class PostCategoryActivity extends HNBaseActivity {

    private final String TAG = PostCategoryActivity.class.getSimpleName();

    /**
     * First-level categories built from the server response. Each gets its lower list filled in by
     * loadAllLowerCategoryList before the list is handed to the adapter.
     */
    private final List<PostCategory> categoryList = new ArrayList<>();

    /**
     * Number of second-level requests that have finished, whether they succeeded or failed. It is
     * never reset, and initData runs once per instance, from onCreate.
     */
    private int mCurrentRequestTime = 0;

    private HNClientFactory clientFactory = new HNClientFactory();

    private TextView mPostCategroryTextTV;
    private FirstCategoryAdapter mFirstCategoryAdapter;
    private Context mContext;
    private ProgressBar mCategoryPB;

    /**
     * Starts this screen from the given activity without passing any extras.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PostCategoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_category);
        this.mContext = this;

        // init must run first: refreshText writes to the title view, and initData uses the
        // progress bar and adapter that init creates.
        init();
        refreshText();
        initData();
    }

    /**
     * 初始化控件
     */
    private void init() {
        LinearLayout layoutContainer = findViewById(R.id.layout_root);
        // Offsets the root's top by the status bar height from the base activity, so the content
        // sits below the status bar.
        layoutContainer.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mPostCategroryTextTV = findViewById(R.id.tv_text_post_category);

        ImageView mBackIV = findViewById(R.id.iv_back);
        mBackIV.setOnClickListener(v -> finish());

        RecyclerView mPostCategoryRV = findViewById(R.id.recycler_post_category);
        mPostCategoryRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        mPostCategoryRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFirstCategoryAdapter = new FirstCategoryAdapter(this.mContext);
        mPostCategoryRV.setAdapter(mFirstCategoryAdapter);

        // A null category is ignored. finish() does not end this method, so the event is still
        // posted after the screen starts closing.
        mFirstCategoryAdapter.setOnSelectCategoryListener(selectSecondCategory -> {
            if (selectSecondCategory == null) {
                return;
            }

            finish();

            // 通知分类选择结果
            EventBus.getDefault().post(new EventOnSelectPostCategory(selectSecondCategory));
        });

        mCategoryPB = findViewById(R.id.pb_category);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Stays visible until every second-level request has finished or the first-level request
        // fails.
        mCategoryPB.setVisibility(View.VISIBLE);

        clientFactory.getPostFirstCategoryList(new HNCallback<List<CategoryResp>, HNError>() {
            @Override
            public void onFail(HNError err) {
                Log.e(TAG, "getPostFirstCategoryList failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                // On failure categoryList stays empty and no second-level requests are sent, so
                // the list shows nothing.
                mCategoryPB.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<CategoryResp> categoryResps) {
                for (CategoryResp categoryResp : categoryResps) {
                    final PostCategory category = new PostCategory();
                    // Every first-level category starts collapsed.
                    category.setSelect(false);
                    category.setCategoryId(categoryResp.getCategoryId());
                    category.setCategoryName(categoryResp.getTypeName());
                    categoryList.add(category);
                }

                // Second-level loading starts only after all first-level categories are in
                // categoryList, so its size is final by the time the counter is compared against
                // it.
                loadAllLowerCategoryList();
            }
        });
    }

    /**
     * 刷新文本
     */
    private void refreshText() {
        // 获取多语言数据
        String jsonData = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        // If the JSON yields no response or no site config, the title keeps the text from the
        // layout. A missing post-category text sets the title to an empty string.
        Gson gson = new Gson();
        MultiLanguageTextResp textResp = gson.fromJson(jsonData, MultiLanguageTextResp.class);
        final TextSiteConfigResp textConfigs = (textResp == null) ? null : textResp.getSiteConfig();
        if (textConfigs == null) {
            return;
        }

        // 刷新发布分类文本
        mPostCategroryTextTV.setText(textConfigs.getTextPostCategory() == null ? "" : textConfigs.getTextPostCategory());
    }

    /**
     * 加载所有子类列表
     */
    private void loadAllLowerCategoryList() {
        // 没有一级分类时不会有回调，直接结束加载
        if (categoryList.isEmpty()) {
            mCategoryPB.setVisibility(View.GONE);
            return;
        }

        // Sends every request at once without waiting. Responses can arrive in any order, so
        // completion is tracked by counting rather than by index. For example, with 3 categories,
        // whichever callback comes third triggers the refresh, even if an earlier one failed.
        for (int i = 0; i < categoryList.size(); i++) {
            final PostCategory postCategory = categoryList.get(i);

            final int categoryId = postCategory.getCategoryId();

            // 请求次级分类
            clientFactory.getPostSecondCategoryList(categoryId, new HNCallback<List<CategoryResp>, HNError>() {
                @Override
                public void onFail(HNError err) {
                    Logger.i(TAG + ", get second category list failed, errCode:" + err.code() + "  errMsg:" + err.msg());

                    // 请求失败时次级分类设为空列表
                    postCategory.setLowerCategoryList(new ArrayList<>());
                    // A failed request still counts toward completion. Without this, one failure
                    // would leave the progress bar up and the list empty.
                    mCurrentRequestTime++;

                    if (mCurrentRequestTime == categoryList.size()) {
                        mFirstCategoryAdapter.refresh(categoryList);

                        mCategoryPB.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(List<CategoryResp> categoryResps) {
                    final List<PostCategory> secondCategoryList = new ArrayList<>();

                    for (CategoryResp categoryResp : categoryResps) {
                        final PostCategory category = new PostCategory();
                        // Second-level items also start unselected. Their lower lists are left
                        // unset, and SecondCategoryAdapter never reads them.
                        category.setSelect(false);
                        category.setCategoryId(categoryResp.getCategoryId());
                        category.setCategoryName(categoryResp.getTypeName());
                        secondCategoryList.add(category);
                    }

                    postCategory.setLowerCategoryList(secondCategoryList);

                    mCurrentRequestTime++;

                    // Same completion check as in onFail; whichever callback finishes last does
                    // the refresh.
                    if (mCurrentRequestTime == categoryList.size()) {
                        mFirstCategoryAdapter.refresh(categoryList);

                        mCategoryPB.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
