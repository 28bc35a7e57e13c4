// Stand-in for the native engine's administrative region tree: a small built-in table
// (id 0 is the root; coordinates are degrees times 100000; level 1 province, 2 city).
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class WorldManager {
	static class Region {
		int parent, level, adminCode;
		String name, pinyin;
		Rect area;
		boolean special;
		Region(int parent, int level, int adminCode, String name, String pinyin, Rect area, boolean special) {
			this.parent = parent; this.level = level; this.adminCode = adminCode;
			this.name = name; this.pinyin = pinyin; this.area = area; this.special = special;
		}
	}
	private static final WorldManager INSTANCE = new WorldManager();
	private final Region[] regions = {
		new Region(-1, 0, 100000, "中国", "zhongguo", new Rect(7300000, 1800000, 13500000, 5400000), false),
		new Region(0, 1, 110000, "北京市", "beijing", new Rect(11540000, 3940000, 11750000, 4110000), true),
		new Region(0, 1, 310000, "上海市", "shanghai", new Rect(12085000, 3067000, 12220000, 3188000), true),
		new Region(0, 1, 440000, "广东省", "guangdong", new Rect(10960000, 2020000, 11730000, 2550000), false),
		new Region(3, 2, 440100, "广州市", "guangzhou", new Rect(11295000, 2290000, 11405000, 2395000), false),
		new Region(3, 2, 440300, "深圳市", "shenzhen", new Rect(11375000, 2240000, 11465000, 2287000), false),
		new Region(0, 1, 120000, "天津市", "tianjin", new Rect(11670000, 3855000, 11805000, 4025000), true),
	};

	public static WorldManager getInstance() { return INSTANCE; }

	Region region(int id) { return id >= 0 && id < regions.length ? regions[id] : null; }

	/** The first child of parent after the child "after" (-1 for the first), or -1. */
	int next(int parent, int after) {
		for (int i = after + 1; i < regions.length; i++) {
			if (regions[i].parent == parent) return i;
		}
		return -1;
	}

	public int getRoot() { return 0; }
	public int getNaviDataGeneration() { return 3; }

	public int getIdByAdminCode(int adminCode) {
		for (int i = 0; i < regions.length; i++) {
			if (regions[i].adminCode == adminCode) return i;
		}
		return -1;
	}

	/** The smallest region holding the point, or -1. */
	public int getIdByPosition(Point p) {
		int best = -1;
		for (int i = 0; i < regions.length; i++) {
			if (regions[i].area.contains(p.x, p.y) && (best < 0 || regions[i].level > regions[best].level)) best = i;
		}
		return best;
	}

	/** Name of the region at the given level (or the deepest one above it) holding the point. */
	public String getRegionNameByPosition(Point p, int level) {
		int id = getIdByPosition(p);
		while (id > 0 && regions[id].level > level) id = regions[id].parent;
		return id < 0 ? "" : regions[id].name;
	}

	/** Names from province down to the given level, e.g. "广东省广州市". */
	public String getCompleteRegionName(Point p, int level) {
		String s = "";
		for (int id = getIdByPosition(p); id > 0; id = regions[id].parent) {
			if (regions[id].level <= level) s = regions[id].name + s;
		}
		return s;
	}

	/** Ids under parent whose name or pinyin contains the keyword, at most max of them. */
	public int[] queryByKeywordOrPY(int parent, String keyword, int max, int levels) {
		ArrayList<Integer> found = new ArrayList<Integer>();
		if (keyword == null) return new int[0];
		String k = keyword.toLowerCase();
		for (int i = 1; i < regions.length && found.size() < max; i++) {
			boolean under = false;
			for (int id = regions[i].parent; id >= 0; id = regions[id].parent) under |= id == parent;
			if (under && (regions[i].name.contains(keyword) || regions[i].pinyin.startsWith(k))) found.add(i);
		}
		int[] r = new int[found.size()];
		for (int i = 0; i < r.length; i++) r[i] = found.get(i);
		return r;
	}
}
