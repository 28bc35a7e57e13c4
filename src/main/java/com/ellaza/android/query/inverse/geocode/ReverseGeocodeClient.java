/*
 * Runs a reverse-geocode lookup for one point through the engine's ReverseGeocoder, first against
 * offline data and, if requested, once more online after an offline failure. The shared
 * eventHandler turns a success event into InverseGeocodeData and reports it; on failure it either
 * starts the online retry or reports null. query sets point and retryOnline, which the handler
 * reads later, so a second query on the same client replaces them.
 */
package com.ellaza.android.query.inverse.geocode;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.lang.ref.SoftReference;

public class ReverseGeocodeClient {

	private ReverseGeocoder.EventHandler eventHandler = new ReverseGeocoder.EventHandler() {
		@Override
		public void onReverseGeoRequest(ReverseGeocoder reverseGeocoder, int eventType, Object object) {
			if (Log.isLoggable(LogTag.INVERSE, 2)) {
				Log.d(LogTag.INVERSE, " -->> ,event=" + eventType);
			}
			switch (eventType) {
				case 1:// 开始
					if (Log.isLoggable(LogTag.INVERSE, 2)) {
						Log.d(LogTag.INVERSE, " -->>逆地址开始 ");
					}
					break;
				case 2:// 成功
					if (Log.isLoggable(LogTag.INVERSE, 2)) {
						Log.i(LogTag.INVERSE,
								" -->> , this = " + this + ", geocoder.getResult().toString() = " + reverseGeocoder.getResult() + ",\n\t detail = "
										+ object);
					}
					ReverseGeocoderDetail detail = reverseGeocoder.getResult();
					InverseGeocodeData data = new InverseGeocodeData();
					data.setProvince(detail.province);
					data.setCity(detail.city);
					data.setArea(detail.area);
					data.setName(detail.poiName);
					data.setAddress(detail.poiAddress);
					data.setPoint(detail.pos);
					data.setNavPoint(detail.naviPos);
					data.setRoadName(detail.roadName);

					if (Log.isLoggable(LogTag.INVERSE, 2)) {
						Log.d(LogTag.INVERSE, " -->> ," + "省=" + detail.province + ",城市=" + detail.city + ",地区=" + detail.area + ",POI名称="
								+ detail.poiName + ",经纬度=" + detail.pos);
					}
					// Success is reported only when the event object is non-null, while the data
					// itself is built from getResult.
					if (object != null && listener != null && listener.get() != null) {
						listener.get().onResult(data, true);
					}
					break;
				case 3:// 失败
					if (Log.isLoggable(LogTag.INVERSE, 2)) {
						Log.d(LogTag.INVERSE, " -->>逆地址失败 ");
					}
					// The flag is cleared once the retry starts, so a second failure reaches the
					// listener as onResult(null, false).
					if (retryOnline) {
						startGeocoder(ReverseGeocodeClient.this, point, false);
						retryOnline = false;
					} else {
						if (listener != null && listener.get() != null) {
							listener.get().onResult(null, false);
						}
					}
					break;
				// Start and cancel events are only logged, so a cancel sends no callback.
				case 4:// 取消
					if (Log.isLoggable(LogTag.INVERSE, 2)) {
						Log.d(LogTag.INVERSE, " -->>逆地址取消 ");
					}
					break;
			}
		}
	};
	private Point point;
	private boolean retryOnline;
	private SoftReference<GeocodeCallback> listener;

	public void setListener(GeocodeCallback listener) {
		// Held as a SoftReference. Once it is cleared, get() returns null and results are dropped
		// without notice.
		this.listener = new SoftReference<GeocodeCallback>(listener);
	}

	public void query(Point point, boolean tryNet) {
		this.point = point;
		this.retryOnline = tryNet;

		startGeocoder(ReverseGeocodeClient.this, point, true);

	}
 
	/**
	 * <b>描述</b>：启动一个地理坐标查询
	 * 
	 * @param point 地理坐标
	 * @param offline 是否查询离线地图
	 */
	private void startGeocoder(ReverseGeocodeClient client, Point point, boolean offline) {
		if (Log.isLoggable(LogTag.INVERSE, 2)) {
			Log.d(LogTag.INVERSE, " -->> ," + "offline=" + offline + ",point=" + point);
		}
		ReverseGeocoder reverseGeocoder = new ReverseGeocoder(eventHandler, client);
		if (offline) {
			// Preference 0 is used for the offline lookup and 1 for the online one.
			reverseGeocoder.setDataPreference(0);
			reverseGeocoder.start(point);
		} else {
			reverseGeocoder.setDataPreference(1);
			reverseGeocoder.start(point);
		}
	}
}
