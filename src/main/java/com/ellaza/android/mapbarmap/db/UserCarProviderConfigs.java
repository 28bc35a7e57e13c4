/*
 * Collects the names the provider and its helper share: the authority, the whole-table uri, and in
 * UserCar the car table's column names, default sort column and MIME strings.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 用户车辆配置相关参数
 *
 */

public class UserCarProviderConfigs {

	/**
	 * The provider's matcher registers both of its paths under this authority, and resolvers route
	 * content uris by it.
	 */
	public static final String AUTHORITY = "com.ellaza.navipreview.mapbarmap.db.UserCarProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/usercar");

	/**
	 * 用户车
	 */
	public static class UserCar implements BaseColumns {

        /**
         * 车牌号
         */
		public static final String CAR_PLATE_NUM = "carplatenum";
        /**
         * 车辆图标
         */
        public static final String CAR_PIC = "carpic";
        /**
         * 车辆类型
         */
		public static final String CAR_TYPE = "cartype";

		/**
         * 车辆动力类型
         */
		public static final String CAR_DYNAMIC_TYPE = "cardynamictype";

		/**
         * 是否是常用车
         */
		public static final String COMMON_CAR = "commoncar";

		/**
         * 原始车牌号
         */
		public static final String CAR_ORIGINAL = "caroriginal";

		/**
         * 默认排序
         */
		public static final String DEFAULT_SORT_ORDER = "_id";

		/**
         * 查询多条记录的MIME
         */
		public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.usercaritems";

		/**
         * 查询一条记录的MIME
         */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.usercaritem";

	}
}
