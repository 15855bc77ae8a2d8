/*
 * Stand-in for Baidu search (com.baidu.mapapi.search.core), which can't be had here: the base of
 * search results, with their error state.
 */
package com.baidu.mapapi.search.core;

/**
 * 检索结果基类
 */
public class SearchResult {

    /**
     * 检索错误码
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
