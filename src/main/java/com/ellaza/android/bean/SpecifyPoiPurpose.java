/*
 * Enumerates the purposes a picked POI can serve from the search results; each constant overrides
 * the two abstract methods to give that button's label text and drawable resource id, so callers
 * read both from the constant instead of a lookup table.
 */
package com.ellaza.android.bean;

import com.ellaza.navipreview.R;

public enum SpecifyPoiPurpose {
	/** 设置起点 */
	ORIGIN {
		@Override
		public String getSearchResultButtonName() {
			return "设置起点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			// Icon ids come from the app's generated R class.
			return R.drawable.ico_search_btns_start;
		}
	},
	/** 设置终点 */
	TERMINAL {
		@Override
		public String getSearchResultButtonName() {
			return "设置终点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_end;
		}
	},
	/** 设置途经点 */
	VIA1 {
		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_line_add;
		}
	},
	/** 设置途经点 */
	VIA2 {
		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_line_add;
		}
	},
	/** 设置途经点 */
	VIA3 {
		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_line_add;
		}
	},
	/** 继续导航 */
	NAVI {
		@Override
		public String getSearchResultButtonName() {
			return "继续导航";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_con_navi_rotate;
		}
	},
	/** 设置家 */
	HOME {
		@Override
		public String getSearchResultButtonName() {
			return "设置家";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_home;
		}
	},
	/** 设置公司 */
	COMPANY {
		@Override
		public String getSearchResultButtonName() {
			return "设置公司";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_inc;
		}
	},
	/** 设置途经点和终点 */
	VIAS_AND_END {
		@Override
		public String getSearchResultButtonName() {
			return "设置途经点";
		}

		@Override
		public int getSearchResultButtonIcon() {
			return R.drawable.ico_search_btns_waypoint;
		}
	};
	
	/**
	 * 获取搜索结果界面传出button的名字
	 */
	public abstract String getSearchResultButtonName();
	
	/**
	 * 获取搜索页面button的图标
	 */
	public abstract int getSearchResultButtonIcon();
}
