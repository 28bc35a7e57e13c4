/*
 * Read-only view of one search's outcome: status and resultCode are held locally, while
 * preference, center, range, host and keyword are read live from the PoiSearch it holds.
 */
package com.ellaza.enavi.ar.poi;

import android.graphics.Point;

import com.ellaza.poiquery.PoiSearch;

/** 
 * 搜索结果会话状态抽象基类<br>
 * 定义了get方法供搜索结果监听器获取会话状态的参数
 */
public abstract class AbstractSearchSession {
    protected ResponseCode status;
    protected PoiSearch poiSearch;
    private ResponseCode resultCode;

    public ResponseCode getStatus() {
        return status;
    }

    public void setResultCode(ResponseCode code) {
        resultCode = code;
    }

    /**
     * This getter and the other delegating getters need a session built with a non-null PoiSearch;
     * an unknown engine value maps to PREFERENCE_OFFLINE_ONLY.
     */
    public DataPreference getPreference() {
        return DataPreference.fromValue(poiSearch.getDataPreference());
    }

    public Point getCenter() {
        return poiSearch.getCenter();
    }

    public int getRange() {
        return poiSearch.getRange();
    }

    public String getUrlHost() {
        return poiSearch.getUrlHost();
    }

    public String getKeyword() {
        return poiSearch.getKeyword();
    }

    public ResponseCode getResultCode() {
        return resultCode;
    }
}
