/*
 * Lets the user choose a city from a two-level list and hands the choice back to the calling page.
 * refreshList reads a source type from the page parameters and loads either the TmcCityController
 * city lists (1000) or CityManager's sorted provinces and their cities (1001) into cities and
 * cityChildren, which the expandable-list adapter, the click listeners and the keyword search all
 * read. appear runs in stages: one-time setup of the search title and location listener, then
 * per-orientation setup of touch and submit listeners, then, on each orientation change, a data
 * reload, a header rebuild and restoration of the open group. expandedGroup, pendingGroup and
 * scrollPending are shared between the group click handler, the scroll listener and appear to keep
 * at most one group open and scrolled to the top. Every selection path ends in onCitySelected,
 * which sets a page result for the source type and goes back.
 */
package com.ellaza.android.viewer.search;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.SearchCityController;
import com.ellaza.android.controller.TmcCityController;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer2;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择页面viewer
 */
@ViewerSetting(layoutIds = { R.layout.lay_select_city, R.layout.lay_land_select_city })
public class SelectCityViewer extends BaseBubbleViewer implements InjectViewListener {
    
    public static final String SELECT_CITY_RESULT_KEY = "select_city_viewer_result_for_city";
    // 根据sourceType，获取不同的数据源
    private int sourceType;
    // 城市/省份的list
    private List<PoiCity> cities;
    // 每个城市的children数据（如果是特殊的城市，则为空）
    private Map<PoiCity, List<PoiCity>> cityChildren;
    @FieldRange(min = R.id.page_title)
    TitleViewer titleViewer;
    @FieldRange
    TitleViewer2 searchTitle;
    @FieldValue(value = R.id.lv_city_list)
    ExpandableListView cityList;
    @FieldValue(value = R.id.lv_find_city)
    ListView findCityListView;
    @FieldRange(min = R.id.lh_prov_list)
    GradViewer provinceGrid;
    @FieldRange(min = R.id.lh_city_list)
    GradViewer cityGrid;
    @FieldValue(value = R.id.lh_current_city)
    TextView currentCityText;
    @FieldValue(value = R.id.prov_name_land)
    TextView provinceNameLabel;
    @FieldRange(min = R.id.lh_find_city)
    GradViewer findCityGrid;
    @FieldValue(value = R.id.lh_find_city_layout)
    LinearLayout findCityLayout;
    @FieldValue(value = R.id.lh_find_city_view)
    ChangeListenerScrollView findCityScrollView;
    @FieldRange(min = R.id.select_city_find_city_scroll_btn)
    ScrollButtonViewer<ScrollView> findCityScrollButton;
    @FieldValue(value = R.id.lh_find_prov_view)
    ChangeListenerScrollView provScrollView;
    @FieldRange(min = R.id.select_city_prov_scroll_btn)
    ScrollButtonViewer<ScrollView> provScrollButton;
    @FieldValue(value = R.id.lh_city_layout)
    LinearLayout cityLayout;
    @FieldValue(value = R.id.city_list_land)
    ChangeListenerScrollView landCityScrollView;
    @FieldRange(min = R.id.select_city_city_scroll_btn)
    ScrollButtonViewer<ScrollView> cityScrollButton;
    private TextPaint textPaint;
    private TextView groupHeaderView;
    private TextView currentCityHeader;
    private TextView allCityHeader;
    private int landTextSize;
    private int portTextSize;
    // Maps each province name to its point's toString, in insertion order; fillProvinceGrid fills
    // it keyed by name, so duplicate names keep a single entry.
    private Map<String, String> provincePoints;
    // City name to point string for the province last passed to fillCityGrid; its size drives the
    // grid height in selectProvince.
    private Map<String, String> cityPoints;
    // Reused list of keyword matches: cleared and refilled on every text change and handed to each
    // new CityResultAdapter, so every adapter holds this same list object.
    private List<PoiCity> searchResults;
    // Holds no state of its own and reads cities and cityChildren directly, so one instance serves
    // every refreshList call.
    private BaseExpandableListAdapter cityExpandAdapter = new CityExpandAdapter();
    // Null until the first non-empty search; bindSearchList reattaches whichever instance is
    // current after a rebuild.
    private CityResultAdapter cityAdapter;
    // Index in cities of the one open group, or -1 when none is open; the group click handler
    // keeps at most one group expanded.
    private int expandedGroup;
    // Group to reopen on the next orientation change; only selectProvince sets it, otherwise it
    // stays -1.
    private int pendingGroup;
    // Set when a group click starts a scroll, so the scroll listener can correct the position once
    // scrolling stops; cleared after that check.
    private boolean scrollPending;
    
    // Builds the header TextViews up front from the global context so buildLandHeader and
    // buildPortHeader can restyle and re-add the same instances on each rebuild; both group
    // indices start at -1, meaning no group.
    public SelectCityViewer() {
        groupHeaderView = new TextView(GlobalUtil.getContext());
        currentCityHeader = new TextView(GlobalUtil.getContext());
        allCityHeader = new TextView(GlobalUtil.getContext());
        // Text sizes that configurePaint picks for landscape and portrait.
        landTextSize = LayoutUtils.dp2px(17f);
        portTextSize = LayoutUtils.dp2px(16f);
        
        provincePoints = new LinkedHashMap<String, String>();
        cityPoints = new LinkedHashMap<String, String>();
        
        searchResults = new ArrayList<PoiCity>();
        
        expandedGroup = -1;
        pendingGroup = -1;
    }
    
    // Returns the CityManager keyword matches whose names overlap the name of some child city in
    // cityChildren. The outer loops walk the groups and their children, so results come out in the
    // order their first overlapping child is met, not in CityManager's order. For example, with a
    // child named "Suzhou City" and a search result "Suzhou", "Suzhou City".contains("Suzhou")
    // holds and "Suzhou" is added. When CityManager returns no matches the result is empty; the
    // work grows as children times search results.
    private List<PoiCity> searchCities(String keyword) {
        List<PoiCity> result = new ArrayList<PoiCity>();
        List<PoiCity> children = null;
        Iterator<PoiCity> iterator = cityChildren.keySet().iterator();
        List<PoiCity> citiesSearched = CityManager.getInstance().searchCities(keyword);
        
        if (Log.isLoggable(LogTag.TMCSURVEY, 2)) {
            Log.d(LogTag.TMCSURVEY, " -->> " + citiesSearched);
        }
        
        while (iterator.hasNext()) {
            PoiCity poiCity = iterator.next();
            children = cityChildren.get(poiCity);
            for (int i = 0; i < children.size(); i++) {
                PoiCity city = children.get(i);
                for (int j = 0; j < citiesSearched.size(); j++) {
                    String elementName = citiesSearched.get(j).getName();
                    // Names match when either one contains the other. The searched city is added
                    // only once, however many children match it.
                    // Only cities overlapping a child of the current source are kept.
                    if ((city.getName().contains(elementName) || elementName.contains(city.getName()))
                            && !result.contains(citiesSearched.get(j))) {
                        result.add(citiesSearched.get(j));
                    }
                }
            }
        }
        return result;
    }
    
    @Override
    public void preSubUse() {
        super.preSubUse();
        // On the first pass for an orientation the search title is bound to the page title before
        // the sub-viewers are used.
        if (isInitOrientation()) {
            searchTitle.bindTitleViewer(titleViewer);
        }
    }
    
    @Override
    public void appear() {
        /*
         * init初始化，不做数据加载
         */
        if (isInitViewer()) {
            // Only while no location fix exists is locationListener registered; when it fires it
            // fills the current-city header.
            if (!DownloadManager.getInstance().isLocated()) {
                DownloadManager.getInstance().addLocationListener(locationListener);
            }
            searchTitle.setOnTextChangedListener(searchTextListener);
            searchTitle.setEditable(true);
            // Both orientations attach the search title to the page title the same way.
            if (!isNotPortrait()) {
                searchTitle.useByCreate(titleViewer, null);
            } else {
                searchTitle.useByCreate(titleViewer, null);
            }
        }
        
        // Per-orientation setup: touching either list hides the soft keyboard, and returning false
        // leaves the touch unconsumed so the list still scrolls and clicks normally.
        if (isInitOrientation()) {
            if (!isNotPortrait()) {
                cityList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        GlobalUtil.hideKeyboard();
                        return false;
                    }
                });
                findCityListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        GlobalUtil.hideKeyboard();
                        return false;
                    }
                });
            } else {
                cityList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        GlobalUtil.hideKeyboard();
                        return false;
                    }
                });
                findCityListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        GlobalUtil.hideKeyboard();
                        return false;
                    }
                });
            }
            // Submitting the search reruns the text-changed logic on the trimmed text.
            searchTitle.setOnSubmitListener(searchSubmitListener);
        }
        
        // refreshList already builds a header, and the header is built again here; because each
        // build first removes both headers, the list still holds exactly one of each.
        if (isOrientationChange()) {
            GlobalUtil.hideKeyboard();
            refreshList();
            
            if (isNotPortrait()) {
                buildLandHeader();
                // A pending group is reopened (collapsing the current one first when it differs)
                // and selected at flat position expandedGroup + 3, e.g. group 2 gives position 5;
                // with none pending, the open group is collapsed and the list returns to the top.
                if (pendingGroup != -1) {
                    if (pendingGroup != expandedGroup) {
                        cityList.collapseGroup(expandedGroup);
                        cityList.expandGroup(pendingGroup);
                        expandedGroup = pendingGroup;
                    }
                    cityList.setSelection(expandedGroup + 3);
                } else {
                    cityList.collapseGroup(expandedGroup);
                    expandedGroup = -1;
                    cityList.setSelection(0);
                }
                
                // The result list stays visible only when the title holds text and a non-empty
                // query has run since the last empty input.
                if (StringUtil.isEmpty(searchTitle.getText()) || !hasSearchResult) {
                    findCityListView.setVisibility(View.GONE);
                } else {
                    findCityListView.setVisibility(View.VISIBLE);
                }
            } else {
                // Same restoration as the landscape branch, using the portrait header.
                buildPortHeader();
                if (pendingGroup != -1) {
                    if (pendingGroup != expandedGroup) {
                        cityList.collapseGroup(expandedGroup);
                        cityList.expandGroup(pendingGroup);
                        expandedGroup = pendingGroup;
                    }
                    cityList.setSelection(expandedGroup + 3);
                } else {
                    cityList.collapseGroup(expandedGroup);
                    expandedGroup = -1;
                    cityList.setSelection(0);
                }
                // 无输入时不显示
                if (StringUtil.isEmpty(searchTitle.getText()) || !hasSearchResult) {
                    findCityListView.setVisibility(View.GONE);
                } else {
                    findCityListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    // Second step of a group-click scroll: when the list comes to rest with scrollPending set, it
    // checks whether the open group sits where expected and scrolls again if not. E.g.
    // expandedGroup 4 with first visible position 3 compares 4 against 2 and re-scrolls. The flag
    // is cleared either way, so the correction runs at most once per click.
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollPending) {
                if (expandedGroup != cityList.getFirstVisiblePosition() - 1) {
                    scrollToGroup(cityList, expandedGroup, cityList.getChildAt(0));
                }
                
                scrollPending = false;
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    // True after any non-empty query, whatever the number of matches; appear uses it to decide
    // whether the result list stays visible after rotation.
    private boolean hasSearchResult = false;
    
    // Posts the scroll through a new Handler so it runs after the current callback returns, once
    // the expand or collapse just requested has been applied.
    public void scrollToGroup(final ExpandableListView listView, final int groupPosition, final View groupView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Target flat position is groupPosition + 2, e.g. group 4 scrolls to position 6,
                // placed at a top offset of minus the height of the view passed in (the first
                // child on screen when the click happened), over 300 ms.
                listView.smoothScrollToPositionFromTop(groupPosition - 1 + 3, -groupView.getHeight(), 300);
            }
        });
    }
    
    // Backs the keyword result list; it keeps the keyword for highlighting and holds the given
    // list by reference rather than copying it.
    private class CityResultAdapter extends BaseAdapter {
        private String keyword;
        private List<PoiCity> cities;
        
        public CityResultAdapter(String keyword, List<PoiCity> cities) {
            super();
            this.keyword = keyword;
            this.cities = cities;
        }
        
        public void setData(String keyword, List<PoiCity> cities) {
            this.keyword = keyword;
            this.cities = cities;
        }
        
        @Override
        public int getCount() {
            return cities.size();
        }
        
        @Override
        public PoiCity getItem(int position) {
            return getCity(position);
        }
        
        public PoiCity getCity(int position) {
            return cities.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // Item ids come from PoiCity.getId.
            return getCity(position).getId();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CitySuggestItemViewer viewer;
            // A new row is created through BasicManager and its viewer stored in the row's tag;
            // recycled rows recover the viewer from that tag, so the cast below relies on every
            // row being created here.
            if (convertView == null) {
                viewer = BasicManager.getInstance().getOrCreateViewer(CitySuggestItemViewer.class);
                viewer.refuseSafeguards(true);
                convertView = viewer.useByCreate(SelectCityViewer.this, null);
                convertView.setTag(viewer);
            } else {
                viewer = (CitySuggestItemViewer) convertView.getTag();
            }
            
            // Spacing, keyword, text, position and listener are reset on every bind because a
            // recycled row may carry another position's values; landscape uses wider left and
            // middle spacing.
            viewer.setLeftSpaceRes(isNotPortrait() ? R.dimen.space_20 : R.dimen.space_10);
            viewer.setMiddleSpaceRes(isNotPortrait() ? R.dimen.space_15 : R.dimen.space_10);
            viewer.setRightSpaceRes(R.dimen.space_20);
            viewer.setKeyword(keyword);
            viewer.setText(getCity(position).getName());
            viewer.setPosition(position);
            viewer.setOnSuggestListener(searchListener);
            // Row height is ITEM_H3 in portrait and ITEM_H4 in landscape.
            if (!isNotPortrait()) {
                convertView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LayoutUtils
                        .getPxByDimens(R.dimen.ITEM_H3)));
            } else {
                convertView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LayoutUtils
                        .getPxByDimens(R.dimen.ITEM_H4)));
            }
            return convertView;
        }
    }
    
    // Selecting a suggestion repeats the CityManager search on the chosen word and selects the
    // first match; if nothing matches, the selection is only logged.
    SuggestViewer.OnSuggestListener searchListener = new SuggestViewer.OnSuggestListener() {
        @Override
        public void onItemSelected(String word, int position) {
            List<PoiCity> list = CityManager.getInstance().searchCities(word);
            if (list != null && list.size() > 0) {
                onCitySelected(list.get(0));
            } else {
                if (Log.isLoggable(LogTag.QUERY, 2)) {
                    Log.d(LogTag.QUERY, " -->>" + " 城市对象类型不匹配");
                }
            }
        }
        
        @Override
        public void onItemSecondaryAction(String word, int position) {
        }
    };
    
    // Runs a fresh search on every text change: the shared result list is refilled, a new adapter
    // is set on the result list and the list is shown. When StringUtil.isNull accepts the text,
    // the list is hidden and hasSearchResult cleared instead.
    private TitleViewer2.OnTextChangedListener searchTextListener = new TitleViewer2.OnTextChangedListener() {
        @Override
        public void onTextChanged(String text) {
            if (Log.isLoggable(LogTag.QUERY, 2)) {
                Log.d(LogTag.QUERY, "-->>onChange " + text);
            }
            if (!StringUtil.isNull(text)) {
                searchResults.clear();
                searchResults.addAll(searchCities(text));
                // A new adapter is made each time so its keyword matches the text just typed;
                // storing it lets bindSearchList reattach it after a rebuild.
                cityAdapter = new CityResultAdapter(text, searchResults);
                findCityListView.setAdapter(cityAdapter);
                if (!isNotPortrait()) {
                    findCityListView.setVisibility(View.VISIBLE);
                } else {
                    findCityListView.setVisibility(View.VISIBLE);
                }
                hasSearchResult = true;
                
            } else {
                if (!isNotPortrait()) {
                    findCityListView.setVisibility(View.GONE);
                } else {
                    findCityListView.setVisibility(View.GONE);
                }
                hasSearchResult = false;
            }
        }
    };
    
    // Keeps at most one group open. With none open the clicked group expands; clicking the open
    // group collapses it; clicking another collapses the old one first. For example, with group 2
    // open, clicking group 5 collapses 2, expands 5 and sets expandedGroup to 5. Each expansion
    // also sets scrollPending and schedules scrollToGroup so the group moves to the top.
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (expandedGroup == -1) {
                scrollPending = true;
                cityList.expandGroup(groupPosition);
                // 滚动到当前父节点，而且要保证父节点在最顶端
                scrollToGroup(cityList, groupPosition, cityList.getChildAt(0));
                expandedGroup = groupPosition;
            } else if (expandedGroup == groupPosition) {
                cityList.collapseGroup(expandedGroup);
                expandedGroup = -1;
            } else {
                scrollPending = true;
                cityList.collapseGroup(expandedGroup);
                cityList.expandGroup(groupPosition);
                scrollToGroup(cityList, groupPosition, cityList.getChildAt(0));
                expandedGroup = groupPosition;
            }
            // Groups for special admin cities have no children (the adapter reports zero), so
            // clicking one selects that city directly and leaves the page.
            if (cities.get(groupPosition).isSpecialAdmin()) {
                onCitySelected(cities.get(groupPosition));
            }
            // Returning true tells the list the click is handled, so it does not also toggle the
            // group by itself.
            return true;
        }
    };
    
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Finds the child the same way the adapter does, using the group's city as the key
            // into cityChildren.
            onCitySelected(cityChildren.get(cities.get(groupPosition)).get(childPosition));
            return true;
        }
    };
    
    // Reloads data for the source type in the page parameters, rebuilds the header for the
    // orientation, reattaches the adapter and listeners, then rebinds the title and search list. A
    // source type other than 1000 or 1001 leaves cities and cityChildren as they were.
    private void refreshList() {
        sourceType = getPageParams().getDefaultSearchInt();
        switch (sourceType) {
            case 1000:
                cities = TmcCityController.InstanceHolder.INSTANCE.getCities();
                cityChildren = TmcCityController.InstanceHolder.INSTANCE.getCityMap();
                break;
            case 1001:
                cities = CityManager.getInstance().sortCities(CityManager.getInstance().getProvinces());
                cityChildren = CityManager.getInstance().sortCityMap(CityManager.getInstance().getCitiesByProvince());
                break;
            default:
                break;
        }
        // Headers are added before setAdapter, which ListView on older Android versions requires.
        // Both orientations attach the same adapter and listeners.
        if (!isNotPortrait()) {
            buildPortHeader();
            cityList.setAdapter(cityExpandAdapter);
            cityList.setOnGroupClickListener(groupClickListener);
            cityList.setOnChildClickListener(childClickListener);
            cityList.setOnScrollListener(scrollListener);
        } else {
            buildLandHeader();
            cityList.setAdapter(cityExpandAdapter);
            cityList.setOnGroupClickListener(groupClickListener);
            cityList.setOnChildClickListener(childClickListener);
            cityList.setOnScrollListener(scrollListener);
        }
        initTitle();
        bindSearchList();
    }

    // Removes both headers before restyling and re-adding them, so repeated calls never stack
    // duplicates. In landscape the label comes first, then three spaces, then the city name or the
    // no-location text.
    private void buildLandHeader() {
        if (cityList != null) {
            if (currentCityHeader != null) {
                cityList.removeHeaderView(currentCityHeader);
            }

            if (allCityHeader != null) {
                cityList.removeHeaderView(allCityHeader);
            }
        }
        currentCityHeader.setHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H4));
        currentCityHeader.setPadding(LayoutUtils.dp2px(15), 0, 0, 0);
        currentCityHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadManager.getInstance().isLocated()) {
                    selectPoi(LocationController.InstanceHolder.INSTANCE.getCurrentPoi());
                }
            }
        });
        String text = null;
        // 定位不成功
        if (!DownloadManager.getInstance().isLocated()) {
            text = GlobalUtil.getResources().getString(R.string.search_gps);
            currentCityHeader.setEnabled(false);
        } else {
            // 定位成功
            text = SearchCityController.InstanceHolder.INSTANCE.getCityName(
                    LocationController.InstanceHolder.INSTANCE.getCurrentPoi().getPoint());
            currentCityHeader.setEnabled(true);
        }
        String currentCity = GlobalUtil.getResources().getString(R.string.current_city);
        // 设置当前城市文字的样式
        String locationStr = currentCity + "   " + text;
        SpannableStringBuilder style = new SpannableStringBuilder(locationStr);
        style.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC7)), 0,
                currentCity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F15)), 0, currentCity.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.BC1)), currentCity.length(),
                locationStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F12)), currentCity.length(),
                locationStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentCityHeader.setText(style);
        currentCityHeader.setGravity(Gravity.CENTER_VERTICAL);
        currentCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
                R.drawable.select_city_list_group_item_land));
        // The current-city header is added as selectable (true) and the all-cities header as not
        // selectable (false), so only the first acts as a list item.
        cityList.addHeaderView(currentCityHeader, null, true);
        allCityHeader.setHeight(LayoutUtils.dp2px(30));
        allCityHeader.setBackgroundColor(GlobalUtil.getResources().getColor(R.color.BC26));
        allCityHeader.setPadding(LayoutUtils.dp2px(15), 0, 0, 0);
        allCityHeader.setText(GlobalUtil.getResources().getString(R.string.all_city));
        allCityHeader.setTextColor(GlobalUtil.getResources().getColor(R.color.FC7));
        allCityHeader.setTextSize(13);
        allCityHeader.setGravity(Gravity.CENTER_VERTICAL);
        cityList.addHeaderView(allCityHeader, null, false);
    }
    
    // Portrait counterpart of buildLandHeader with different sizes, colours and background, and
    // the order reversed: city name (or no-location text) first, then three spaces, then the
    // label.
    private void buildPortHeader() {
        if (cityList != null) {
            if (currentCityHeader != null) {
                cityList.removeHeaderView(currentCityHeader);
            }
            
            if (allCityHeader != null) {
                cityList.removeHeaderView(allCityHeader);
            }
        }
        currentCityHeader.setHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H3));
        currentCityHeader.setPadding(LayoutUtils.dp2px(20), 0, 0, 0);
        currentCityHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadManager.getInstance().isLocated()) {
                    selectPoi(LocationController.InstanceHolder.INSTANCE.getCurrentPoi());
                }
            }
        });
        String currentCity = null;
        if (!DownloadManager.getInstance().isLocated()) {
            currentCity = GlobalUtil.getResources().getString(R.string.search_gps);
            currentCityHeader.setEnabled(false);
        } else {
            // 定位成功
            currentCity = SearchCityController.InstanceHolder.INSTANCE.getCityName(
                    LocationController.InstanceHolder.INSTANCE.getCurrentPoi().getPoint());
            currentCityHeader.setEnabled(true);
        }
        String curr = GlobalUtil.getResources().getString(R.string.current_city);
        // 设置当前城市文字的样式
        String localStr = currentCity + "   " + curr;
        SpannableStringBuilder style = new SpannableStringBuilder(localStr);
        // Here the first span covers the city name: e.g. a 3-character name is styled on [0, 3),
        // and everything after it, spaces and label included, gets the second style.
        style.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC2)), 0,
                currentCity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F3)), 0, currentCity.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC4)), currentCity.length(),
                localStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F1)), currentCity.length(),
                localStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentCityHeader.setText(style);
        currentCityHeader.setGravity(Gravity.CENTER_VERTICAL);
        currentCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item));
        cityList.addHeaderView(currentCityHeader, null, true);
        
        allCityHeader.setHeight(LayoutUtils.dp2px(25));
        allCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.ico_search_devider));
        allCityHeader.setPadding(LayoutUtils.dp2px(12), 0, 0, 0);
        allCityHeader.setText(GlobalUtil.getResources().getString(R.string.all_city));
        allCityHeader.setTextColor(GlobalUtil.getResources().getColor(R.color.FC4));
        allCityHeader.setTextSize(12);
        allCityHeader.setGravity(Gravity.CENTER_VERTICAL);
        cityList.addHeaderView(allCityHeader, null, false);
    }
    
    // Builds the province grid from cities. LinkedHashMap keeps names in list order; a repeated
    // name keeps its first position but takes the later point.
    private void fillProvinceGrid() {
        provincePoints.clear();
        for (int i = 0; i < cities.size(); i++) {
            provincePoints.put(cities.get(i).getName(), cities.get(i).getPoint().toString());
        }
        provinceGrid.setData(new ArrayList<String>(provincePoints.keySet()));
    }
    
    // Shows the located city name, or the no-location text with the view disabled; the click
    // handler checks the location again before selecting.
    private void updateCurrentCity() {
        // 定位不成功
        if (!DownloadManager.getInstance().isLocated()) {
            currentCityText.setText(GlobalUtil.getResources().getString(R.string.search_gps));
            currentCityText.setEnabled(false);
        } else {
            // 定位成功
            currentCityText.setText(SearchCityController.InstanceHolder.INSTANCE.getCityName(
                    LocationController.InstanceHolder.INSTANCE.getCurrentPoi().getPoint()));
            currentCityText.setEnabled(true);
        }
        currentCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadManager.getInstance().isLocated()) {
                    selectPoi(LocationController.InstanceHolder.INSTANCE.getCurrentPoi());
                }
            }
        });
    }
    
    /**
     * 选择省
     * 
     * @param groupPosition
     */
    private void selectProvince(int groupPosition) {
        // Fills the city grid first so that cityPoints holds this province's distinct city names
        // before they are counted.
        fillCityGrid(groupPosition);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cityGrid.getContentView().getLayoutParams();
        // Grid height grows in 70 dp rows of three: up to 3 cities give one row, 4 to 6 two, 7 to
        // 9 three; beyond that the height is count × row / 3 with integer division, e.g. 10 cities
        // with a 210 px row give 10 × 210 / 3 = 700 px.
        if (cityPoints.size() <= 3) {
            layoutParams.height = LayoutUtils.dp2px(70);
        } else if (cityPoints.size() <= 6 && cityPoints.size() > 3) {
            layoutParams.height = LayoutUtils.dp2px(70) * 2;
        } else if (cityPoints.size() > 6 && cityPoints.size() <= 9) {
            layoutParams.height = LayoutUtils.dp2px(70) * 3;
        } else {
            layoutParams.height = cityPoints.size() * LayoutUtils.dp2px(70) / 3;
        }
        cityGrid.getContentView().setLayoutParams(layoutParams);
        provinceNameLabel.setText(cities.get(groupPosition).getName());
        
        // Remembered so the next orientation change reopens this province in the list.
        pendingGroup = groupPosition;
    }
    
    /**
     * 填充城市数据
     * 
     * @param groupPosition
     */
    private void fillCityGrid(int groupPosition) {
        // Shows the city panel and rebuilds cityPoints from the group's children; as in the
        // province grid, duplicate names collapse to one entry.
        cityLayout.setVisibility(View.VISIBLE);
        cityPoints.clear();
        for (int i = 0; i < cityChildren.get(cities.get(groupPosition)).size(); i++) {
            cityPoints.put(cityChildren.get(cities.get(groupPosition)).get(i).getName(), cityChildren
                    .get(cities.get(groupPosition)).get(i).getPoint().toString());
        }
        cityGrid.setData(new ArrayList<String>(cityPoints.keySet()));
    }
    
    /**
     * 选择查找的城市
     */
    private void bindSearchList() {
        // Attaches the current search adapter (null before any search) and sends a tapped result
        // to onCitySelected; both orientations do the same. An item that is not a PoiCity is only
        // logged.
        if (!isNotPortrait()) {
            findCityListView.setAdapter(cityAdapter);
            findCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getAdapter().getItem(position);
                    if (item instanceof PoiCity) {
                        onCitySelected((PoiCity) item);
                    } else {
                        if (Log.isLoggable(LogTag.QUERY, 2)) {
                            Log.d(LogTag.QUERY, " -->>" + " 城市对象类型不匹配");
                        }
                    }
                }
            });
        } else {
            findCityListView.setAdapter(cityAdapter);
            findCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getAdapter().getItem(position);
                    if (item instanceof PoiCity) {
                        onCitySelected((PoiCity) item);
                    } else {
                        if (Log.isLoggable(LogTag.QUERY, 2)) {
                            Log.d(LogTag.QUERY, " -->>" + " 城市对象类型不匹配");
                        }
                    }
                }
            });
        }
    }
    
    /**
     * 调整查找城市时的Height
     */
    private void resizeFindCityGrid() {
        // Height is one 70 dp row per grid row, e.g. 3 rows with a 210 px row give 630 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findCityGrid.getContentView()
                .getLayoutParams();
        layoutParams.height = findCityGrid.getRowCount() * LayoutUtils.dp2px(70);
        findCityGrid.getContentView().setLayoutParams(layoutParams);
    }
    
    private TitleViewer2.OnSubmitListener searchSubmitListener = new TitleViewer2.OnSubmitListener() {
        @Override
        public void onSubmit() {
            // 隐藏键盘
            GlobalUtil.hideKeyboard();
            // Reuses the text listener so submitting and typing share one code path; trimming
            // keeps leading and trailing spaces out of the search.
            searchTextListener.onTextChanged(searchTitle.getText().toString().trim());
            
        }
    };
    
    // Binds the search title to the page title, sets its hint and installs its view as the title
    // content.
    private void initTitle() {
        searchTitle.bindTitleViewer(titleViewer);
        searchTitle.setHint(R.string.search_city_hint);
        titleViewer.setTitleContent(searchTitle.getContentView(), Type.ALL, null);
    }
    
    // Runs when a location fix arrives after appear registered it. It sets the header to the bare
    // city name and enables it, replacing the styled label text until the header is next rebuilt.
    private Listener.SuccinctListener locationListener = new Listener.SuccinctListener() {
        
        @Override
        public void onEvent() {
            String currentCity = SearchCityController.InstanceHolder.INSTANCE.getCityName(
                    LocationController.InstanceHolder.INSTANCE.getCurrentPoi().getPoint());
            if (!isNotPortrait()) {
                currentCityHeader.setText(currentCity);
                currentCityHeader.setEnabled(true);
            } else {
                currentCityHeader.setText(currentCity);
                currentCityHeader.setEnabled(true);
            }
        }
    };
    
    /**
     * 选中某一个poi点
     */
    private void selectPoi(Poi poi) {
        // Rejects a missing POI, one with no city, or one whose isAvailable is false, throwing
        // with a message that names the first check to fail, in that order.
        if (poi == null || StringUtil.isNull(poi.getCity()) || !poi.isAvailable()) {
            throw new RuntimeException("城市信息有误,错误的信息为:"
                    + (poi == null ? "传入的poi为Null" : StringUtil.isNull(poi.getCity()) ? "poi点没有城市信息"
                            : "poi点坐标不合法，poi坐标为:" + poi.getLat() + "," + poi.getLon()));
        }
        // Wraps the POI in a new PoiCity carrying only its city name and a Point with longitude as
        // x and latitude as y.
        PoiCity city = new PoiCity();
        city.setName(poi.getCity());
        city.setPoint(new Point(poi.getLon(), poi.getLat()));
        onCitySelected(city);
    }
    
    // Single exit for every selection path. A null city is only logged. Source 1000 sets a TMC
    // survey page result; 1001 also makes the city the current search city before setting the
    // search-centre result; any other source sets no result. For every non-null city
    // PageManager.back() then leaves the page.
    private void onCitySelected(PoiCity city) {
        if (Log.isLoggable(LogTag.QUERY, 2)) {
            Log.d(LogTag.QUERY, " -->>" + " 选中了城市：" + (city == null ? "null" : city.getName()));
        }
        if (city != null) {
            switch (sourceType) {
                case 1000:// TMC调查
                    TMCSurverPage.TMCSurverPageData pageDataTMC = new TMCSurverPage.TMCSurverPageData();
                    pageDataTMC.setCity(city);
                    getPage().setResult(Activity.RESULT_OK, pageDataTMC);
                    break;
                case 1001:// 搜索中心
                    // 设置选中的城市
                    SearchCityController.InstanceHolder.INSTANCE.setCurrentCity(city, true);
                    // 设置pageData的city字段
                    SearchCenterPage.SearchCenterPageData pageData = new SearchCenterPage.SearchCenterPageData();
                    pageData.setCity(city);
                    getPage().setResult(Activity.RESULT_OK, pageData);
                    break;
                default:
                    break;
            }
            PageManager.back();
            
        }
    }
    
    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    // Casts the generic page data, so this viewer must be opened with SelectCityPageData or the
    // cast throws ClassCastException.
    public SelectCityPage.SelectCityPageData getPageParams() {
        return (SelectCityPage.SelectCityPageData) super.getPageData();
    }
    
    // Sets the shared paint's size and colour for the current orientation: 17 dp and white in
    // landscape, 16 dp and the FC29 colour in portrait.
    private TextPaint configurePaint() {
        boolean isNotPortrait = isNotPortrait();
        
        textPaint = getPaint();
        textPaint.setTextSize(isNotPortrait ? landTextSize : portTextSize);
        textPaint.setColor(LayoutUtils.getColorById(isNotPortrait ? R.color.white : R.color.FC29));
        return textPaint;
    }
    
    // Creates the anti-aliased paint once and returns that same instance afterwards, so changes
    // made by configurePaint carry over to every later caller.
    private TextPaint getPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
        }
        return textPaint;
    }
    
    // Groups are the entries of cities; each group's children come from cityChildren, keyed by the
    // group's PoiCity.
    private class CityExpandAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getCityChild(groupPosition, childPosition);
        }
        
        public PoiCity getCityChild(int groupPosition, int childPosition) {
            return cityChildren.get(getCityGroup(groupPosition)).get(childPosition);
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return getCityGroup(groupPosition);
        }
        
        public PoiCity getCityGroup(int groupPosition) {
            return cities.get(groupPosition);
        }
        
        @Override
        public int getGroupCount() {
            return cities.size();
        }
        
        /**
         * Special admin groups report zero children, so their cityChildren entry is never read.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return getCityGroup(groupPosition).isSpecialAdmin() ? 0 : cityChildren.get(getCityGroup(groupPosition))
                    .size();
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return getCityGroup(groupPosition).getId();
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getCityChild(groupPosition, childPosition).getId();
        }
        
        /**
         * Declared stable, with group and child ids taken from PoiCity.getId.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View converView, ViewGroup parent) {
            SimpleItemViewer v = BasicManager.getInstance().getOrCreateViewer(SimpleItemViewer.class);
            v.useByCreate(SelectCityViewer.this, null);
            v.setTextSizeRes(R.dimen.select_city_group_text_size);
            v.setTextColorRes(R.color.FC2);
            v.setLeftPadding(20);
            if (!isNotPortrait()) {
                v.setBackground(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item));
            } else {
                v.setBackground(GlobalUtil.getResources().getDrawable(R.drawable.map_index_bottom_back_land));
                v.setTextColorRes(R.color.BC1);
                v.setTextSizeRes(R.dimen.F12);
                v.setLeftPadding(15);
            }
            converView = v.getContentView();
            converView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, LayoutUtils
                    .getPxByDimens(R.dimen.space_50)));
            converView.setTag(v);
            v.setText(getCityGroup(groupPosition).getName());
            if (Log.isLoggable(LogTag.QUERY, 2)) {
                Log.d(LogTag.QUERY, " -->>" + " 城市列表:position = " + groupPosition + ",城市名称：" + getCityGroup(groupPosition).getName());
            }
            // The right-hand icon follows the group's state: none for special admin groups,
            // otherwise collapse when expanded and expand when collapsed.
            if (getCityGroup(groupPosition).isSpecialAdmin()) {
                v.setRightType(SimpleItemViewer.ItemRightType.Empty);
            } else {
                if (isExpanded) {
                    v.setRightType(SimpleItemViewer.ItemRightType.Collapse);
                } else {
                    v.setRightType(SimpleItemViewer.ItemRightType.Expand);
                }
            }
            converView = v.getContentView();
            return converView;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // Always builds a fresh TextView instead of reusing convertView, styled per
            // orientation with its own height, indent, background, colour and text size.
            TextView textView = null;
            if (!isNotPortrait()) {
                convertView = new TextView(getContext());
                ListView.LayoutParams params = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                        LayoutUtils.getPxByDimens(R.dimen.space_45));
                textView = (TextView) convertView;
                textView.setPadding(LayoutUtils.dp2px(47), 0, 0, 0);
                
                textView.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
                        R.drawable.select_city_list_child_item));
                textView.setTextColor(LayoutUtils.getColorById(R.color.FC2));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        LayoutUtils.getPxByDimens(R.dimen.select_city_group_text_size));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(params);
            } else {
                convertView = new TextView(getContext());
                ListView.LayoutParams params = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                        LayoutUtils.getPxByDimens(R.dimen.space_50));
                textView = (TextView) convertView;
                textView.setPadding(LayoutUtils.dp2px(30), 0, 0, 0);
                textView.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(
                        R.drawable.map_index_bottom_back_land));
                textView.setTextColor(LayoutUtils.getColorById(R.color.BC1));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setLayoutParams(params);
            }
            
            textView.setText(getCityChild(groupPosition, childPosition).getName());
            return textView;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    // The annotated fields are bound by AnnotationInjector, as for the other search viewers.
    private InjectViewListener viewInjector;

    // Creates the injector on first use and delegates to it; injectViewToSubViewer shares the same
    // lazily created instance, so whichever method runs first creates it.
    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = AnnotationInjector.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = AnnotationInjector.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }
}
