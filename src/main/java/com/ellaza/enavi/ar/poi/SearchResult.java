/*
 * Session result holding the converted POI list next to the PoiSearch and status it was built
 * with; either may be null, as with along-route results that carry no PoiSearch or cancelled and
 * failed searches whose list is null.
 */
package com.ellaza.enavi.ar.poi;

import com.ellaza.poiquery.PoiSearch;

import java.util.ArrayList;

/** 查询结果描述类，继承了抽象基类，采用组合“搜索参数+POI条目列表”的方式构造了一个结构 */
public class SearchResult extends AbstractSearchSession {
    private ArrayList<PoiInfo> poiList;

    public SearchResult(PoiSearch poiSearch, ArrayList<PoiInfo> poiList, ResponseCode resp) {
        this.poiSearch = poiSearch;
        this.status = resp;
        this.poiList = poiList;
    }

    public void handleResult(SearchResult result) {
    }

    public ArrayList<PoiInfo> getPoiList() {
        return poiList;
    }
}
