/*
 * Starts a reverse lookup for a point through a new ReverseGeocodeClient. queryInverse delivers
 * the answer asynchronously to an InverseListener, and queryInverseSync blocks the calling thread
 * until the answer arrives. SyncCallback adapts the client's callback: with a listener it forwards
 * results, and without one it stores a builder and releases the waiting thread.
 */
package com.ellaza.android.query.inverse;

import android.graphics.Point;
import android.os.Looper;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.geocode.GeocodeCallback;
import com.ellaza.android.query.inverse.geocode.InverseGeocodeData;
import com.ellaza.android.query.inverse.geocode.ReverseGeocodeClient;

public class InversePoiQuery {

	/**
	 * <b>描述</b>：以离线数据反查坐标点，结果经 callback 返回
	 * 
	 * @param point 地理坐标点
	 * @param callback 结果回调
	 * @return 同步回调对象中当前保存的结果
	 */
	public static InversePoiBuilder queryInverseSync(Point point, final GeocodeCallback callback) {
		// The synchronous path uses offline data only, passing false so that no online retry
		// follows a failure.
		final SyncCallback syncCallback = new SyncCallback(point);
		startGeocode(point, new GeocodeCallback() {
			@Override
			public void onResult(Object obj, boolean couldUse) {
				if (callback != null) {
					callback.onResult(obj, couldUse);
				}
				// The caller's callback runs first, and only then are the stored result and the
				// done flag set.
				syncCallback.onResult(obj, couldUse);
			}
		}, false);
		synchronized (syncCallback) {
			try {
				// The geocoder answers on the main thread, so waiting there would never end.
				while (!syncCallback.isDone() && Looper.myLooper() != Looper.getMainLooper()) {
					syncCallback.wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Null when the lookup reported no usable data, or when called on the main thread before
		// the answer arrived.
		return syncCallback.getResult();
	}

	public static void queryInverse(Point point, InverseListener callback) {
		// Online retry is enabled here, so an offline failure starts a second lookup before the
		// listener is told of it.
		startGeocode(point, new SyncCallback(point, callback), true);
	}

	/**
	 * <b>描述</b>：地理反编译
	 * 
	 * @param point 地理坐标点
	 * @param retryOnline 离线失败时，是否重试在线反查
	 */
	private static void startGeocode(Point point, GeocodeCallback callback, boolean retryOnline) {
		ReverseGeocodeClient client = new ReverseGeocodeClient();
		client.setListener(callback);
		client.query(point, retryOnline);
	}

	/**
	 * With a listener, each result is forwarded. Without one, onResult stores a usable result, marks
	 * the query done and wakes any thread waiting on this object.
	 */
	private static final class SyncCallback implements GeocodeCallback {
		private InversePoiBuilder result;
		private boolean done;
		private final Point point;
		private final InverseListener listener;

		private SyncCallback(Point point, InverseListener listener) {
			this.point = point;
			this.listener = listener;
		}

		private SyncCallback(Point point) {
			this.point = point;
			this.listener = null;
		}

		public void setResult(InversePoiBuilder inversePoiBuilder) {
			this.result = inversePoiBuilder;
		}

		@Override
		public void onResult(Object obj, boolean couldUse) {
			if (listener != null) {
				if (couldUse) {
					// Only a usable result gets a builder. Otherwise the listener gets a Poi that
					// holds just the point and is marked unusable.
					result = new InversePoiBuilder(point, (InverseGeocodeData) obj);
					listener.onInverseBuilt(result);
				} else {
					Poi build = new Poi();
					build.setPoint(point);
					build.setCouldUse(false);
					listener.onPoi(build);
				}
			} else {
				if (couldUse) {
					result = new InversePoiBuilder(point, (InverseGeocodeData) obj);
				}
				finish();
			}
		}

		/**
		 * <b>描述</b>：完成反查，释放阻塞
		 */
		private void finish() {
			setDone(true);
			synchronized (this) {
				notify();
			}
		}

		private InversePoiBuilder getResult() {
			return result;
		}

		private boolean isDone() {
			return done;
		}

		private void setDone(boolean done) {
			this.done = done;
		}

	}
}
