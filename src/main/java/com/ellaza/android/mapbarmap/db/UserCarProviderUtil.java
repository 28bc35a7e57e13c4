package com.ellaza.android.mapbarmap.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.List;
import java.util.ArrayList;

/**
 * 用户车操作封装类
 *
 */

public class UserCarProviderUtil {

	/**
	 * 将用户车辆存入数据库
     *
     * @param mContext   AppContext
     * @param userCarbean 车辆
     * @return 是否插入成功
	 */
	public static boolean insert(Context mContext, UserCarBean userCarbean) {
		// carpic is not written here, so a new row has no picture until an update sets one.
		ContentValues values = new ContentValues();
		values.put(UserCarProviderConfigs.UserCar.CAR_PLATE_NUM,
				userCarbean.getCarPlateNum());
		values.put(UserCarProviderConfigs.UserCar.CAR_TYPE,
				userCarbean.getCarType());
        values.put(UserCarProviderConfigs.UserCar.CAR_DYNAMIC_TYPE,
                userCarbean.getCarDynamicType());
        // Stored as 1 or 0 in the integer commoncar column; parsing reads any nonzero value back
        // as true.
        values.put(UserCarProviderConfigs.UserCar.COMMON_CAR,
                userCarbean.isCommonlyCar() ? 1 : 0);
        values.put(UserCarProviderConfigs.UserCar.CAR_ORIGINAL,
                userCarbean.getCarOriginal());
		ContentResolver resolver = mContext.getApplicationContext()
				.getContentResolver();
		Uri insert = resolver.insert(UserCarProviderConfigs.CONTENT_URI, values);
		// The provider returns null when the row is rejected, so false means nothing was stored.
		return insert != null;
	}

	/**
	 * (删除一条记录) 以车牌号为主键
     *
     * @param mContext   AppContext
     * @param userCarbean 车辆
     * @return 删除的成功的车辆数
	 */
	public static int delete(Context mContext, UserCarBean userCarbean) {
        int count = 0;
		// A null context, or a plate that is null, empty or only spaces (e.g. "  " trimming to
		// length 0), returns 0 without a provider call.
		if (mContext == null || userCarbean.getCarPlateNum() == null
				|| userCarbean.getCarPlateNum().trim().length() == 0) {
            return count;
        }
        Uri uriDelete = getURI(userCarbean.getCarPlateNum());
        if (uriDelete != null) {
            // The provider matches the segment against carplatenum, so every row with that plate
            // is removed and their count returned.
            count = mContext.getContentResolver().delete(uriDelete, null, null);
		}
        return count;
	}

	/**
	 * 根据关键字生成uri, 关键字为空时返回全部记录的uri
     *
     * @param keyWords 关键字
     * @return uri
	 */
	private static Uri getURI(String keyWords) {
		Uri uri = null;
		// Non-null keys, even empty ones, become one more path segment; getURI returns null only
		// if building that uri throws.
		if (keyWords == null) {
			uri = UserCarProviderConfigs.CONTENT_URI;
		} else {
			try {
				uri = Uri.withAppendedPath(
						UserCarProviderConfigs.CONTENT_URI, keyWords);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uri;
	}

	/**
	 * 按条件查询车辆
	 */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
	public static List<UserCarBean> getDataBySelection(Context mContext,
			String selection) {
		List<UserCarBean> list = null;
		// Returns null, not an empty list, when the context is null or no row matches.
		if (mContext == null) {
			return list;
		}
		Cursor cursor = null;
		try {
			// The selection goes in raw with no arguments, so the caller must write any values
			// into it.
			cursor = mContext.getContentResolver().query(
					UserCarProviderConfigs.CONTENT_URI, null, selection, null,
					UserCarProviderConfigs.UserCar.DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.getCount() > 0) {

				list = new ArrayList<>(cursor.getCount());
				// The getCount check keeps this do-while off an empty cursor, and moveToFirst puts
				// it on the first row, which the body reads before moveToNext advances. Parsing
				// always succeeds, so each row becomes one bean.
				cursor.moveToFirst();
				do {
					UserCarBean bean = new UserCarBean();
					boolean success = parseData2UserCarbean(cursor, bean);
                    if (success) {
						list.add(bean);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 将当前账号下的车牌号查询出来
     *
     * @param mContext AppContext
     * @return List<UserCarBean>
	 */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
	public static List<UserCarBean> getAll(Context mContext) {
		List<UserCarBean> list;
		if (mContext == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					UserCarProviderConfigs.CONTENT_URI, null, null, null,
					UserCarProviderConfigs.UserCar.DEFAULT_SORT_ORDER);
			// Like getDataBySelection with no selection: every row sorted by _id, or null for an
			// empty table.
			if (cursor != null && cursor.getCount() > 0) {

				list = new ArrayList<>(cursor.getCount());
				cursor.moveToFirst();
				do {
					UserCarBean bean = new UserCarBean();
					boolean success = parseData2UserCarbean(cursor, bean);
					if (success) {
						list.add(bean);
					}
				} while (cursor.moveToNext());
			} else {
				list = null;
			}
		} finally {
            if (cursor != null) {
                cursor.close();
            }
		}
		return list;
	}
	/**
	 * 解析cursor中的车辆数据
	 */
	private static boolean parseData2UserCarbean(Cursor cursor,
			UserCarBean bean) {
		// Columns are found by name, which works because both queries pass a null projection;
		// carpic is not read back.
		bean.setCarPlateNum(cursor.getString(cursor
				.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_PLATE_NUM)));
		bean.setCarDynamicType(cursor
				.getString(cursor
						.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_DYNAMIC_TYPE)));
		bean.setCarType(cursor.getString(cursor
				.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_TYPE)));
		bean.setCommonlyCar(cursor.getInt(cursor
                .getColumnIndex(UserCarProviderConfigs.UserCar.COMMON_CAR)) != 0);
		bean.setCarOriginal(cursor.getString(cursor
				.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_ORIGINAL)));
		return true;
	}

	/**
	 * 修改
     *
     * @param mContext  Context
     * @param userCarbean 车辆
     * @return 修改数量
	 */
	public static int update(Context mContext, UserCarBean userCarbean) {
		int count = 0;
		if (mContext != null && userCarbean.getCarOriginal() != null) {
			// A null original plate would give the collection uri, whose update uses a null
			// selection, so such a car is skipped and 0 is returned.
			Uri uriUpdate = getURI(userCarbean.getCarOriginal());
			if (uriUpdate != null) {
				ContentValues values = new ContentValues();
				// With original plate A1 and new plate B2, the uri ends in A1, and the row whose
				// caroriginal is A1 gets carplatenum B2.
				boolean success = parseUserCarBean2Cursor(userCarbean, values);
				if (success) {
					count = mContext.getContentResolver().update(uriUpdate,
							values, null, null);
				}
			}
		}
		return count;
	}

	/**
	 * 将车辆数据填入ContentValues
	 */
	private static boolean parseUserCarBean2Cursor(UserCarBean userCarbean,
			ContentValues values) {
		values.put(UserCarProviderConfigs.UserCar.CAR_PLATE_NUM,
				userCarbean.getCarPlateNum());
		values.put(UserCarProviderConfigs.UserCar.CAR_DYNAMIC_TYPE,
				userCarbean.getCarDynamicType());
		values.put(UserCarProviderConfigs.UserCar.CAR_TYPE,
				userCarbean.getCarType());
		// A null picture is left out so the stored one is kept.
		if (userCarbean.getCarPic() != null) {
			values.put(UserCarProviderConfigs.UserCar.CAR_PIC,
					userCarbean.getCarPic());
		}
		values.put(UserCarProviderConfigs.UserCar.COMMON_CAR,
				userCarbean.isCommonlyCar() ? 1 : 0);
		values.put(UserCarProviderConfigs.UserCar.CAR_ORIGINAL,
				userCarbean.getCarOriginal());
		return true;
	}

	/**
	 * 判断常用车是否已经设置
     *
     * @return 是否已设置
	 */
	public static boolean isCommonCarSet() {
		// Returns true at the first car flagged as common; a null or empty list from getAll gives
		// false.
		List<UserCarBean> userCarBeans = UserCarProviderUtil
				.getAll(GlobalUtil.getContext());
		if (userCarBeans == null || userCarBeans.size() == 0) {
			return false;
		}
        for (UserCarBean userCarBean : userCarBeans) {
            if (userCarBean.isCommonlyCar()) {
                return true;
            }
        }
		return false;
	}
}
