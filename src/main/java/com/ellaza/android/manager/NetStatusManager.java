package com.ellaza.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;

/** Network, Wi-Fi and GPS state; tells listeners when the connection changes. */
public class NetStatusManager {

	/** The kind of the active connection. */
	public enum NetType {
		NONE, WIFI, MOBILE, OTHER;

		public boolean isMobile() {
			return this == MOBILE;
		}
	}

	public enum NetStatusEventType {
		CHANGED
	}

	/** Sent to listeners after a connection change; carries the new kind. */
	public static class NetStatusEvent extends BaseEventInfo<NetStatusEventType> {
		private NetType netType;

		public NetStatusEvent(NetType netType) {
			super(NetStatusEventType.CHANGED);
			this.netType = netType;
		}

		public NetType getNetType() {
			return netType;
		}
	}

	/** Switch states read at the last refresh. */
	public static class NetworkState {
		private boolean wifiEnabled;
		private boolean gpsEnabled;

		public boolean isWifiEnabled() {
			return wifiEnabled;
		}

		public boolean isGpsEnabled() {
			return gpsEnabled;
		}
	}

	private final WeakGenericListeners<NetStatusEvent> listeners = new WeakGenericListeners<NetStatusEvent>();
	private final NetworkState networkState = new NetworkState();
	private NetType netType = NetType.NONE;
	private boolean registered;

	private NetStatusManager() {
	}

	public static NetStatusManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final NetStatusManager INSTANCE = new NetStatusManager();
	}

	/** Listeners hear of every connection change from now on. */
	public void addListener(Listener.GenericListener<NetStatusEvent> l) {
		listeners.add(l);
		if (!registered) {
			registered = true;
			GlobalUtil.getContext().registerReceiver(new BroadcastReceiver() {
				private NetType lastType = netType;

				@Override
				public void onReceive(Context context, Intent intent) {
					NetType old = lastType;
					refresh();
					lastType = netType;
					if (old != netType) {
						listeners.conveyEvent(new NetStatusEvent(netType));
					}
				}
			}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/** Reads the connection, Wi-Fi and GPS state again. */
	@SuppressWarnings("deprecation")
	public void refresh() {
		Context context = GlobalUtil.getContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			netType = NetType.NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = NetType.WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			netType = NetType.MOBILE;
		} else {
			netType = NetType.OTHER;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		networkState.wifiEnabled = wm != null && wm.isWifiEnabled();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		networkState.gpsEnabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public NetworkState getNetworkState() {
		return networkState;
	}

	public NetType getNetType() {
		refresh();
		return netType;
	}

	public boolean isNetworkAvailable() {
		return getNetType() != NetType.NONE;
	}

	public boolean isNetAvailable() {
		return isNetworkAvailable();
	}

	public boolean isConnected() {
		return isNetworkAvailable();
	}
}
