// Stand-in for the native engine's reverse geocoder: it answers from WorldManager's region table,
// on the main thread, with events 1 (started) and 2 (succeeded, the detail as data), or 3 (failed)
// outside the table.
package com.ellaza.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.WorldManager;

public class ReverseGeocoder {
	public interface EventHandler { void onReverseGeoRequest(ReverseGeocoder geocoder, int event, Object data); }
	private EventHandler handler;
	private Object userData;
	private int dataPreference;
	private ReverseGeocoderDetail result;
	private int serial;
	private Handler main = new Handler(Looper.getMainLooper());

	public ReverseGeocoder(EventHandler handler, Object userData) { this.handler = handler; this.userData = userData; }
	public int getDataPreference() { return dataPreference; }
	public void setDataPreference(int p) { dataPreference = p; }
	public ReverseGeocoderDetail getResult() { return result; }

	public void start(final Point p) {
		final int s = ++serial;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (s != serial) return;
				handler.onReverseGeoRequest(ReverseGeocoder.this, 1, null);
				WorldManager w = WorldManager.getInstance();
				String province = w.getRegionNameByPosition(p, 1);
				if (w.getIdByPosition(p) <= 0) {
					handler.onReverseGeoRequest(ReverseGeocoder.this, 3, null);
					return;
				}
				ReverseGeocoderDetail d = new ReverseGeocoderDetail();
				d.province = province;
				d.city = w.getRegionNameByPosition(p, 2);
				d.area = "";
				d.roadName = "";
				d.poiName = w.getCompleteRegionName(p, 2);
				d.poiAddress = d.poiName;
				d.pos = new Point(p);
				d.naviPos = new Point(p);
				result = d;
				handler.onReverseGeoRequest(ReverseGeocoder.this, 2, d);
			}
		});
	}

	public void cancel() {
		if (serial > 0) {
			serial++;
			handler.onReverseGeoRequest(this, 4, null);
		}
	}
}
