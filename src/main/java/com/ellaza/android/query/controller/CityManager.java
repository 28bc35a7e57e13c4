/*
 * Loads the administrative division tree once, when the class is first used, into lookup maps, and
 * answers city questions from those maps or from the world data. Construction pulls the top-level
 * regions from CityQuery and gives each region and its direct children the region's abbreviation.
 * It then indexes them by admin code, by name and by owning region; a special-admin region maps to
 * itself. Other methods sort city lists with the Chinese collator, trim names by suffix, and
 * resolve map points to a city, a region name or bounds through WorldManager.
 */
package com.ellaza.android.query.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.StreamUtils;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CityManager {
	
	/** 无效的ID */
	public static final int NO_ID = -1;
	
	public static final String[] SPECIAL_CITIES = {"北京", "上海","重庆","天津"};
	
	/**
	 * Created eagerly when the class initializes, so initData and its world-data queries run at
	 * that moment, before the first getInstance returns.
	 */
	private static CityManager INSTANCE = new CityManager();
	
	private WorldManager worldManager = WorldManager.getInstance();
	
	/** 省份列表 */
	private List<PoiCity> provinces;
	
	private WeakGenericListeners listeners = new WeakGenericListeners();
	
	private PoiCity currentCity;
	
	/** 保存所有的城市对应的省份信息 */
	private Map<PoiCity,PoiCity> provinceOfCity = new HashMap<PoiCity, PoiCity>();
	/** 城市的行政区划码到城市的映射 */
	private Map<Integer,PoiCity> cityByAdminCode = new HashMap<Integer, PoiCity>();
	/** 城市的名称到城市的映射 */
	private Map<String,PoiCity> cityByName = new HashMap<String, PoiCity>();
	
	/** 省份 与所有的子城市列表 */
	private Map<PoiCity, List<PoiCity>> citiesByProvince = new HashMap<PoiCity, List<PoiCity>>(34);
	
	private CityManager() {
		initData();
	}
	
	/**
	 * Does work only when CITY logging at level 2 is enabled. It then writes four reports to the
	 * log, the console and text files in external storage: the regions, template lines for the
	 * abbreviation table, each region with its children, and children whose own name finds nothing
	 * in searchCities.
	 */
	private void dumpDebugInfo() {

		if (Log.isLoggable(LogTag.CITY, 2)) {
			StringBuilder sb = new StringBuilder(" -->> 省份列表(provinces):\n");
			for (PoiCity city : provinces) {
				sb.append(city).append("\n");
			}
			Log.d(LogTag.CITY, sb.toString());
			LogUtil.printConsole(sb.toString());
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(),"provinces.txt"));
		}
		
		if (Log.isLoggable(LogTag.CITY, 2)) {
			StringBuilder sb = new StringBuilder("帮助生成代码：\n--------------------------------\n");
			for (PoiCity city : provinces) {
				sb.append("adminCodeToShort.put(")
				.append(city.getAdminCode()).append(",\"\");  // ")
				.append(city.getName()).append("\n");
			}
			sb.append("---------------------------------------------\n");
			Log.d(LogTag.CITY, sb.toString());
			LogUtil.printConsole(sb.toString());
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(),"code.txt"));
		}
		
		if (Log.isLoggable(LogTag.CITY, 2)) {
			StringBuilder sb = new StringBuilder(" -->> 城市列表（cityToPro）：\n");
			for (PoiCity city : provinces) {
				sb.append(city.toString()).append("\n");
				// initData stores a list for every region in provinces, so this lookup finds the
				// children loaded for that region.
				List<PoiCity> cities = citiesByProvince.get(city);
				for (PoiCity inn : cities) {
					sb.append("------").append(inn).append("\n");
				}
			}
			Log.d(LogTag.CITY, sb.toString());
			LogUtil.printConsole(sb.toString());
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(),"cityToPro.txt"));
		}
		
		if (Log.isLoggable(LogTag.CITY, 2)) {
			StringBuilder sb = new StringBuilder(" -->> 无法搜索的城市:\n");
			for (PoiCity city : provinces) {
				sb.append(city.toString()).append("\n");
				List<PoiCity> cities = citiesByProvince.get(city);
				for (PoiCity inn : cities) {
					List<PoiCity> cityList = searchCities(inn.getName());
					if (cityList == null || cityList.size() == 0) {
						sb.append("------").append(inn).append("\n");
					}
					
				}
			}
			String all = sb.toString();
			Log.d(LogTag.CITY, all);
			LogUtil.printConsole(all);
			StreamUtils.writeStringToFile(sb.toString(), new File(Environment.getExternalStorageDirectory(),"noSearch.txt"));
		}
		
		
	}
	
	public static CityManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 格式化城市名称，存在的后缀有：市、盟、地区、自治州、自治县、林区、特别行政区
	 * @param cityName 原始的城市名称
	 * @return 格式化后的名称
	 */
	public static String formatCityName(@NonNull String cityName) {
		String str = cityName;
		// The 市 and 盟 checks come first and drop one character, e.g. "广州市" becomes "广州".
		if (cityName.endsWith("市")
				|| cityName.endsWith("盟")) {
			
			str = cityName.substring(0, cityName.length() - 1);
		
		} else if (cityName.endsWith("自治州") || cityName.endsWith("自治县")) {
			// The part before 自治州 or 自治县 varies in length, so the kept prefix length depends on
			// how the name starts: 4 characters for the four listed names, 3 for 黔西南 and 黔东南,
			// otherwise 2, e.g. "延边朝鲜族自治州" becomes "延边".
			if (cityName.startsWith("西双版纳") ||
					cityName.startsWith("博尔塔拉") ||cityName.startsWith("巴音郭楞") || cityName.startsWith("克孜勒苏")) {
				str = cityName.substring(0, 4);
			} else if (cityName.startsWith("黔西南") || cityName.startsWith("黔东南")) {
				str = cityName.substring(0, 3);
			} else {
				str = cityName.substring(0, 2);
			}
		} else if ((cityName.endsWith("地区") || cityName.endsWith("林区"))) {
			// Drops the two-character suffix, e.g. "大兴安岭地区" becomes "大兴安岭" and "神农架林区" becomes
			// "神农架".
			str = cityName.substring(0, cityName.length() - 2);
		} else if (cityName.endsWith("特别行政区") ) {
			// Keeps the first two characters, e.g. "香港特别行政区" becomes "香港"; a name with none of the
			// listed suffixes is returned unchanged.
			str = cityName.substring(0, 2);
		}
		if (Log.isLoggable(LogTag.CITY_DEBUG, 2)) {
			Log.d(LogTag.CITY_DEBUG," -->> 格式化城市：原始城市名称 = " + cityName + ",格式化后的城市名称：" + str);
		}
		return str;
	}
	
	public static class CityNoExistException extends Exception {

		CityNoExistException(String info) {
			super("城市信息不存在，Info = " + info);
		}
		
		CityNoExistException() {
			super("城市信息不存在");
		}
		
	}
	
	
	public static enum CityChangeType {
		CITY_CHANGE,
	}
	
	private void initData() {
		// getAllCities returns its cached list, so any later initData call works on the same
		// region objects.
		provinces = getCityQuery().getAllCities();
		for (PoiCity city : provinces) {
			// Null when the region's code is absent from the table; its children then also get
			// null.
			String shortName = AdminShortNameTable.getInstance().getShortName(city.getAdminCode());
			city.setShortName(shortName);
			
			List<PoiCity> cities = getCityQuery().getChildCities(city.getId());
			citiesByProvince.put(city, cities);
			cityByAdminCode.put(city.getAdminCode(), city);
			cityByName.put(city.getName(), city);
			for (PoiCity inner : cities) {
				inner.setShortName(shortName);
				// Children are stored after their region, so a child with the same name or admin
				// code as its region replaces the region in these maps.
				cityByName.put(inner.getName(), inner);
				cityByAdminCode.put(inner.getAdminCode(), inner);
			}
			// A special-admin region is recorded as its own province, and its children get no
			// province entry; for any other region, each child maps to that region.
			if (city.isSpecialAdmin()) {
				provinceOfCity.put(city, city);
			} else {
				for (PoiCity inner : cities) {
					provinceOfCity.put(inner, city);
				}
			}
		}
	}
	
	/**
	 * 根据城市名称得到城市所在的省份
	 * @param cityName 城市名称
	 * @return 省份名称
	 */
	public @Nullable String getProvinceName(String cityName) {
		String name = null;
		// Only the first search result is used. Search results are new objects built by toPoiCity,
		// not the ones stored by initData, so a hit in provinceOfCity depends on how PoiCity
		// defines equality.
		List<PoiCity> cities = searchCities(cityName);
		if (cities == null || cities.size() == 0) return null;
		PoiCity city = cities.get(0);
		PoiCity pro = provinceOfCity.get(city);
		if (pro != null) {
			name = pro.getName();
		}
		return name;
	}
	
	public List<PoiCity> getProvinces() {
		// Reloads only when the list is null or empty.
		if (provinces == null || provinces.size() == 0) {
			initData();
		}
		if (Log.isLoggable(LogTag.QUERY, 1)) {
			int size = provinces.size();
			Log.v(LogTag.QUERY, " -->> , provinces.size() = " + size);
		}
		return provinces;
	}
	
	public List<PoiCity> sortCities(List<PoiCity> cites) {
		// Only non-special entries are sorted by name; special-admin entries are placed around
		// them by id below.
		List<String> nameList = new ArrayList<String>();
		for (PoiCity city  : cites) {
			if(city.isSpecialAdmin()) continue;
			nameList.add(city.getName());
		}
		String[] strings = new String[nameList.size()];
		nameList.toArray(strings);
		Arrays.sort(strings, Collator.getInstance(Locale.CHINA));
		
		List<PoiCity> allCities = new ArrayList<PoiCity>();
		
		for (PoiCity city : cites) {
			// Special-admin entries with id below 100 go first, in input order. The
			// collator-sorted others follow, then special-admin entries with id above 3000.
			// Special-admin entries with ids from 100 to 3000 are not added.
			if (city.isSpecialAdmin() && city.getId() < 100) {
				allCities.add(city);
			}
		}
		
		for (int i = 0; i < strings.length; i++) {
			
			// Each sorted name takes the first city carrying that name, so two cities that share a
			// name both come out as that first city.
			for (PoiCity city : cites) {
				if (city.getName().equals(strings[i])) {
					allCities.add(city);
					break;
				}
			}
			
		}
		
		for (PoiCity city : cites) {
			if (city.isSpecialAdmin() && city.getId() > 3000 ) {
				allCities.add(city);
			}
		}
		
		return allCities;
	}
	
	/**
	 * 按名称对每个省份下的城市排序
	 * @param map 省份与子城市列表
	 * @return 排序后的映射
	 */
	public Map<PoiCity, List<PoiCity>> sortCityMap(Map<PoiCity, List<PoiCity>> map) {
		// Keeps every key and pairs it with a new list sorted by name with the Chinese collator;
		// the input map and its lists are left as they were.
		Map<PoiCity, List<PoiCity>> newMap = new HashMap<PoiCity, List<PoiCity>>(34);
		
		Collator instance = Collator.getInstance(Locale.CHINA);
		
		List<String> nameList = new ArrayList<String>();
		Set<Map.Entry<PoiCity, List<PoiCity>>> entrySet = map.entrySet();
		for (Map.Entry<PoiCity, List<PoiCity>> entry : entrySet) {
			PoiCity pro = entry.getKey();
			nameList.clear();
			// Every value must be an ArrayList, or this cast throws ClassCastException.
			ArrayList<PoiCity> cities = (ArrayList<PoiCity>) entry.getValue();
			
			for (PoiCity city  : cities) {
				nameList.add(city.getName());
			}
			String[] strings = new String[nameList.size()];
			nameList.toArray(strings);
			Arrays.sort(strings, instance);
			
			List<PoiCity> allCities = new ArrayList<PoiCity>();
			
			for (int i = 0; i < strings.length; i++) {
				
				for (PoiCity city : cities) {
					if (city.getName().equals(strings[i])) {
						allCities.add(city);
						break;
					}
				}
				
			}
			
			newMap.put(pro, allCities);
		}
		
		
		return newMap;
	}

	/**
	 * Returns the internal map itself, so a caller's changes affect later lookups in this class.
	 */
	public Map<PoiCity, List<PoiCity>> getCitiesByProvince() {
		return citiesByProvince;
	}
	
	private CityQuery cityQuery;
	
	public CityQuery getCityQuery() {
		// Created on first use; initData already reaches it through this getter during
		// construction.
		if (cityQuery == null) {
			cityQuery = CityQuery.getInstance();
		}
		return cityQuery;
	}

	public List<PoiCity> searchCities(String keyword) {
		return getCityQuery().searchByKeyword(keyword);
	}

	/**
	 *根据部分的名字查找相似的城市
	 * @param subName
	 * @return
	 */
	public PoiCity findCity(String subName) {
		// Scans only the top-level regions, in stored order; the first whose name contains
		// subName, or is contained in it, wins. An empty subName therefore matches the first
		// region.
		for (PoiCity city : provinces) {
			if(city.getName().contains(subName) || subName.contains(city.getName())) {
				return city;
			}
		}
		return null;
	}
	
	public int getCityIdByPosition(Point ptCenter) {
		return worldManager.getIdByPosition(ptCenter);
	}
	
	/**
	 * 根据地理坐标获得城市对象
	 * @param ptCenter
	 * @return
	 */
	public PoiCity getCityByPosition(Point ptCenter) throws CityNoExistException {
		// The point is resolved to an id, then to its world object; an id of NO_ID makes the
		// object invalid and raises CityNoExistException.
		int id = getCityIdByPosition(ptCenter);
		WmrObject wmrObj = new WmrObject(id);
		
		if (Log.isLoggable(LogTag.CITY_DEBUG, 2)) {
			Log.ds(LogTag.CITY_DEBUG, " -->> , id = " + id + ", wmrObj = " + wmrObj + ", point = " + ptCenter);
		}
		
		if (!isValid(wmrObj)) {
			throw new CityNoExistException();
		}
		
		// An object at level 3 is replaced by its parent before the special-admin check below.
		if (wmrObj.level == 3) {
			wmrObj = new WmrObject(wmrObj.getParentId());
		}
		
		if (Log.isLoggable(LogTag.CITY_DEBUG, 2)) {
			Log.ds(LogTag.CITY_DEBUG, " -->> , id = " + id + ", wmrObj = " + wmrObj + ", point = " + ptCenter);
		}
		
		// When the parent is valid and special-admin, the parent is returned instead, so a point
		// inside a municipality's child area resolves to the municipality.
		WmrObject parent = new WmrObject(wmrObj.getParentId());
		
		if (isValid(parent) && parent.specialAdmin) {
			wmrObj = parent;
		}
		
		PoiCity city = CityQuery.toPoiCity(wmrObj);

		if (Log.isLoggable(LogTag.CITY_DEBUG, 2)) {
			String str = " -->> poiCity = " + city + ",wmrObj = " + wmrObj;
			Log.d(LogTag.CITY_DEBUG, str);
			LogUtil.printConsole(str);
		}
		
		return city;
	}
	
	/**
	 * 根据行政区划码 获取其矩形的四点坐标，以经纬度形式返回，用;隔开
	 * @param adminCode
	 * @return
	 */
	public String getCityBounds(String adminCode) {
		String result = null;
		try {
			// A non-numeric code or any failure during lookup is caught here and leaves the result
			// null.
			int adcode = Integer.parseInt(adminCode);// int类型的行政区划码
			int id = worldManager.getIdByAdminCode(adcode);
			WmrObject wmrObject = new WmrObject(id);
			Rect area = wmrObject.area;
			// Area coordinates are scaled by 0.00001, e.g. a left of 11640000 becomes 116.4.
			float left = area.left * 0.00001f;
			float top = area.top * 0.00001f;
			float right = area.right * 0.00001f;
			float bottom = area.bottom * 0.00001f;
			// 顺时针 右上 右下 左下 左上
			String rightTop = right + "," + top;
			String rightBottom = right + "," + bottom;
			String leftBottom = left + "," + bottom;
			String leftTop = left + "," + top;
			// Joins the corners clockwise from right-top as
			// "right,top;right,bottom;left,bottom;left,top".
			result = rightTop + ";" + rightBottom + ";" + leftBottom + ";" + leftTop;
		} catch (Exception e) {
			
		}
		
		return result;
	}
	
	
	private boolean isValid(WmrObject obj) {
		// NO_ID (-1) is the id of a missing object.
		return obj != null && obj.getId() != NO_ID;
	}
	
	/**
	 *  获取某个点的所属城市
	 * @param ptCenter
	 * @return
	 */
	public String getRegionName(Point ptCenter) {
		// Passes level 1, the level this method uses for the owning city.
		return getRegionNameAtLevel(ptCenter,1);
	}
	
	/**获取某个点指定层级的区域名称
	 * @param level 层级
	 * @param ptCenter
	 * @return
	 */
	public String getRegionNameAtLevel(Point ptCenter,int level) {
		return worldManager.getCompleteRegionName(ptCenter, level);
	}
	
	public static boolean isSamePrefix(@NonNull String str1, @NonNull String str2) {
		// True when either string is a prefix of the other, e.g. "北京" and "北京市". An empty string
		// is a prefix of every string, so it matches anything.
		return str1.startsWith(str2) || str2.startsWith(str1);
	}
	
	
}
