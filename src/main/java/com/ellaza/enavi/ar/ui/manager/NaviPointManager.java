/*
 * Keeps the navigation end point and way points and shows them as NaviPointView markers over a
 * layout while navigating. onNaviSessionEvent reverse-geocodes a new route's destinations
 * asynchronously, and the callbacks fill in the end point and the way-point list. startNavigation
 * stores the layout and starts a Handler whose messages rebuild the markers, and updateUi posts
 * more such messages. stopNavigation only clears a flag, so the markers disappear at the next
 * handled message.
 */
package com.ellaza.enavi.ar.ui.manager;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.display.ReverseGeocodeTask;
import com.ellaza.enavi.ar.ui.entity.NaviPoint;
import com.ellaza.enavi.ar.ui.widget.NaviPointView;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NaviPointManager {

	private static final String TAG = "NaviPointManager";
	
	private NaviPoint startPoint;
	private NaviPoint endPoint;
	private ArrayList<NaviPoint> wayPoints = new ArrayList<NaviPoint>();

	private Handler handler;
	
	private Context context;
	private RelativeLayout baseView;
	private ArrayList<View> views = new ArrayList<View>();

	private boolean navigation = false;
	
	private static class RouteRefreshHandler extends Handler {

		
		private WeakReference<NaviPointManager> reference;
		private Context context;
		private long lastTimestamp;

		private RouteRefreshHandler(NaviPointManager routeInstance) {
			this.reference = new WeakReference<NaviPointManager>(routeInstance);
			// The context is copied once here, so markers keep using the context from the first
			// startNavigation even if later calls pass another.
			this.context = this.reference.get().context;
		}
		
		private void removeAllView() {
			for(View v : reference.get().views) {
				reference.get().baseView.removeView(v);
			}
			reference.get().views.clear();
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			
			if (!reference.get().navigation) {
				
				Log.i(TAG, "Parameter navigation is false, return.");
				removeAllView();
				
				return;
			}
			
			if (reference.get() == null) {
				
				Log.i(TAG, "handleMessage reference.get() == null, return.");
				removeAllView();
				
				return;
			}

			// Views are rebuilt at most once every 2 seconds
			if(System.currentTimeMillis() - lastTimestamp >= 2000) {
				
				// A message that arrives within 2 seconds of the last rebuild skips this block and
				// is not re-posted, so its update waits for a later message.
				removeAllView();

				NaviPointView v;
				
				if (reference.get().endPoint != null) {
					
					NaviPoint point = reference.get().endPoint;
					
					Log.i(TAG, "add endPoint view point=" + point.getName());
					
					// Only the end point and the way points get markers; startPoint is never drawn
					// here.
					v = new NaviPointView(context, reference.get().baseView);
					v.setEndPoint(true);
					v.setPoint(point);
					v.show();
					reference.get().views.add(v);
				}

				// Locks the manager, the same monitor the synchronized way-point methods use, so
				// callbacks cannot change the list during this loop.
				synchronized (reference.get()) {
					
					for (NaviPoint point : reference.get().wayPoints) {

						Log.i(TAG, "add wayPoint view point=" + point.getName());
						
						v = new NaviPointView(context, reference.get().baseView);
						v.setPoint(point);
						// Each way-point marker gets the list size and its position, e.g. the
						// second of three gets count 3 and index 1.
						v.setCount(reference.get().wayPoints.size());
						v.setIndex(reference.get().wayPoints.indexOf(point));
						
						v.show();
						reference.get().views.add(v);
					}
				}
				
				lastTimestamp = System.currentTimeMillis();
			}
		}
	}

	public static NaviPointManager getInstance() {
		return NaviPointHolder.INSTANCE;
	}

	private static class NaviPointHolder {
		private static final NaviPointManager INSTANCE = new NaviPointManager();
	}

	private void startHandler() {
		// One handler serves the manager's lifetime; the no-argument Handler binds to the calling
		// thread's Looper, so the first startNavigation must run on a thread that has one.
		if (handler == null) {
			handler = new RouteRefreshHandler(this);
		}
		handler.sendEmptyMessage(0);
	}

	public synchronized void addWayPoint(NaviPoint wayPoint) {
		
		Log.i(TAG, "addWayPoint point=" + wayPoint.getName());
		wayPoints.add(wayPoint);
	}

	public synchronized void addWayPoints(ArrayList<NaviPoint> wayPoints) {
		this.wayPoints.clear();
		this.wayPoints.addAll(wayPoints);
	}

	public void onNaviSessionEvent(int event, Object data) {
		switch (event) {
		// Event 4 carries a single RouteBase; event 3 carries a RouteCollection, and only its
		// first route is used when it holds any.
		case 4:
			Log.i(TAG, "onNaviSessionEvent rerouteComplete");
			addPoi((RouteBase)data);
			break;
		case 3:
			final RouteCollection routeCollection = (RouteCollection) data;
			Log.i(TAG, "onNaviSessionEvent routeComplete collection.num=" + routeCollection.num);
			if (routeCollection.num > 0) {
				addPoi(routeCollection.routes[0]);
			}
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Reverse-geocodes the route's destination and way points.
	 * @param routeBase
	 */
	private void addPoi(RouteBase routeBase) {
		
		if (routeBase == null) {
			
			Log.i(TAG, "routeBase==null");
			return;
		}
		
		RoutePlan plan = routeBase.getPlan();
		
		int n = plan.getDestinationNum();
		
		Log.i(TAG, "addPoi routeBase.getPlan().getDestinationNum()=" + n); 
		
		// Destination 0 acts as the start and the last destination as the end, so fewer than two
		// leaves nothing to show.
		if (n < 2) {
			
			Log.i(TAG, "addPoi destinationNum < 2, return.");
			return;
		}
		
		// Four destinations give n = 3, so destination 3 becomes the end point and destinations 1
		// and 2 become way points.
		n--;
		PoiFavorite poiFavorite = plan.getDestination(n);
		final Point p = new Point(poiFavorite.pos);
		
		// Each point gets its own task, because a task cancels its running query whenever it is
		// started again.
		ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask();
		geocodeTask.reverseGeocode(new ReverseGeocodeTask.GeocodeCallback() {
			
			@Override
			public void onReverseGeocoderCallBack(Object result, int status) {
				
				if (status == 200 && result != null) {
					
					ReverseGeocoderDetail detail = (ReverseGeocoderDetail) result;
					setEndPoint(new NaviPoint(detail.poiName, null, null, "", p, p));
					
				} else {
					
					Log.i(TAG, "getGeocoding callback error point=" + p.toString());
				}
			}
		}, p, true);

		if (n == 1) {
			
			Log.i(TAG, "addPoi destinationNum == 2, no way point.");
			removeAllWayPoint();
			return;
		}
		
		// The list is cleared before the queries start, and way points are then appended in the
		// order their callbacks arrive, which need not match route order.
		removeAllWayPoint();
		
		for (int destinationIndex=1; destinationIndex<n; destinationIndex++) {
			
			poiFavorite = plan.getDestination(destinationIndex);
			final Point pointTemp = new Point(poiFavorite.pos);
			
			geocodeTask = new ReverseGeocodeTask();
			geocodeTask.reverseGeocode(new ReverseGeocodeTask.GeocodeCallback() {
				
				@Override
				public void onReverseGeocoderCallBack(Object result, int status) {
					
					if (status == 200 && result != null) {
						
						ReverseGeocoderDetail detail = (ReverseGeocoderDetail) result;
						addWayPoint(new NaviPoint(detail.poiName, null, null, "", pointTemp, pointTemp));
						
					} else {
						
						Log.i(TAG, "getGeocoding error point=" + pointTemp.toString());
					}
				}
			}, pointTemp, true);
		}
	}

	public synchronized void removeAllWayPoint() {
		wayPoints.clear();
	}

	public synchronized void removeWayPoint(int index) {
		
		Log.i(TAG, "removeWayPoint index=" + index);
		synchronized (this) {
			if(index < wayPoints.size()) {
				wayPoints.remove(index);
				Log.i(TAG, "removeWayPoint wayPoints.remove");
			}
		}
	}

	public void setEndPoint(NaviPoint endPoint) {
		
		Log.i(TAG, "setEndPoint point=" + endPoint.getName());
		this.endPoint = endPoint;
	}

	public void setStartPoint(NaviPoint startPoint) {
		
		Log.i(TAG, "setStartPoint point=" + startPoint.getName());
		this.startPoint = startPoint;
	}

	public void startNavigation(Context context, RelativeLayout baseView) {
		
		this.context = context;
		this.baseView = baseView;
		
		navigation = true;
		
		Log.i(TAG, "startNavigation ,startHandler");
		startHandler();
	}

	public void stopNavigation() {
		navigation = false;
	}

	public void updateUi() {
		
		// Before startNavigation there is no handler, so the call does nothing.
		if(handler != null) {
			
			handler.sendEmptyMessage(0);
		}
	}
}
