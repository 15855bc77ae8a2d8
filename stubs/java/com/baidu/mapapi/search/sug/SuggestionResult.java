/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.sug), which can't be had here: the places
 * suggested for a keyword.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 建议检索结果
 */
public class SuggestionResult extends SearchResult {

    final List<SuggestionInfo> suggestions = new ArrayList<>();

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    /**
     * 一条建议
     */
    public static class SuggestionInfo {

        /** 名称 */
        public String key;

        public String city;

        /** 区县 */
        public String district;

        public LatLng pt;
    }
}
