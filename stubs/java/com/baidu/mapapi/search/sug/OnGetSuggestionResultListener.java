/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.sug), which can't be had here: receives
 * suggestion results.
 */
package com.baidu.mapapi.search.sug;

/**
 * 建议检索结果监听
 */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
