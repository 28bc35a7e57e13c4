/*
 * Runs one reverse-geocoding query per instance, preferring offline or online data, and reports
 * the outcome to the caller's callback. Each reverseGeocode call replaces the stored request and
 * cancels the geocoder's running query, so only the newest request is answered. When an
 * offline-preferring query ends with event type 3, the same point is queried again online, and
 * only then is a null result reported.
 */
package com.ellaza.enavi.ar.ui.display;

import android.graphics.Point;

import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

/**
 * Class: ReverseGeocodeTask Description: 逆地理编码工具类，首选数据失败时改用另一种数据重试
 * 
 */
public class ReverseGeocodeTask implements ReverseGeocoder.EventHandler {
	private GeocodeRequest request;
	private ReverseGeocoder geocoder;

	public ReverseGeocodeTask() {
		geocoder = new ReverseGeocoder(this, null);
	}

	public void reverseGeocode(final GeocodeCallback callback,
			final Point point, final boolean useOfflineData) {
		synchronized (this) {

			try {
				request = new GeocodeRequest();
				request.callback = callback;
				request.point = point;
				request.useOfflineData = useOfflineData;

				geocoder
						.setDataPreference(request.useOfflineData ? 1 : 0);
				// Cancelling first stops an earlier query from answering the new request.
				geocoder.cancel();
				geocoder.start(request.point);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onReverseGeoRequest(ReverseGeocoder reverseGeocoder,
			int eventType, Object event) {

		switch (eventType) {
		case 2:
			ReverseGeocoderDetail result = reverseGeocoder.getResult();
			request.callback.onReverseGeocoderCallBack(result,200);
			break;

		case 3:
			
			if(reverseGeocoder.getDataPreference()==1){
				reverseGeocode(request.callback, request.point, false);
			}else{
				// Both outcomes report status 200, so callers must test the result for null.
				request.callback.onReverseGeocoderCallBack(null,200);
			}

			break;
		default:
			break;
		}
	}

	class GeocodeRequest {
		public GeocodeCallback callback;
		public Point point;
		public boolean useOfflineData;
	}

	public interface GeocodeCallback {
		abstract void onReverseGeocoderCallBack(Object result,int status);
	}
}
