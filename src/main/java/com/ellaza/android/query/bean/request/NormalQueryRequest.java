/*
 * Holds the parameters of a POI search and runs the search through a NormalQueryDispatcher,
 * picking online or offline parameters by NetMode. Every setter edits one Parameters object that
 * is built lazily. execute hands that object to a new dispatcher and clears it, then answers from
 * a cache keyed by Parameters or starts the dispatcher's search. The next setter or execute
 * rebuilds Parameters by cloning the parameters of the newest dispatcher that is no longer
 * processing, so each request starts from the one before it. nextPage and prevPage read the page
 * info of the last response, move the page number and execute again.
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.NormalQueryListener;
import com.ellaza.android.query.QueryResponseListener;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.service.QueryServiceI;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 请求
 */
public class NormalQueryRequest extends
		BaseRequest<NormalQueryResponse> implements Serializable {
	/**
	 * Search-type tags that the setters below add to Parameters; getSearchTypeStr joins them with
	 * '|'.
	 */
	private static final String SEARCH_FROM_SUGGEST = "from_suggest";
	public static final String SEARCH_FROM_DISTRIBUTION = "from_distribution";
	private static final String SEARCH_FROM_CORRECTION = "from_correction";
	private static final String SEARCH_FROM_KEYWORD = "for_keywords";
	private static final String SEARCH_FROM_ROUND = "for_around";
	public static final String SEARCH_FROM_IMPORTANT_JUMP = "from_important_jump";
	public static final String SEARCH_FROM_DISTRIBUTION_JUMP = "from_distribution_jump";
	private static final String SEARCH_NORMAL = "normal";
	
	/**
	 * Visitor-source codes passed through setVisitorSrc; Parameters starts with
	 * VISITOR_SRC_DEFAULT.
	 */
	public static final String VISITOR_SRC_SEARCH_CENTER    = "1010";
	public static final String VISITOR_SRC_SEARCH_NEARBY_QUICK_TYPE = "1030";
	public final static String VISITOR_SRC_SEARCH_NEARBY_KEYWORD = "1031";
	public final static String VISITOR_SRC_SEARCH_HOME = "2010";
	public final static String VISITOR_SRC_SEARCH_COMPANY = "2020";
	public final static String VISITOR_SRC_SEARCH_START = "2110";
	public final static String VISITOR_SRC_SEARCH_END = "2120";
	public final static String VISITOR_SRC_SEARCH_APPROACH = "2130";
	public final static String VISITOR_SRC_SEARCH_NEARBY_PARK = "10010";  // 停车场
	public final static String VISITOR_SRC_DEFAULT = "-1";
	/** 搜索请求参数 */
	private Parameters parameters;
	/**
	 * Package-private and may be null; in this class it is read only by clearSearchResult.
	 */
	QueryServiceI keywordPoiSearch;
	private boolean executing;
	/**
	 * Decides which parameter slot execute fills on the dispatcher and the online flag that
	 * getParameters stamps on Parameters.
	 */
	private NetMode netMode = NetMode.ONLINE_FIRST;
	/**
	 * Passed to each new dispatcher through setParticipating.
	 */
	private boolean allowParticipate = true;
	/** 上一次请求进行的请求 */
	private NormalQueryResponse lastResponse;
	/** 请求历史 */
	private Map<Parameters, NormalQueryResponse> historyResponse;
	/**
	 * Dispatchers in the order they were created, newest last. getParameters reuses only entries
	 * whose processing is disabled, and getCurrentExecutor looks only at the newest one.
	 */
	private List<NormalQueryDispatcher> queryExecutorList;
	private List<SortOrFilter> sortOrFilters;
	private Point locationPoint;

	public NormalQueryRequest(Context context) {
		super(context);
		// The cache is keyed by Parameters through its equals and hashCode, and nothing in this
		// class removes entries from it.
		historyResponse = new HashMap<Parameters, NormalQueryResponse>();
		queryExecutorList = new ArrayList<NormalQueryDispatcher>();
		setServiceName("search");
	}

	void setSortOrFilters(List<SortOrFilter> sortOrFilters) {
		this.sortOrFilters = sortOrFilters;
	}
	
	List<SortOrFilter> getSortOrFilters() {
		return sortOrFilters;
	}
	
  /**
   * Each setter goes through getParameters, so a setter called after execute first clones the
   * previous request's parameters and then changes that copy.
   */
  public void setTypeId(String typeId) {
		getParameters().setTypeId(typeId);
	}
	
	public void setKeywords(String keywords) {
		getParameters().setKeywords(keywords);
	}
	
	public void setOfflineDataVersion(int offlineDataVersion) {
		getParameters().setOfflineDataVersion(offlineDataVersion);
	}
	
	public void setCity(String city) {
		getParameters().setCity(city);
	}
	
	public void setUseLocation(boolean use) {
		getParameters().setUseLocation(use);
	}
	
	public void setPageSize(int pageSize) {
		getParameters().setPageSize(pageSize);
	}
	
	public void setPageNum(int pageNum) {
		getParameters().setPageNum(pageNum);
	}
	
	public void setRelationDeep(int deep){
		getParameters().setRelationDeep(deep);
	}
	
	public void setVisitorSrc(String visitorSrc){
		getParameters().setVisitorSrc(visitorSrc);
	}

  @Deprecated
	public void setLocation(Point p) {
		getParameters().setLocation(p);
	}

  public void setSearchPoint(Point p) {
	  setLocation(p);
  }

  public NetMode getNetMode() {
		return netMode;
	}

	public void setNetMode(NetMode netMode) {
		// This one logs at level 3, while the other query logs here use level 2.
		if (Log.isLoggable(LogTag.QUERY, 3)) {
			Log.i(LogTag.QUERY, " -->> , this = " + this + ", netMode = " + netMode);
		}
		this.netMode = netMode;
	}

	/**
	 * 缓存历史请求
	 */
	void cacheHistoryResponse(Parameters parameters, NormalQueryResponse response) {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(
					LogTag.QUERY, " -->> 搜索成功后添加缓存：" +
					(parameters != null ? parameters.isOnline() : "," + (response != null ? response.isOnline() : ""))
				);
		}
		// The key is safe from later setters, because getParameters edits a fresh clone and never
		// this object.
		this.historyResponse.put(parameters, response);
	}

	public boolean isAllowParticipate() {
		return allowParticipate;
	}

	public void setAllowParticipate(boolean allowParticipate) {
		this.allowParticipate = allowParticipate;
	}

	/**
	 * 查询下一页
	 */
	public void nextPage() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> 执行下一页搜索");
		}
		NormalQueryResponse lastResponse = getLastResponse();
		if (lastResponse != null) {
			PageNumInfo pageInfo = lastResponse.getPageNumInfo();
			if (pageInfo != null) {
				int pageNum = pageInfo.getPageNum();
				int pageCount = pageInfo.getPageCount();
				// Steps forward only from a valid page that is not the last one. For example, page
				// 2 of 5 runs page 3, and page 5 of 5 does nothing.
				if (pageNum > 0 && pageNum < pageCount) {
					Parameters parameters = getParameters();
					parameters.setPageNum(pageNum + 1);			
					this.execute();
				}
			}
		}
	}

	/**
	 * 查询上一页
	 */
	public void prevPage() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> 执行上一页搜索");
		}
		NormalQueryResponse lastResponse = getLastResponse();
		if (lastResponse != null) {
			PageNumInfo pageNumInfo = lastResponse.getPageNumInfo();
			if (pageNumInfo != null) {
				int pageNum = pageNumInfo.getPageNum();
				int pageCount = pageNumInfo.getPageCount();
				// Steps back only from page 2 or higher. For example, page 1 does nothing and page
				// 4 of 4 runs page 3.
				if (pageNum > 1 && pageNum <= pageCount) {
					Parameters parameters = getParameters();
					parameters.setPageNum(pageNum - 1);
					this.execute();
				}
			}
		}
	}

	/**
	 * 选择排序过滤选项
	 */
	public void selectSortOrFilterOption(SortOrFilterOption sortOrFilterOption) {
		getParameters().putSortOrFilterOption(sortOrFilterOption);
	}

	/**
	 * 取消搜索
	 */
	public void cancel() {
		NormalQueryDispatcher executor = getCurrentExecutor();
		// Acts only on the newest dispatcher while it is still processing. It is removed so that
		// getParameters cannot pick it up later, while finished dispatchers stay in the list as
		// parameter sources.
		if (executor != null && executor.isProcessEnabled()) {
			executor.setProcessEnabled(false);
			queryExecutorList.remove(executor);
		}
	}

	/**
	 * 获取上一此的请求
	 */
	private NormalQueryResponse getLastResponse() {
		return lastResponse;
	}

	/**
	 * 设置上一此的请求
	 */
	public void setLastResponse(NormalQueryResponse lastResponse) {
		this.lastResponse = lastResponse;
	}

	@Override
	public void execute() {
		// 提供一次给上层修改参数的机会
		QueryResponseListener queryListener = getQueryListener();
		if (queryListener instanceof NormalQueryListener) {
			NormalQueryListener normalQueryListener = (NormalQueryListener) queryListener;
			normalQueryListener.onRequestPrepared(this);
		}
		Parameters parameters = getParameters();
		
		NormalQueryDispatcher currentExecutor = new NormalQueryDispatcher(this);
		currentExecutor.setNetMode(netMode);
		// Any other NetMode leaves both parameter slots empty on the dispatcher.
		switch (netMode) {
		case ONLINE_FIRST:
			currentExecutor.setOnlineParams(parameters);
			break;
		case OFFLINE_FIRST:
			currentExecutor.setOfflineParams(parameters);
			break;
		default:
			break;
		}
		currentExecutor.setParticipating(allowParticipate);
		// On a cache hit the listener gets the stored response at once. The dispatcher is still
		// recorded but disabled, so its parameters seed the next getParameters.
		if (historyResponse.containsKey(parameters)) {
			NormalQueryResponse response = historyResponse.get(parameters);
			getQueryListener().onResponse(response);
			setLastResponse(response);
			setParameters(null);
			currentExecutor.setProcessEnabled(false);
			queryExecutorList.add(currentExecutor);
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, "缓存数据 -->> parameters online:" + parameters.isOnline());
			}
		} else {
			// Cleared before the search starts, so any later setter builds a new clone and the
			// dispatcher keeps its own copy unchanged.
			setParameters(null);
			queryExecutorList.add(currentExecutor);
			currentExecutor.search();
		}
	}

	/**
	 * 将NetMode、上一次的请求、和下一次的请求组合成查询参数
	 */
	private Parameters getParameters() {
		// Built lazily. The loop walks the dispatchers from newest to oldest, and the first one no
		// longer processing supplies a clone of its parameters for the current mode.
		if (parameters == null) {
			Parameters parameters = null;
			int size = queryExecutorList.size();
			ListIterator<NormalQueryDispatcher> listIterator = queryExecutorList.listIterator(size);
			while (listIterator.hasPrevious()) {
				NormalQueryDispatcher previous = listIterator.previous();
				if (!previous.isProcessEnabled()) {
					switch (netMode) {
						case ONLINE_FIRST:
							if (previous.getOnlineParams() != null) {
								// If that slot is empty, the other mode's parameters are cloned
								// and the page is reset to 1. For example, a run at offline page 3
								// followed by a switch to ONLINE_FIRST gives online page 1.
								parameters = (Parameters) previous.getOnlineParams().clone();
							} else {
								parameters = (Parameters) previous.getOfflineParams().clone();
								parameters.setPageNum(1);
							}
							parameters.setOnline(true);
							break;
						case OFFLINE_FIRST:
							if (previous.getOfflineParams() != null) {
								parameters = (Parameters) previous.getOfflineParams().clone();
							} else {
								parameters = (Parameters) previous.getOnlineParams().clone();
								parameters.setPageNum(1);
							}
							parameters.setOnline(false);
							break;
						// An unknown mode sets null and leaves the loop, so the check below
						// creates fresh Parameters.
						default:parameters = null;	break;
					}
					setParameters(parameters);
					break;
				}
			}
			// No earlier finished dispatcher, so the search starts from defaults, with page 1.
			if (this.parameters == null) {
				parameters = new Parameters();
				parameters.setOnline(netMode == NetMode.ONLINE_FIRST);
				setParameters(parameters);
			}
		}
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> parameters = " + parameters + ", inonline = " + parameters.isOnline());
		}
		// The flag is set again on every call, so a setNetMode between edits still takes effect.
		parameters.setOnline(netMode == NetMode.ONLINE_FIRST);
		return parameters;
	}

	/**
	 * 设置搜索请求的参数
	 * <p>
	 * 参数从上一次请求改变而来
	 */
	private void setParameters(Parameters parameters) {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> parameters = " + parameters);
		}
		this.parameters = parameters;
	}

	/**
	 * 获取当前请求线程
	 */
	public NormalQueryDispatcher getCurrentExecutor() {
		// Returns the newest dispatcher only while it is still processing; an older one that is
		// still processing is not returned.
		int size = queryExecutorList.size();
		if (size != 0) {
			NormalQueryDispatcher executor = queryExecutorList.get(size - 1);
			if (executor != null && executor.isProcessEnabled()) {
				return executor;
			}
		}
		return null;
	}
	
	/**
	 * Returns the newest dispatcher and throws if it is still processing; returns null for an
	 * empty list.
	 */
	private NormalQueryDispatcher getLastExecutor() {
		int size = queryExecutorList.size();
		if (size != 0) {
			NormalQueryDispatcher executor = queryExecutorList.get(size - 1);
			if (executor != null) {
				if (executor.isProcessEnabled()) {
					throw new RuntimeException("last executor is executing!");
				}
				return executor;
			}
		}
		return null;
	}
	
	/**
	 * The exception is thrown only when level-2 query logging is enabled; otherwise the check does
	 * nothing.
	 */
	private void checkExecuting() {
		NormalQueryDispatcher currentExecutor = getCurrentExecutor();
		if (currentExecutor != null && currentExecutor.isProcessEnabled()) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				throw new RuntimeException("current executor is executing, can't set property value");
			}
		}
	}
	
	/** 更正搜索 */
	public void setCorrection(String keywords) {
		// The correction tag stays in the clone-copied tag set, so later requests built from this
		// one still carry it.
		getParameters().setKeywords(keywords);
		getParameters().addSearchType(SEARCH_FROM_CORRECTION);
	}
	
	/** 回归/重点跳转 */
	public void setBackCity(String cityName) {
		getParameters().setCity(cityName);
		getParameters().addSearchType(SEARCH_FROM_IMPORTANT_JUMP);
		// Sends false for key_for_search_put_city; the city-distribution overloads send true.
		putCallerParam("key_for_search_put_city", false);
	}

	/**
	 * 设置分布筛选
	 */
	public void setDistribution(CityDistribution distribution) {
		setCity(distribution.getName());
		getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
		putCallerParam("key_for_search_put_city", true);
	}

	/**
	 * Unlike the other two overloads, this one does not set key_for_search_put_city.
	 */
	public void setDistribution(DistrictDistribution distribution) {
		setCity(distribution.getName());
		getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
	}

	public void setDistribution(SimpleCity district) {
		setCity(district.getSimpleName());
		putCallerParam("key_for_search_put_city", true);
		getParameters().addSearchType(SEARCH_FROM_DISTRIBUTION);
	}

	public void setSuggest(String suggest) {
		setKeywords(suggest);
		getParameters().addSearchType(SEARCH_FROM_SUGGEST);
	}

	public void userNearby() {
		getParameters().addSearchType(SEARCH_FROM_ROUND);
	}
	
	public void useKeyword() {
		getParameters().addSearchType(SEARCH_FROM_KEYWORD);
	}
	
	public Point getLocationPoint() {
		Point achorPoint = getParameters().getAchorPoint();
		// The anchor is used only when it is set and both coordinates are at least 0. For example,
		// an anchor of (-1, 5) falls back to the location.
		if (achorPoint == null || achorPoint.x < 0 || achorPoint.y < 0) {
			achorPoint = getParameters().getLocation();
		}
		return achorPoint;
	}
	
	public void setLocationPoint(Point point) {
		getParameters().setAchorPoint(point);
	}
	
	public void setZoom(float zoom) {
		getParameters().setZoom(zoom);
	}

	public void setArea(RectF rect) {
		getParameters().setArea(rect);
	}

  public RectF getArea() {
    return getParameters().getArea();
  }
	/**
	 * 新的查询不需要之前的查询的结果时调用
	 */
	public void clearSearchResult() {
		// Does nothing when no search service has been assigned.
		if (keywordPoiSearch != null) {
			keywordPoiSearch.clearResult();
		}
	}
	
	/**
	 * <code>Parameters</code>实现了Cloneable接口
	 */
	public static class Parameters implements Serializable, Cloneable {
		/** 关键字 */
		@QueryParam(name = "keywords", encode = true, required = false)
		private String keywords;
		/** 城市/区/县 */
		@QueryParam(name = "city", encode = true, required = false)
		private String city;
		/** 坐标 */
		@QueryParam(name = "location", required = false)
		private Point location;
		/** 页码 */
		@QueryParam(name = "page_num")
		private int pageNum = 1;
		/** 每页数量 */
		@QueryParam(name = "page_size")
		private int pageSize;
		/** 定位点 */
		private Point achorPoint;
		/** 查询类型 */
		private String typeId;
		/** 是否使用本地坐标 */
		private boolean useLocation = false;
		/** 是否联网 */
		private boolean isOnline = true;
		/** 离线数据包版本 */
		private int offlineDataVersion = Integer.MIN_VALUE;
		/** 搜索类型，如：回归（from_important_jump）、分布跳转（from_distribution）等 */
		private Set<String> searchTypeCache = new HashSet<String>();
		/** 已选择的过滤排序的选项 */
		private Map<String, SortOrFilterOption> selectOptions = new HashMap<String, SortOrFilterOption>();
		/**
		 * zoom, area, achorPoint, typeId's siblings useLocation, offlineDataVersion, relationDeep
		 * and visitorSrc are left out of equals and hashCode. Requests that differ only in these
		 * share one cache entry in historyResponse.
		 */
		private float zoom;
		private RectF area;
		/** 关系深度 */
		private int relationDeep;
		/** 搜索来源 */
		private String visitorSrc = VISITOR_SRC_DEFAULT;
		
		public int getRelationDeep() {
			return relationDeep;
		}

		public void setRelationDeep(int relationDeep) {
			this.relationDeep = relationDeep;
		}

		public boolean isUseLocation() {
			return useLocation;
		}

		public void setUseLocation(boolean useLocation) {
			this.useLocation = useLocation;
		}

		public RectF getArea() {
			return area;
		}

		public void setArea(RectF area) {
			this.area = area;
		}

		public float getZoom() {
			return zoom;
		}

		public void setZoom(float zoom) {
			this.zoom = zoom;
		}

		public int getOfflineDataVersion() {
			return offlineDataVersion;
		}
		
		public void setOfflineDataVersion(int offlineDataVersion) {
			this.offlineDataVersion = offlineDataVersion;
		}

		public String getVisitorSrc() {
			return visitorSrc;
		}
		
		public void setVisitorSrc(String visitorSrc) {
			this.visitorSrc = visitorSrc;
		}
		
		public Map<String, SortOrFilterOption> getSelectOptions() {
			return selectOptions;
		}

		public void putSortOrFilterOption(SortOrFilterOption sortOrFilterOption) {
			// Keyed by the option's parameter name, so choosing another option of the same sort or
			// filter replaces the earlier choice.
			this.selectOptions.put(sortOrFilterOption.getSortOrFilter().getParamName(), sortOrFilterOption);
		}

		public String getTypeId() {
			return typeId;
		}

		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public Point getLocation() {
			return location;
		}

		public void setLocation(Point location) {
			this.location = location;
		}

		public Point getAchorPoint() {
			return achorPoint;
		}

		public void setAchorPoint(Point achorPoint) {
			this.achorPoint = achorPoint;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public boolean isOnline() {
			return isOnline;
		}

		public void setOnline(boolean isOnline) {
			this.isOnline = isOnline;
		}

		/** 请求类型，如：回归 */
		public void addSearchType(String searchType) {
			// Null and blank tags are ignored, and a repeated tag is stored once because the cache
			// is a set.
			if (searchType != null && !searchType.trim().equals("")) {
				searchTypeCache.add(searchType);
			}
		}
		
		private void removeSearchType(String searchType) {
			searchTypeCache.remove(searchType);
		}
		
		public Set<String> getSearchType() {
			return searchTypeCache;
		}
		
		public String getSearchTypeStr() throws UnsupportedEncodingException {
			String searchTypeStr = null;
			// Returns null when there are no tags. Otherwise the tags are joined with '|', in the
			// set's iteration order; for example, two tags a and b give "a|b" or "b|a".
			if (searchTypeCache.size() != 0) {
				StringBuilder builder = new StringBuilder();
				for (Iterator<String> iterator = searchTypeCache.iterator(); iterator.hasNext();) {
					String type = iterator.next();
					builder.append(type + "|");
				}
				builder.deleteCharAt(builder.length() - 1);//去掉末尾的|
				searchTypeStr = builder.toString();
			}
			return searchTypeStr;
		}
		
		public boolean isNearby () {
			return searchTypeCache.contains(SEARCH_FROM_ROUND);
		}

		@Override
		protected Object clone() {
			Parameters parameters = null;
			try {
				// This is a shallow copy that then takes its own location, tag set and option map.
				// area, achorPoint and the option objects are still shared with the original. The
				// catch branch cannot run, because the class implements Cloneable.
				parameters = (Parameters) super.clone();
				parameters.location = this.location != null ? new Point(this.location) : null;
				parameters.searchTypeCache = new HashSet<String>(searchTypeCache);
				parameters.selectOptions = new HashMap<String, SortOrFilterOption>(selectOptions);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return parameters;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Parameters that = (Parameters) o;

			// Equality covers isOnline, pageNum, pageSize, typeId, keywords, city, location,
			// search tags and selected options. This is the identity used by the response cache.
			if (isOnline != that.isOnline) return false;
			if (pageNum != that.pageNum) return false;
			if (pageSize != that.pageSize) return false;
			if (typeId != null ? !typeId.equals(that.typeId) : that.typeId != null)
				return false;
			if (keywords != null ? !keywords.equals(that.keywords) : that.keywords != null)
				return false;
			if (city != null ? !city.equals(that.city) : that.city != null)
				return false;
			if (location != null ? !location.equals(that.location) : that.location != null)
				return false;
			if (searchTypeCache != null ? !searchTypeCache.equals(that.searchTypeCache) : that.searchTypeCache != null)
				return false;
			return !(selectOptions != null ? !selectOptions.equals(that.selectOptions) : that.selectOptions != null);
		}

		@Override
		public int hashCode() {
			// Built from the same fields as equals, so the two must be changed together to keep
			// cache lookups working.
			int result = isOnline ? 1 : 0;
			result = 31 * result + (typeId != null ? typeId.hashCode() : 0);
			result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
			result = 31 * result + (city != null ? city.hashCode() : 0);
			result = 31 * result + (location != null ? location.hashCode() : 0);
			result = 31 * result + pageNum;
			result = 31 * result + pageSize;
			result = 31 * result + (searchTypeCache != null ? searchTypeCache.hashCode() : 0);
			result = 31 * result + (selectOptions != null ? selectOptions.hashCode() : 0);
			return result;
		}

		@Override
		public String toString() {
			// Used in the query logs, and it includes fields that equals ignores.
			return "Parameters{" +
					"isOnline=" + isOnline +
					", typeId='" + typeId + '\'' +
					", offlineDataVersion=" + offlineDataVersion +
					", keywords='" + keywords + '\'' +
					", city='" + city + '\'' +
					", location=" + location +
					", pageNum=" + pageNum +
					", pageSize=" + pageSize +
					", searchTypeCache=" + searchTypeCache +
					", selectOptions=" + selectOptions +
					", achorPoint=" + achorPoint +
					", visitorSrc='" + visitorSrc + '\'' +
					'}';
		}
	}
}
