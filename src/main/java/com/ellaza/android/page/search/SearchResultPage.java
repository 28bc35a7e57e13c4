package com.ellaza.android.page.search;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.search.SearchResultViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * @interface PageSetting:页面的静态配置
 *            <ul type="circle">
 *            <li>value：挂载{@link SearchResultViewer};</li>
 *            <li>transparent：该页面透明;</li>
 *            <li>through：可穿透：点击该页面，然后穿透下一层;</li>
 *            </ul>
 */
@PageSetting(value = SearchResultViewer.class, transparent = true, through = true, tags = { 20 }, flag = BasePage.FLAG_SINGLE_TOP)
public class SearchResultPage extends AbsSearchPage {

}
