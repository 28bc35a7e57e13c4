/*
 * Turns one reverse-geocode result for a map point into Poi fields. fillPoi creates a Poi at the
 * point when none is given, then sets its name, address and city from private helpers, each of
 * which returns null when there is no result data. Without data only the city is found, through a
 * region lookup by position.
 */
package com.ellaza.android.query.inverse;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.geocode.InverseGeocodeData;
import com.ellaza.mapdal.WorldManager;

public class InversePoiBuilder {
	private final Point point;
	private final InverseGeocodeData data;

	public InversePoiBuilder(Point point, InverseGeocodeData property) {
		this.point = point;
		this.data = property;
	}

	/**
	 * @return 反编译后的相对信息
	 */
	public InverseGeocodeData getData() {
		return data;
	}

	@NonNull
	public Point getPoint() {
		return point;
	}

	/**
	 * <b>描述</b>：获取附近方位，无反查数据时为 null
	 * 
	 * @return
	 */
	@Nullable
	private String describeDistance() {
		String distance = null;
		if (data != null) {
			// Direction and distance are measured from the result's own position to the queried
			// point.
			Point dataPoint = new Point(data.getPoint().x, data.getPoint().y);
			Point mapPoint = getPoint();
			distance = GISUtils.describeDirectionAndDistance(dataPoint, mapPoint, 10,
					GISUtils.DistanceUnit.CN, "");
		}
		return distance;
	}

	@Nullable
	private String getName() {
		String name = null;
		if (data != null) {
			name = data.getName();
		}
		return name;
	}

	@Nullable
	private String buildPoiName() {
		String result = null;
		if (data != null) {
			String name = getName();
			// An empty or blank name becomes "", so the result is then just the distance text.
			result = (StringUtil.isEmptyWithTrim(name) ? "" : name) + describeDistance();
		}
		return result;
	}

	@Nullable
	private String buildAddress() {
		String result = null;
		if (data != null) {
			// Prefers the full address. If it is missing, falls back to city plus road name with a
			// blank city dropped, and with neither returns null.
			if (!StringUtil.isNull(data.getAddress())) {
				result = data.getAddress();
			} else if (!StringUtil.isNull(data.getRoadName())) {
				String city = data.getCity();
				result = (StringUtil.isEmptyWithTrim(city) ? "" : city) + data.getRoadName();
			}
		}
		return result;
	}

	@Nullable
	private String resolveAddress() {
		String result = buildAddress();
		if (StringUtil.isNull(result)) {
			result = null;
		}
		if (Log.isLoggable(LogTag.INVERSE, 3)) {
			Log.i(LogTag.INVERSE, " -->> , result = " + result);
		}
		return result;
	}

	@Nullable
	private String resolveCity() {
		String result = null;
		if (data != null) {
			result = data.getCity();
		} else {
			// Without result data the city name comes from WorldManager, looked up by the queried
			// point.
			result = WorldManager.getInstance().getRegionNameByPosition(getPoint(), 1);
		}

		if (Log.isLoggable(LogTag.INVERSE, 3)) {
			Log.i(LogTag.INVERSE, " -->> , result = " + result);
		}
		return result;
	}

	@Nullable
	private Point getDataPoint() {
		Point result = null;
		if (data != null) {
			result = data.getPoint();
		}
		return result;
	}

	@Nullable
	private Point getNavPoint() {
		Point result = null;
		if (data != null) {
			result = data.getNavPoint();
		}
		return result;
	}

	/**
	 * <b>描述</b>：新建 Poi 并填充反查数据
	 * 
	 * @return 提取数据到Poi 中
	 */
	public Poi build() {
		return fillPoi(null);
	}

	/**
	 * <b>描述</b>：填充已存在Poi，如果 Poi 为 null 则重新创建
	 * @return 填充后的 Poi
	 */
	public Poi fillPoi(Poi buildPoi) {
		if (buildPoi == null) {
			buildPoi = new Poi();
			buildPoi.setPoint(getPoint());
		}
		// The name is replaced only when Poi.isMapCenter accepts this Poi; any other Poi keeps its
		// name.
		if (Poi.isMapCenter(buildPoi)) {
			buildPoi.setName(buildPoiName());
		}
		// resolveAddress runs twice here, rebuilding and logging the address each time.
		if (!StringUtil.isEmpty(resolveAddress())) {
			buildPoi.setAddress(resolveAddress());
		}
		// An existing city is kept, and only an empty one is filled.
		if (StringUtil.isEmpty(buildPoi.getCity())) {
			buildPoi.setCity(resolveCity());
		}
		return buildPoi;
	}
}
