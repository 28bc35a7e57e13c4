/*
 * Maps six-digit province-level administrative codes to one-character abbreviations. The private
 * constructor fills the table once, and a lazily created singleton shares it; callers look up one
 * abbreviation by code or read them all, and nothing changes the table after construction.
 */
package com.ellaza.android.query.controller;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: AdminShortNameTable.java</p>
 * <p>Description: 行政区划码-行政区划名字的简写列表</p>
 *
 */
public class AdminShortNameTable {
	
	

	/**
	 * Keys are province-level codes only, e.g. 440000 for 广东, so a city-level code such as 440100
	 * finds no entry here.
	 */
	private Map<Integer, String> shortNames = new HashMap<Integer, String>();
	
	private AdminShortNameTable() {
		initTable();
	}
	
	
	
	private void initTable() {
		shortNames.put(110000,"京");  // 北京
		shortNames.put(310000,"沪");  // 上海
		shortNames.put(120000,"津");  //天津
		shortNames.put(500000,"渝");  //重庆
		shortNames.put(130000,"冀");  //河北
		shortNames.put(140000,"晋");  //山西
		shortNames.put(150000,"蒙");  //内蒙古
		shortNames.put(210000,"辽");  //辽宁
		shortNames.put(220000,"吉");  //吉林
		shortNames.put(230000,"黑");  //黑龙江
		shortNames.put(320000,"苏");  //江苏
		shortNames.put(330000,"浙");  //浙江
		shortNames.put(340000,"皖");  //安徽
		shortNames.put(350000,"闽");  //福建
		shortNames.put(360000,"赣");  //江西
		shortNames.put(370000,"鲁");  //山东
		shortNames.put(410000,"豫");  //河南
		shortNames.put(420000,"鄂");  //湖北
		shortNames.put(430000,"湘");  //湖南
		shortNames.put(440000,"粤");  //广东
		shortNames.put(450000,"桂");  //广西
		shortNames.put(460000,"琼");  //海南
		shortNames.put(510000,"川");  //四川
		shortNames.put(520000,"贵");  //贵州
		shortNames.put(530000,"云");  //云南
		shortNames.put(540000,"藏");  //西藏
		shortNames.put(610000,"陕");  //陕西
		shortNames.put(620000,"甘");  //甘肃
		shortNames.put(630000,"青");  //青海
		shortNames.put(640000,"宁");  //宁夏
		shortNames.put(650000,"新");  //新疆
	}
	
	/**
	 * Returns the HashMap's live values view, in no set order.
	 */
	public Collection<String> getShortNames() {
		return shortNames.values();
	}
	/**
	 * Returns null for any code not in the table.
	 */
	public String getShortName(int adminCode) {
		return shortNames.get(adminCode);
	}
	
	
	/**
	 * The holder class is loaded on the first getInstance call, so the table is built once without
	 * explicit locking.
	 */
	private static final class AdminShortNameTableHolder {
		private static final AdminShortNameTable INSTANCE = new AdminShortNameTable();
	}
	
	public static AdminShortNameTable getInstance() {
		return AdminShortNameTableHolder.INSTANCE;
	}

}
