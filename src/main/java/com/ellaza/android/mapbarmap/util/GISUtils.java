package com.ellaza.android.mapbarmap.util;

import android.graphics.Point;
import android.location.Location;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

/**
 * 提供周边市场公共地理信息方面的方法。
 */
public class GISUtils {
	/* *************************************常量********************* */

	/**
	 * 距离显示单位。
	 * 
	 * <br>Distance display unit.
	 */
	public enum DistanceUnit {
		/** 中国 <br>China */
		CN {
			// These values are the unit codes passed to NaviCoreUtil.distance2String. Changing
			// them changes how the engine formats the distance.
			@Override
			int toEngineValue() {
				return 1;
			}
		},
		/** 美国英里 <br>US miles */
		EN {
			@Override
			int toEngineValue() {
				return 3;
			}
		},
		/** 实际不转换 <br>Do not actually converted */
		NONE {
			@Override
			int toEngineValue() {
				return 0;
			}
		};
		abstract int toEngineValue();
	}

	/* ******************************************************* */

	/**
	 * 对长度及方向信息进行格式化。
	 * <p>
	 * <b>坐标类型：用户的GPS坐标
	 * 
	 * @param first
	 *            起点。
	 * @param second
	 *            终点。
	 * @param minNum
	 *            数据最小显示值。如果距离不大于此值，则返回<code>approx</code>代替信息。
	 * @param unit
	 *            显示单位。
	 * @param approx
	 *            距离足够近时显示的字符串，近似值。应为整段句子，以供在中文环境时提高可读性。
	 * @return String 格式化好的数据。
	 *         <li>
	 */
	public static String describeDirectionAndDistance(Point first,
			Point second, int minNum, DistanceUnit unit, String approx) {

		int distance = GISUtils.calculateDistance(second, first);

		// The comparison is strict, so a distance equal to minNum still returns approx.
		if (distance > minNum) {
			return GISUtils.calculateDirection(first, second)
					+ formatDistance(distance, unit);
		} else {
			return approx;
		}
	}

	/**
	 * 获取与两点之间距离信息。
	 * <p>
	 * <b>坐标类型：用户的GPS坐标
	 * 
	 * @param start
	 *            开始点。
	 * @param target
	 *            目标点。
	 * @param minNum
	 *            数据最小显示值。如果距离不大于此值，则返回“附近”。
	 * @param unit
	 *            显示单位。
	 * @return String 格式化好的数据。
	 *         <li>
	 */
	public static String describeDistance(Point start, Point target,
			int minNum, DistanceUnit unit) {
		// NOTE: 近似值写死。

		int gap = calculateDistance(target, start);

		// This is inclusive: a gap equal to minNum gives "附近".
		if (gap <= minNum) {
			return "附近";
		}

		StringBuilder sb = new StringBuilder();
		sb.append("距您");
		sb.append(formatDistance(gap, unit));
		return sb.toString();
	}

	/**
	 * 格式化距离显示。
	 * <p>
	 * 例如：当unit为{@link GISUtils.DistanceUnit#EN}时，给出4539时，有:
	 * "2.82英里"
	 * 
	 * @param num
	 *            距离数据，单位米。
	 * @param unit
	 *            显示单位。
	 * @return String 格式化好的距离数据。
	 *         <li>
	 */
	public static String formatDistance(int num, DistanceUnit unit) {

		return NaviCoreUtil.distance2String(num, unit.toEngineValue(), true).distanceString;
	}

	/**
	 * 格式化距离显示。距离不大于<code>max</code>时返回“附近”。
	 * 
	 * @param num
	 *            距离数据，单位米。
	 * @param max
	 *            显示“附近”的最大距离
	 * @param unit
	 *            显示单位。
	 * @return String 格式化好的距离数据。
	 *         <li>
	 */
	public static String formatDistance(int num, int max, DistanceUnit unit) {
		return num <= max ? "附近"
				: NaviCoreUtil.distance2String(num, unit.toEngineValue(), true).distanceString;
	}

	/**
	 * 获取与另一点的相对方向。
	 * <p>
	 * <b>方向为：北、东北、西、西南…、东南、东
	 * 
	 * @param start
	 *            开始点。<br>
	 *            Start point.
	 * @param target
	 *            目标点。<br>
	 *            Destination.
	 * @return String 描述方位的字符串。<br>
	 *         A string direction descriptions.
	 */
	public static String calculateDirection(Point start, Point target) {
		String rel = "";
		// A null point gives an empty string rather than an exception. Only the 8-direction names
		// are used here.
		if (start == null || target == null) {
			return rel;
		}
		double degree = calculateAngel(start, target);
		rel = agl2Str(degree, false);

		return rel;
	}

	/**
	 * 将角度转换为方向描述。
	 * 
	 * @param degree
	 *            角度
	 * @param is16Center
	 *            是否是16方向
	 * @return
	 */
	public static String agl2Str(double degree, boolean is16Center) {

		// Only one 360 is added, so inputs below -360 stay negative. An angle of exactly 360 is
		// kept and maps to north. Example: -30 becomes 330, which is 西北 in 8 directions.
		if (degree < 0) {
			degree += 360;
		}

		if (degree > 360) {
			degree = degree % 360;
		}

		// gapp is half a sector. With 11.25 the sectors are 22.5° wide (16 directions); with 22.5
		// they are 45° wide (8 directions).
		return is16Center ? agl2Str16(degree, 11.25) : agl2Str8(degree, 22.5);
	}

	/**
	 * 16方向 方向为：北、东北、西、西南…、东南、东 共16个方向，其中正北、正东、正南、正西不分在内
	 * 
	 * @param angle
	 *            ： 角度值(以正北为0左旋)
	 * @param gapp
	 *            基础单位
	 * @return String 描述方位的字符串。<br>
	 *         A string direction descriptions.
	 */
	private static String agl2Str16(double angle, double gapp) {
		String title = "北";
		// 北
		if (angle < gapp || angle > 360 - gapp) {
			title = "北";
		} else if (angle >= gapp && angle <= gapp * 3) {
			// 北偏东
			title = "北偏东";
		} else if (angle > gapp * 3 && angle < gapp * 5) {
			// 东北
			title = "东北";
		} else if (angle >= gapp * 5 && angle <= gapp * 7) {
			// 东偏北
			title = "东偏北";
		} else if (angle > gapp * 7 && angle < gapp * 9) {
			// 东
			title = "东";
		} else if (angle >= gapp * 9 && angle <= gapp * 11) {
			// 东偏南
			title = "东偏南";
		} else if (angle > gapp * 11 && angle < gapp * 13) {
			// 东南
			title = "东南";
		} else if (angle >= gapp * 13 && angle < gapp * 15) {
			// 南偏东
			title = "南偏东";
		} else if (angle >= gapp * 15 && angle <= gapp * 17) {
			// 南
			title = "南";
		} else if (angle > gapp * 17 && angle < gapp * 19) {
			// 南偏西
			title = "南偏西";
		} else if (angle >= gapp * 19 && angle <= gapp * 21) {
			// 西南
			title = "西南";
		} else if (angle > gapp * 21 && angle < gapp * 23) {
			// 西偏南
			title = "西偏南";
		} else if (angle >= gapp * 23 && angle < gapp * 25) {
			// 西
			title = "西";
		} else if (angle >= gapp * 25 && angle <= gapp * 27) {
			// 西偏北
			title = "西偏北";
		} else if (angle > gapp * 27 && angle < gapp * 29) {
			// 西北
			title = "西北";
		} else if (angle >= gapp * 29 && angle < gapp * 31) {
			// 北偏西
			title = "北偏西";
		} else {
			// 北
			title = "北";
		}

		return title;
	}

	/**
	 * 8方向 方向为：北、东北、西、西南…、东南、东、正北、正东、正南、正西
	 * 
	 * @param angle
	 *            ： 角度值(以正北为0左旋)
	 * @param gapp
	 *            基础单位
	 * @return String 描述方位的字符串。<br>
	 *         A string direction descriptions.
	 */
	private static String agl2Str8(double angle, double gapp) {
		String title = "北";
		// 北
		if (angle < gapp || angle > 360 - gapp) {
			title = "北";
		} else if (angle >= gapp && angle <= gapp * 3) {
			// 东北
			title = "东北";
		} else if (angle > gapp * 3 && angle < gapp * 5) {
			// 东
			title = "东";
		} else if (angle >= gapp * 5 && angle <= gapp * 7) {
			// 东南
			title = "东南";
		} else if (angle > gapp * 7 && angle < gapp * 9) {
			// 南
			title = "南";
		} else if (angle >= gapp * 9 && angle <= gapp * 11) {
			// 西南
			title = "西南";
		} else if (angle > gapp * 11 && angle < gapp * 13) {
			// 西
			title = "西";
		} else {
			// 西北
			title = "西北";
		}

		return title;
	}

	/**
	 * 计算指定两点之间的方向。<br>
	 * 角度以经纬度轴为方向，经度为X轴，纬度为y轴。 <br>
	 * The angle direction of the two points. The angle in the direction of the latitude and longitude axis, the longitude as the X-axis, latitude as the Y axis.
	 * 
	 * @param start
	 *            开始点。<br>
	 *            The start point.
	 * @param target
	 *            与之比较的点。<br>
	 *            Compared point.
	 * @return double 方向角度。<br>
	 *         Direction.
	 */
	public static double calculateAngel(Point start, Point target) {

		// Point coordinates are degrees times 100000 (see castToInt). For example, 11639700
		// becomes 116.397.
		double fx = start.x / 100000d;
		double fy = start.y / 100000d;

		double sx = target.x / 100000d;
		double sy = target.y / 100000d;

		if (fx == sx && fy == sy) {
			// Identical points give 0, the same value as due north.
			return 0.0d;
		}

		if (sx == fx) {
			// Angles run clockwise from north: east is 90, south 180, west 270. A point due north
			// returns 360, not 0.
			return sy > fy ? 360.0d : 180.0d;
		} else if (sy == fy) {
			return sx > fx ? 90.0d : 270.0d;
		} else {

			// 其他情况用余弦定理，
			kmPerDegreeX = distanceOfSphere(fx, fy, fx + 1, fy)
					/ cosineElevation;

			// These give km per degree at the start point, so the east and north offsets are
			// compared in the same unit. cosineElevation is only set at its declaration.
			kmPerDegreeY = distanceOfSphere(fx, fy, fx, fy + 1)
					/ cosineElevation;

			// 所有边要乘以其对应倍数.
			double eastKm = Math.abs(sx - fx) * kmPerDegreeX;
			double northKm = Math.abs(sy - fy) * kmPerDegreeY;


			// atan(east/north) is the angle from north. The quadrant checks map it onto 0..360.
			// Example: equal east and south offsets give atan(1)=45, and 180-45 = 135.
			double angelFinal = Math.toDegrees(Math.atan(eastKm / northKm));
			if (sx > fx && sy > fy)
				return angelFinal;
			if (sx < fx && sy > fy)
				return 360 - angelFinal;
			if (sx < fx && sy < fy)
				return 180 + angelFinal;
			if (sx > fx && sy < fy)
				return 180 - angelFinal;
			return angelFinal;
		}
	}

	
	/** 地球半径 */
	public static double RADIUS = 6371.004;
	/** 中间参数:每经度 */
	private static double kmPerDegreeX = 0.0;
	/** 中间参数:每纬度 */
	private static double kmPerDegreeY = 0.0;
	private static double cosineElevation = 1.0;

	public GISUtils() {
		super();
	}

	/**
	 * 球面上两点距离。
	 * <p>
	 * Spherical distance between two points.
	 * <p>
	 * 注意：纬度到极点为90°，经度为180°。
	 * <p>
	 * Note: latitude to the pole<90° longitude<180°.
	 * 
	 * @param longitudeA
	 *            Point1's longitude.
	 * @param latitudeA
	 *            Point1's latitude.
	 * @param longitudeB
	 *            Point2's longitude.
	 * @param latitudeB
	 *            Point2's latitude.
	 * @return double the distance.
	 */
	public static double distanceOfSphere(double longitudeA, double latitudeA,
			double longitudeB, double latitudeB) {

		double ALon, ALat, BLon, BLat;

		// 经度使用弧度表示，ALon,BLon经度为[-PI,PI]，ALat,BLat纬度为[-PI/2,PI/2]
		ALon = Math.toRadians(longitudeA);
		ALat = Math.toRadians(latitudeA);
		BLon = Math.toRadians(longitudeB);
		BLat = Math.toRadians(latitudeB);

		// This is the spherical law of cosines with RADIUS in km, so the result is in km. One
		// degree of latitude gives about 111.19.
		return RADIUS
				* Math.acos(Math.cos(ALat) * Math.cos(BLat) * Math.cos(BLon - ALon)
						+ Math.sin(ALat) * Math.sin(BLat));
	}

	/**
	 * 格式化距离显示。
	 * <p>
	 * 例如：当unit为{@link GISUtils.DistanceUnit#EN}时，给出4539时，
	 * <p>
	 * 当needUnit为True时，有: "2.82英里"<br>
	 * 当needUnit为false时，有:"2.82"<br>
	 * 
	 * @param num
	 *            距离数据，单位米。
	 * @param unit
	 *            显示单位。
	 * @param needUnit
	 *            是否需要显示单位
	 * @return String 格式化好的距离数据。
	 *         <li>
	 */
	public static String formatDistance(int num, DistanceUnit unit,boolean needUnit) {

		return NaviCoreUtil.distance2String(num, unit.toEngineValue(), needUnit).distanceString;

	}	

	/**
	 * 根据点计算两点间的距离。单位为米。 <br>
	 * Calculate the distance between two points. The unit is meters.
	 * 
	 * @param start
	 *            开始点。<br>
	 *            The start point.
	 * @param target
	 *            与之比较的点。<br>
	 *            Compared point.
	 * @return int 距离。单位为米。<br>
	 *         Distance.The unit is meters.
	 *         <li>
	 */
	public static int calculateDistance(Point start, Point target) {

		return NaviCoreUtil.distance(start, target);
	}

	/**
	 * 转成02点。
	 * 
	 * @param p
	 * @return
	 */
	public static Point getPoint02(Point p) {		
		return NaviCoreUtil.encryptPoint(p);
	}

	/**
	 * 转成02点。
	 * 
	 * @param l
	 *            Location对象。
	 * @return 最新拷贝的Location对象。
	 */
	public static Location getLocation02(Location l) {
		Point from = new Point();
		locationToPoint(l, from);
		Point to = getPoint02(from);

		// The copy keeps every other field of l; only longitude and latitude are replaced.
		Location tar = new Location(l);
		pointToLocation(to, tar);

		return tar;
	}

	public static void locationToPoint(Location location, Point point) {
		locationToPoint(location.getLongitude(), location.getLatitude(), point);
	}

	/**
	 * 将经纬度数据转换为安卓Point形式的点。<br>
	 * 
	 * @param longitude
	 *            经度。
	 * @param latitude
	 *            纬度。
	 * @param point
	 *            接收返回的结果。
	 */
	public static void locationToPoint(double longitude, double latitude,
			Point point) {
		point.set(castToInt(longitude), castToInt(latitude));
	}

	/**
	 * 将经纬度的位置数据转换为Point形式的点。<br>
	 * 
	 * @param location
	 *            位置。
	 * @param point
	 *            接收返回的结果。
	 */
	public static void locationToPoint(Location location, NdsPoint point) {
		point.set(location.getLongitude(), location.getLatitude());
	}

	/**
	 * 将安卓Point形式的点转为Location形式。<br>
	 * 
	 * @param point
	 *            点。
	 * @param location
	 *            接收返回的结果。
	 */
	public static void pointToLocation(Point point, Location location) {
		location.setLongitude(castToLatLon(point.x));
		location.setLatitude(castToLatLon(point.y));
	}

	/**
	 * 将Point形式的点转为Location形式。<br>
	 * 
	 * @param point
	 *            点。
	 * @param location
	 *            接收返回的结果。
	 */
	public static void pointToLocation(NdsPoint point, Location location) {
		pointToLocation(point.toPoint(), location);
	}

	/**
	 * 向上转型为整型。<br>
	 * 
	 * @param num
	 *            要转的数值。
	 * @return 经过转型为整形的数值。
	 */

	public static int castToInt(String num) {
		return NumberUtils.floatingNumToInt(num, 5);
	}

	public static int castToInt(double num) {
		// The cast truncates toward zero. 116.397 gives 11639700, and digits beyond five decimals
		// are dropped.
		return (int) (num * 100000);
	}

	/**
	 * 向下转型为经纬度。<br>
	 * 
	 * @param num
	 *            要转的数值。
	 * @return 经过转型为经纬度的数值。
	 */
	public static double castToLatLon(int num) {
		// This is the inverse of castToInt(double): 11639700 becomes 116.397.
		return num / 100000.0;
	}
	
	/**
	 * 是否显示地图中心点坐标
	 * @param description 地图中心点描述
	 * @param address 地址简称
	 * @return
	 */
	public static boolean isWorldCenter(String description,String address) {
		// Returns true only for that exact description together with an empty address.
		if ("地图中心点".equals(description) && StringUtil.isEmpty(address)) {
			return true ;
		}
		return false; 
	}
	
	/**
	 * 地图方位角转换为汽车方位角
	 * @param angle 地图方位角值
	 * @return 汽车方位角
	 */
	public static float map2Car(float angle) {
		// Converts a clockwise-from-north angle to one counterclockwise from east: 0 gives 90, 90
		// gives 0, 180 gives 270. Java's % keeps the sign, so 500 gives -50.
		return (450 - angle) % 360;
	}
	public static float calAngle(Point start, Point end) {
		return NaviCoreUtil.angle(start, end);
	}
}
