/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.sug), which can't be had here: answers on the
 * main thread with one suggestion made of the passed keyword, city and location; there is no place
 * data here.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 建议检索
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * 建议检索。结果是一条以关键字为名、位于所给城市和位置的建议；关键字为空时结果为 RESULT_NOT_FOUND。
     */
    public void requestSuggestion(SuggestionSearchOption option) {
        SuggestionResult result = new SuggestionResult();
        if (TextUtils.isEmpty(option.keyword)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = option.keyword;
            info.city = option.city == null ? "" : option.city;
            info.district = "";
            info.pt = option.location;
            result.suggestions.add(info);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
