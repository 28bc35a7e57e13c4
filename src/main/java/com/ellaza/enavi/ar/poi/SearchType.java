package com.ellaza.enavi.ar.poi;

/** 搜索类型枚举 */
public enum SearchType {
    /**
     * Chosen by the params subclass constructor. AlongRouteParams uses TYPE_ALONG_ROUTE.
     */
    TYPE_ALONG_ROUTE, // 沿途搜
    TYPE_KEYWORD // 关键词搜索
}
