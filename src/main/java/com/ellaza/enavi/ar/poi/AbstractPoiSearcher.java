/*
 * Base for searchers that drive one PoiSearch and turn its listener events into a ResponseCode for
 * the subclass's onResult. The cancelled flag is shared with the inner listener, so after cancel()
 * every later event is reported as a cancellation. release() drops the search object, after which
 * cancel() only sets the flag.
 */
package com.ellaza.enavi.ar.poi;

import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;

/** 搜索类的抽象基类 */
public abstract class AbstractPoiSearcher {
    protected boolean cancelled = false;
    protected PoiSearch poiSearch;

    public abstract void start();

    protected abstract void onResult(ResponseCode resp);

    public void cancel() {
        cancelled = true;
        if (poiSearch != null) {
            poiSearch.cancelSearch();
        }
    }

    public void release() {
        if (poiSearch != null) {
            poiSearch.clearResult();
            poiSearch = null;
        }
    }

    public abstract AbstractSearchSession getSession();

    public abstract SearchParams getParams();

    /** 事件监听器 */
    class SearchListener implements PoiSearch.Listener {
        @Override
        public void onPoiSearch(int type, Object result) {
            ResponseCode resp = null;
            // While cancelled is set, any event type is treated as 2, so late completions and
            // failures become RESP_QUERY_CANCELED; types other than 2, 4 and 5 leave resp null and
            // are ignored below.
            switch (cancelled ? 2 : type) {
            case 2: // 取消查询
                resp = ResponseCode.RESP_QUERY_CANCELED;
                break;
            case 4: // 查询失败
                resp = ResponseCode.fromCode(((PoiSearchErrorInfo) result).code);
                break;
            case 5: // 查询完成
                resp = ResponseCode.RESP_NONE;
                break;
            }
            if (resp == null) {
                return;
            }
            onResult(resp);
        }
    }
}
