package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.search.SearchNoPoiViewer;

/**
 * 搜索结果数目为零对应的视图类页面
 * 
 */
@PageSetting(value = SearchNoPoiViewer.class, tags = { 20, 19 })
public class SearchNoPoiPage extends AbsSearchPage {
}
