/*
 * Reads cities from the world data and turns each WmrObject into a PoiCity carrying its
 * abbreviation. A singleton holds the top-level list, built once from the children of the world
 * root. Keyword search and child listing build fresh PoiCity objects on every call.
 */
package com.ellaza.android.query.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Title: CityQuery.java</p>
 * <p>Description:  城市查询类</p>
 *
 */
public class CityQuery {
	
	private static String[] letters = { "A", "B", "C", "D", "E", "F",
		"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
		"S", "T", "U", "V", "W", "X", "Y", "Z" };

	private volatile List<PoiCity> cities;

	private CityQuery() {
	}

	private static final class CityQueryHolder {
		private static final CityQuery INSTANCE = new CityQuery();
	}

	public static CityQuery getInstance() {
		return CityQueryHolder.INSTANCE;
	}

	
	/**
	 * 将查询到的对象转换为PoiCITY对象
	 * @param obj : WmrObject对象
	 * @return PoiCity : 
	 */
	public static PoiCity toPoiCity(WmrObject obj) {
		// Copies id, admin code, Chinese name, position, level and special-admin flag. The
		// abbreviation is looked up by the object's own code, so any object whose code is not
		// province-level gets null here.
		PoiCity city = new PoiCity();
		city.setId(obj.getId());
		int admiCode = obj.getAdminCode();
		city.setAdminCode(admiCode);
		city.setName(obj.chsName);
		city.setPoint(obj.pos);
		city.setLevel(obj.level);
		city.setSpecialAdmin(obj.specialAdmin);
		city.setShortName(AdminShortNameTable.getInstance().getShortName(admiCode));
		return city;
	}

	/**
	 * 按关键字查询
	 * @param keyword 输入的关键字
	 * @return 返回的查询列表
	 */
	public  List<PoiCity> searchByKeyword(String keyword) {
		List<PoiCity> cities = new ArrayList<PoiCity>();
		// Each returned id becomes one PoiCity, in the order returned; an empty array yields an
		// empty list.
		int[] queryByKeyword = WorldManager.getInstance().queryByKeywordOrPY(0, keyword,100,8);
		for (int i = 0 ; i < queryByKeyword.length ;i++) {
			WmrObject wmrObj = new WmrObject(queryByKeyword[i]);
			PoiCity city = toPoiCity(wmrObj);
			cities.add(city);
		}
		return cities;
	}

	public List<PoiCity> getAllCities() {
		// Double-checked locking: the volatile field lets other threads see the list only after it
		// is fully assigned, and the inner check stops a second build.
		if (cities == null) {
			synchronized (this) {
				if (cities == null) {
					cities = getChildCities(WorldManager.getInstance().getRoot());
				}
			}
		}
		return cities;
	}

	/**
	 * 获取某个城市的所有的子城市。
	 *@param cityID 城市的ID
	 */
	List<PoiCity> getChildCities(int cityID) {
		List<PoiCity> cities = new ArrayList<PoiCity>();
		if (Log.isLoggable(LogTag.CITY_DEBUG, 1)) {
			Log.v(LogTag.CITY_DEBUG," -->> , cityID = " + cityID);
		}
		// -1 marks no object and yields an empty list.
		if (cityID != -1) {
			WmrObject wmrObjP;
			// Walks from the first child through each next sibling until an id of -1 ends the
			// chain.
			for (int id = new WmrObject(cityID).getFirstChildIdWithVirtualNode(false); id != -1; 
					id = wmrObjP.getNextSiblingId()) {
				wmrObjP = new WmrObject(id);
				PoiCity poiCity = toPoiCity(wmrObjP);
				cities.add(poiCity);
			}
		}
		return cities;
	}

	
}
