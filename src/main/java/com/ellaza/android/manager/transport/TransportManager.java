/*
 * Runs the transport HTTP server and keeps a table of client devices keyed by token, passing
 * per-device commands on to NaviSessionManager. startServer builds a TransportServer with the
 * socket factory and thread-per-request runner defined here. It marks the server running only once
 * start succeeds. stopServer always resets the server field, the running flag, the device table
 * and the navigation sessions. Each device's token comes from its own info plus this host's info,
 * and commands go both to the session manager and, when known, to the device.
 */
package com.ellaza.android.manager.transport;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.manager.transport.command.ConfirmConnectCommand;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import fi.iki.elonen.NanoHTTPD;
import com.ellaza.android.net.NetworkUtils;
import com.ellaza.android.util.DeviceInfo;
import com.ellaza.android.util.ToastUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 管理传输服务器的开启与关闭,以及已连接的设备和它们的命令
 */
public class TransportManager {
	
	/** 静态内部类实现 单例模式 */
	public final static class InstanceHolder {
		/**
		 * Created on first access to InstanceHolder; class initialisation makes this one-time and
		 * thread-safe.
		 */
		public static final TransportManager INSTANCE = new TransportManager();
	}
	
	/** 正在连接的设备集合, key 为设备的 token */
	private static final LinkedHashMap<String, ClientDevice> devices = new LinkedHashMap<>();
	
	
	/**
	 * Null until startServer succeeds and again after stopServer.
	 */
	private BaseTransportServer server;
	
	/** 服务器是否正在使用中 */
	private boolean serverRunning = false;
	
	/** 通过 token 查询 设备是否处于已连接状态 */
	public boolean isDeviceConnected(String token) {
		// False for an empty token or one not in the table, otherwise the device's own connected
		// flag.
		return TextUtils.isEmpty(token) || !devices.containsKey(token) ? false : devices.get(token).isConnected();
	}
	
	/** 改变某项设备为已连接状态 */
	public boolean connectDevice(String token) {
		if (TextUtils.isEmpty(token)) { // the token is not allow for null, so handle it
			return false;
		}
		
		// True only on a change from disconnected to connected; an unknown or already connected
		// token gives false.
		if (devices.containsKey(token)) {
			ClientDevice device = devices.get(token);
			if (!device.isConnected()) {
				device.connect();
				if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
					logDevices();
				}
			
				return true;
			}
		}

		return false;
	}
	
	private void logDevices() {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
			for (String token : devices.keySet()) {
				ClientDevice clientDevice = devices.get(token);
				Log.i(LogTag.TRANSPORT_SERVER, "设备 token :%s; 是否正在连接: %s", clientDevice.getToken(),clientDevice.isConnected());
			}
		}
	}
	
	/** 改变某项设备为未连接状态 */
	public boolean disconnectDevice(String token) {
		if (TextUtils.isEmpty(token)) { // the token is not allow for null, so handle it
			return false;
		}
		
		// True only when a connected device becomes disconnected.
		if (devices.containsKey(token)) {
			ClientDevice device = devices.get(token);
			if (device.isConnected()) {
				device.disConnect();
				
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 开启的服务器.
	 * 
	 * @param host
	 *            比如: localhost
	 * @param port
	 *            比如: 8080
	 * @param millisTimeout
	 *            超时时间, 毫秒单位
	 * @return {@code true} 当且仅当服务器之前未开启且本次开启过程中没有抛出异常
	 */
	public boolean startServer(String host, int port, int millisTimeout) {
		// A start while running is refused with false and leaves the existing server alone.
		if (!serverRunning) { // 当前服务器没被使用 
			try {
				server = new TransportServer(host, port);
				server.setSocketFactory(new ServerSocketFactory());
				server.setTimeout(millisTimeout);
				server.setAsyncRunner(new RequestRunner());
				server.start();
				// Set only after start() returns, so a failed start leaves the flag false and
				// startServer can be tried again.
				serverRunning = true;
				if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
					final WifiManager wifiManager = (WifiManager) GlobalUtil.getContext()
					        .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					// Reads and logs the Wi-Fi and AP addresses three seconds later on the global
					// handler, only when transport logging is on.
					GlobalUtil.getHandler().postDelayed(new Runnable() {
						
						@Override public void run() {
							String nourl = NetworkUtils.getIpAddress(wifiManager);
							String localurl = NetworkUtils.getLocalApIp(wifiManager);
							
							Log.i(LogTag.TRANSPORT_SERVER, "开启服务器,IP 地址为: %s", nourl);
							Log.i(LogTag.TRANSPORT_SERVER, "开启服务器,localApIp 地址为: %s", localurl);
						}
					}, 3000);
				}
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return false;
	}
	
	/**
	 * 只有服务器开启了才能关闭
	 */
	public void stopServer() {
		if (serverRunning && server != null) {
			server.stop();
			
			if (GlobalUtil.isDebugMode()) { // 打印 Toast,仅仅是为了调试使用
				ToastUtils.showLongToast("Stop Android Server");
			}
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
				Log.i(LogTag.TRANSPORT_SERVER, "stop server and reset state to idle");
			}
		}
		
		// 无论服务器之前是处于 false 或 true 二态,都需要强制将初始状态重置为 false
		resetState();
	}
	
	/**
	 * Also empties the static device table and the navigation sessions, so tokens handed out
	 * earlier are unknown after a stop.
	 */
	private void resetState() {
		server = null;
		serverRunning = false;
		devices.clear(); // 清除缓存的设备数据
		NaviSessionManager.SingletonHolder.INSTANCE.reset();
	}
	
	/**
	 * 根据 device 的信息和 DeviceInfo 产生 特定的 token 字符串,并添加此设备
	 * @param device {@link ClientDevice}
	 * @return token 值, device 为 null 时返回 null
	 */
	public String addDevice(ClientDevice device) {
		if (device == null) {
			return null;
		}
		
		// The same device info on the same host gives the same token, which is how a repeated add
		// is recognised.
		final String token = computeToken(device);
		if (!devices.containsKey(token)) {
			ClientDevice.Builder deviceBuilder = device.newBuilder();
			deviceBuilder.token(token);
			// The table stores the builder's result with the token set, and NaviSessionManager is
			// told of the new token.
			devices.put(token, deviceBuilder.build());
			
			NaviSessionManager.SingletonHolder.INSTANCE.onDeviceAdded(token);
		} else {
			// 哈希表中原来已经有此类 device 了,只需返回当前的 token 即可
			// 同时再发送一次确定连接指令
			addCommand(token, new ConfirmConnectCommand());
		}
		return token;
	}
	
	/**
	 * 获得HashMap 的 firstKey
	 * @return 第一个 token,没有设备时返回 ""
	 */
	public String getFirstToken() {
		// LinkedHashMap keeps insertion order, so this yields the earliest added device still
		// present.
		Set<String> set = devices.keySet();
		for (int i = 0; i < set.size(); i++) {
		}
		for (Iterator iter = set.iterator(); iter.hasNext();) {
			return (String) iter.next();
		}

		return "";
	}

	/**
	 * 将 Android 设备信息 hashCode 码 转换为 字符串.
	 * 
	 * @param device
	 * @return token 字符串
	 */
	public String computeToken(ClientDevice device) {
		// Decimal text of the absolute hash of the device's info string joined with this host's
		// DeviceInfo string.
		return String.valueOf(Math.abs((device.infoStr() + DeviceInfo.getInfo()).hashCode()));
	}
	
	/**
	 * 通过 token 查询 设备是否存在
	 * @param token
	 * @return 存在时返回 true
	 */
	public boolean hasDevice(String token) {
		return devices.containsKey(token);
	}
	
	@Nullable
	public ClientDevice getDevice(String token) {
		return devices.get(token);
	}
	
	/**
	 * 移除设备,连同导航会话一起
	 * @param token
	 */
	public void removeDevice(String token) {
		devices.remove(token);
		// The session for the token is dropped along with the device entry.
		NaviSessionManager.SingletonHolder.INSTANCE.onDeviceRemoved(token);
	}
	
	/**
	 * 添加命令到当前会话中
	 * @param token
	 * @param command
	 */
	public void addCommand(String token, ACommand command) {
		// The session manager gets the command even when the token has no device entry; the device
		// gets it only if present.
		NaviSessionManager.SingletonHolder.INSTANCE.addCommand(token, command);
		
		ClientDevice device = devices.get(token);
		if (device != null) {
			device.addCommand(command);
		}
	}
	
	/**
	 * 获取某个设备中的指定命令
	 *
	 * @return 设备不存在时返回 null
	 */
	@Nullable
	public ACommand getDeviceCommand(String token, String missionToken) {
		return devices.containsKey(token) ? devices.get(token).getCommand(missionToken) : null;
	}
	
	/**
	 * 清空某个 token 对应的命令数据
	 * @param token
	 */
	public void clearCommands(String token) {
		// Clearing, checking and listing commands go through NaviSessionManager only, not the
		// device entries.
		NaviSessionManager.SingletonHolder.INSTANCE.clearCommands(token);
	}
	
	public boolean hasCommand(String token, String missionToken) {
		return NaviSessionManager.SingletonHolder.INSTANCE.hasCommand(token, missionToken);
	}
	
	@Nullable
	public JSONObject getCommands(String token) {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
			Log.i(LogTag.TRANSPORT_SERVER, String.format("正在获取此 token: %s 对应的命令", token));
		}
		return NaviSessionManager.SingletonHolder.INSTANCE.getCommands(token);
	}
	
	/**
	 * 创建接收缓冲区为 1m 的 ServerSocket.
	 */
	public class ServerSocketFactory implements NanoHTTPD.ServerSocketFactory {
		
		@Override public ServerSocket create() throws IOException {
			ServerSocket result = new ServerSocket();
			// Set on the still unbound socket; accepted sockets inherit it, and Java requires
			// sizes over 64 KB to be set before binding.
			result.setReceiveBufferSize(1024 * 1024); // 1m
			return result;
		}
		
	}
	
	/**
	 * 为每个请求开启一个守护线程进行处理.
	 */
	public class RequestRunner implements NanoHTTPD.AsyncRunner {
		
		/**
		 * Synchronized because exec and closeAll run on the server side while closed is called
		 * from request threads.
		 */
		private final List<NanoHTTPD.ClientHandler> openRequests = Collections.synchronizedList(new ArrayList<NanoHTTPD.ClientHandler>());
		/**
		 * Used only to number thread names; touched solely by exec.
		 */
		private long requestCount;
		
		/**
		 * Getter method for the instance variable {@link #openRequests}.
		 *
		 * @return value of openRequests
		 */
		public List<NanoHTTPD.ClientHandler> getOpenRequests() {
			return openRequests;
		}
		
		@Override public void closeAll() {
			// Iterates over a copy because closing a handler can end its thread, which removes it
			// from the list through closed during the loop.
			for (NanoHTTPD.ClientHandler tempRequest : new ArrayList<>(this.openRequests)) {
				tempRequest.close();
			}
		}
		
		@Override public void exec(NanoHTTPD.ClientHandler nanoHTTPDRunnable) {
			++requestCount;
			Thread t = new Thread(nanoHTTPDRunnable);
			// Daemon threads do not keep the JVM alive at shutdown.
			t.setDaemon(true);
			t.setName("NanoHttpd Request Processor (#" + requestCount + ")");
			// Added before start so a handler that finishes at once is already listed when closed
			// removes it.
			this.openRequests.add(nanoHTTPDRunnable);
			t.start();
		}
		
		@Override public void closed(NanoHTTPD.ClientHandler nanoHTTPDRunnable) {
			this.openRequests.remove(nanoHTTPDRunnable);
		}
		
	}
}
