/*
 * Lets the user pick a module tab, type or tap a keyword, then opens that module's search url with
 * the keyword in LoadActivity. onCreate finds the views, applies localized labels, then starts two
 * independent requests, one for modules and one for hot keywords, and each callback fills its own
 * part of the screen. mModuleList and mSelectModulePosition are shared by the tab adapter and
 * search, which falls back to the site-wide search page while no module is loaded. Every search
 * rewrites the stored history and rebuilds the history tags.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SearchKeywordResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.SearchKeywords;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.home.adapter.SearchKeywordsAdapter;
import cn.calsaza.uikit.ui.widget.SearchTag;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索：选择搜索的模块，输入或点选关键词后打开该模块的搜索结果页。
 * Module tabs come from the module list (entries with a search url); hot keywords from the
 * server; the last searches are kept in the default SharedPreferences.
 */
public class SearchActivity extends BaseActivity {

    private final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Preference key holding the history as a Gson JSON array of strings, newest first.
     */
    private static final String SP_SEARCH_HISTORY = "cn.calsaza.uikit.ui.home.SearchActivity.sp_history";
    /**
     * 最多保留的历史搜索数
     */
    private static final int MAX_HISTORY = 10;

    private EditText mSearchET;
    private TextView mSearchTV;
    private TextView mHotSearchTextTV;
    private TextView mHistorySearchTextTV;
    private LinearLayout mHotSearchLayout;
    private LinearLayout mHistorySearchLayout;
    private SearchKeywordsAdapter mModuleAdapter;

    /**
     * 可搜索的模块，与模块tab按下标对应
     */
    private final List<FuncResp> mModuleList = new ArrayList<>();
    /**
     * Index into mModuleList of the selected tab. It is reset to 0 whenever modules reload, and
     * can be out of range while the list is empty, which search handles.
     */
    private int mSelectModulePosition = 0;

    private HNClientFactory clientFactory = new HNClientFactory();
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();

    public static void open(Activity context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run first: refreshText writes to the views it finds, and the initData
        // callbacks use its adapter and layouts.
        initView();
        refreshText();
        initData();
    }

    private void initView() {
        LinearLayout rootLayout = getView(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);

        ImageView backIV = getView(R.id.iv_back);
        backIV.setOnClickListener(v -> onBackPressed());

        mSearchET = getView(R.id.et_search);
        // Only the keyboard's search action is handled and consumed; other actions return false so
        // default handling still runs.
        mSearchET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mSearchET.getText().toString().trim());
                return true;
            }
            return false;
        });
        mSearchTV = getView(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> search(mSearchET.getText().toString().trim()));

        RecyclerView moduleRecycler = getView(R.id.recycler_search_keywords);
        moduleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mModuleAdapter = new SearchKeywordsAdapter(this);
        moduleRecycler.setAdapter(mModuleAdapter);
        // The tapped index is all that is needed, since it maps straight into mModuleList; the
        // adapter then highlights that tab.
        mModuleAdapter.setOnClickKeywordListener((select, searchKeywords) -> {
            mSelectModulePosition = select;
            mModuleAdapter.selectKeyword(select);
        });

        mHotSearchTextTV = getView(R.id.tv_text_hot_search);
        mHotSearchLayout = getView(R.id.layout_hot_search);
        mHistorySearchTextTV = getView(R.id.tv_text_history_search);
        mHistorySearchLayout = getView(R.id.layout_history_search);
        // History tags come from local preferences, so they show before any request returns.
        refreshHistory();
    }

    private void refreshText() {
        String json = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp textResp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp config = textResp == null ? null : textResp.getSiteConfig();
        // When the localized text or its site config is missing, the labels keep their layout
        // defaults.
        if (config == null) {
            return;
        }
        mSearchET.setHint(config.getTextSearchHint());
        mSearchTV.setText(config.getTextSearch());
        mHotSearchTextTV.setText(config.getTextHotSearch());
        mHistorySearchTextTV.setText(config.getTextHistorySearch());
    }

    @Override
    protected void initData() {
        // 可搜索的模块
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> funcList) {
                // The response can arrive after the page is closing; views are left alone then.
                if (isFinishing()) {
                    return;
                }
                mModuleList.clear();
                List<SearchKeywords> moduleNames = new ArrayList<>();
                for (FuncResp func : funcList) {
                    // Only modules with a non-empty search url become tabs, which keeps tab
                    // positions equal to mModuleList indexes.
                    if (func != null && !TextUtils.isEmpty(func.getSearchUrl())) {
                        mModuleList.add(func);
                        moduleNames.add(new SearchKeywords(func.getName()));
                    }
                }
                // The list was rebuilt, so the selection returns to the first tab.
                mSelectModulePosition = 0;
                mModuleAdapter.selectKeyword(0);
                mModuleAdapter.refresh(moduleNames);
            }

            @Override
            public void onFail(HNError error) {
                // On failure there are no tabs, and search uses the site-wide page.
                Logger.i(TAG + ", get module list failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });

        // 热门搜索
        aClientFactory.getHotSearchList(new HNCallback<List<SearchKeywordResp>, HNError>() {
            @Override
            public void onSuccess(List<SearchKeywordResp> keywordList) {
                if (isFinishing()) {
                    return;
                }
                List<SearchKeywords> hotList = new ArrayList<>();
                for (SearchKeywordResp resp : keywordList) {
                    if (resp != null) {
                        hotList.add(new SearchKeywords(resp.getKeyword()));
                    }
                }
                refreshTags(mHotSearchLayout, hotList);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", get hot search failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * 用关键词搜索当前选中的模块；没有模块时搜索全站
     */
    private void search(String keyword) {
        // Callers pass trimmed text, so blank input saves nothing and opens nothing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // History is saved before leaving, so the keyword is listed first when the user comes
        // back.
        saveHistory(keyword);
        refreshHistory();

        // Uses the base url plus "search.html" when the index is not below the module count, e.g.
        // before modules load or after that request failed.
        String searchUrl = mSelectModulePosition < mModuleList.size()
                ? mModuleList.get(mSelectModulePosition).getSearchUrl()
                : API.getInstance().getBaseUrl() + "search.html";
        // Joins with "&" when the url already has a query, otherwise with "?"; Uri.encode escapes
        // the keyword, e.g. "a b" becomes "a%20b".
        String url = searchUrl + (searchUrl.contains("?") ? "&" : "?") + "keywords=" + Uri.encode(keyword);
        LoadActivity.open(this, url);
    }

    private void refreshTags(LinearLayout tagLayout, List<SearchKeywords> keywordList) {
        // Old tags are removed first, so each call replaces the section instead of appending.
        tagLayout.removeAllViews();
        int margin = DensityUtil.dip2px(getApplicationContext(), 8);
        for (SearchKeywords keyword : keywordList) {
            SearchTag tag = new SearchTag(this);
            tag.setSearchTag(keyword);
            // A tapped tag is copied into the edit box and searched, which also moves it to the
            // front of the history.
            tag.setOnClickSearchTagListener(searchKeyword -> {
                mSearchET.setText(searchKeyword.getKeyword());
                search(searchKeyword.getKeyword());
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = margin;
            tagLayout.addView(tag, params);
        }
    }

    private void refreshHistory() {
        List<SearchKeywords> historyList = new ArrayList<>();
        for (String keyword : getHistory()) {
            historyList.add(new SearchKeywords(keyword));
        }
        refreshTags(mHistorySearchLayout, historyList);
    }

    private List<String> getHistory() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads the stored array, defaulting to "[]"; a null parse result becomes an empty list so
        // callers can add to it.
        List<String> history = new Gson().fromJson(sp.getString(SP_SEARCH_HISTORY, "[]"),
                new TypeToken<List<String>>() {
                }.getType());
        return history == null ? new ArrayList<>() : history;
    }

    /**
     * 最新的放在最前面，重复的关键词只保留一次
     */
    private void saveHistory(String keyword) {
        List<String> history = getHistory();
        // List.remove(Object) drops the first equal entry, and saved lists hold no duplicates, so
        // this removes the only copy: [b, a] plus "a" gives [a, b].
        history.remove(keyword);
        history.add(0, keyword);
        // Trims from the end: with 10 stored and a new keyword, the oldest, now 11th, is dropped.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        // apply writes to disk later, but the in-memory preferences change at once, so the
        // getHistory call in refreshHistory already sees the new list.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString(SP_SEARCH_HISTORY, new Gson().toJson(history))
                .apply();
    }

    @Override
    protected void registerStores() {

    }
}
