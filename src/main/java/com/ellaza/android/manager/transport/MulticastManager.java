package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.net.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

/**
 * 当前组播地址为 230.0.0.1
 */
public class MulticastManager {
	
	/**
	 * Null when no sender is active; volatile because callers of start/stop and the sender's own
	 * thread (in its finally block) both read and write it.
	 */
	private volatile MulticastSender multicastTask = null;
	
	private MulticastManager() {
		
	}

	/**
	 * 获得单例 manager
	 * @return 单例
	 */
	public static MulticastManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * 开始在 wifi 中发送组播
	 */
	public void startSending() {
		// Only the first call after a stop creates a sender; calls while one is active just log.
		if (multicastTask == null){
			if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)){
				Log.i(LogTag.TRANSPORT_SERVER, "发送组播的线程为空,现在创建线程并执行发送组播");
			}
			
			multicastTask = new MulticastSender();
			GlobalThreadManager.getInstance().execute(multicastTask);
		}else {
			if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)){
				Log.i(LogTag.TRANSPORT_SERVER, "发送组播的线程不为空----");
			}
		}
	}
	
	/**
	 * 停止发送组播线程
	 */
	public void stopSending() {
		if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)){
			Log.i(LogTag.TRANSPORT_SERVER, "停止发送组播的线程");
		}
		MulticastSender task = multicastTask;
		multicastTask = null; // 首先释放实例变量
		if (task != null) {
			task.stop();
		}
	}
	
	/**
	 * 单例
	 */
	private static final class SingletonHolder {
        private static final MulticastManager INSTANCE = new MulticastManager();
    }
	
	private class MulticastSender implements Runnable {

		/**
		 * Polled once per loop pass and never paired with an interrupt, so a stop takes effect
		 * after the current sleep, within about a second.
		 */
		private volatile boolean stopped = false;
		
		@Override
		public void run() {
			MulticastSocket socket = null;
			InetAddress serverAddress = null;
			
			if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)){
				Log.i(LogTag.TRANSPORT_SERVER, "现在执行组播发送");
			}

			try {
				socket = new MulticastSocket(6284);
				serverAddress = InetAddress.getByName("230.0.0.1");
				ForwardPorts.keepLocal(socket);
				socket.joinGroup(serverAddress);
				socket.setLoopbackMode(false); // false 表示允许本地回环
				
				byte[] data = new byte[0];
				DatagramPacket dp = new DatagramPacket(data, 0, data.length, serverAddress, 6284);
				
				while (!stopped) {
					socket.send(dp);
					
					if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)){
						Log.i(LogTag.TRANSPORT_SERVER, "服务器现在发送组播;服务器对应的InetAddress为:%s", dp.getAddress());
					}
					if (Log.isLoggable(LogTag.LINK, 3)) {
						Log.i(LogTag.LINK, " -->> send Multicast");
					}
					
					Thread.sleep(1000L);
				}
			} catch (IOException ioe) {
				// Any setup or send failure ends this sender without retrying; the finally block
				// clears the field so a later startSending can launch a new one.
				if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)){
					Log.i(LogTag.TRANSPORT_SERVER, "io 异常,组播发送线程崩溃");
				}
				if (Log.isLoggable(LogTag.LINK, 3)) {
					Log.i(LogTag.LINK, " -->> ", ioe);
				}
			} catch (InterruptedException ie) {
				if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)){
					Log.i(LogTag.TRANSPORT_SERVER, "被打断了,组播发送线程崩溃");
				}
				if (Log.isLoggable(LogTag.LINK, 3)) {
					Log.i(LogTag.LINK, " -->> ", ie);
				}
			} finally {
				// Clear the field only if it still points at this sender, so a newer sender
				// started after stopSending is not dropped.
				if (multicastTask == this) {
					multicastTask = null;
				}
				try {
					if (socket != null) {
						// leaveGroup may throw; the inner finally still disconnects and closes the
						// socket, and the outer catch only logs.
						try {
							if (serverAddress != null) {
								socket.leaveGroup(serverAddress);
							}
						} finally {
							socket.disconnect();
							socket.close();
						}
					}
				} catch (IOException ioe) {
					if (Log.isLoggable(LogTag.LINK, 3)) {
						Log.i(LogTag.LINK, " -->> ", ioe);
					}
				}
			}
		}
		
		private void stop() {
			stopped = true;
		}
	}
	
	/**
	 * 逐个探测局域网内的主机并发送空数据包,目前本类中未被使用
	 */
	private class LinkProbeTask implements Runnable {
		
		/** 下一个要探测的局域网主机号(IP 地址的最后一段) */
		private int nextHost = 1;
		
		private boolean cancelled = false;
		
		public void run() {

			DatagramSocket socket = null;

			try {
				socket = new DatagramSocket();
				// Each pass probes every host number until nextAddress yields no address, then
				// resets to host 1 and waits a second before the next sweep.
				while (!cancelled) {
					String address = nextAddress();
					while (!StringUtil.isEmpty(address)) {
						sendTo(socket, address);
						address = nextAddress();
					}
					nextHost = 1;
					Thread.sleep(1000);
				}
			} catch (SocketException se) {
				if (Log.isLoggable(LogTag.LINK, 3)) {
					Log.i(LogTag.LINK, " -->> ", se);
				}
			} catch (IOException ioe) {
				if (Log.isLoggable(LogTag.LINK, 3)) {
					Log.i(LogTag.LINK, " -->> ", ioe);
				}
			} catch (InterruptedException ie) {
				if (Log.isLoggable(LogTag.LINK, 3)) {
					Log.i(LogTag.LINK, " -->> ", ie);
				}
			} finally {
				if (socket != null) {
					socket.disconnect();
					socket.close();
				}
			}
		}

		private void sendTo(final DatagramSocket socket, final String host)
				throws IOException {

			// Each probe is its own pooled task so the 200 ms reachability waits run in parallel;
			// all of them share the caller's socket.
			GlobalThreadManager.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							try {
								InetAddress toAddress = InetAddress.getByName(host);
								if (toAddress.isReachable(200)) {
									byte[] data = new byte[0];
									DatagramPacket dp = new DatagramPacket(data, 0, data.length, toAddress, 6283);
									socket.send(dp);
									if (Log.isLoggable(LogTag.LINK, 3)) {
										Log.i(LogTag.LINK, " -->> , send to = " + host);
									}
								}
							} catch (IOException e) {
								if (Log.isLoggable(LogTag.LINK, 3)) {
									Log.i(LogTag.LINK, " -->> ", e);
								}
							}
						}
					});
		}

		/**
		 * 返回下一个要探测的局域网地址,跳过本机地址.
		 * 这个方法更改了 nextHost 的值
		 * 
		 * @return 本机没有 IP 时返回 "",全部探测完时返回 null
		 */
		private String nextAddress() {
			
			String localhost = ForwardPorts.getLocalIp(NetworkUtils.getLocalIpAddress());
			if (StringUtil.isEmpty(localhost)) {
				return "";
			}
			
			int[] numbers = NetworkUtils.splitIpAddress(localhost);
			if (numbers.length != 4) {
				throw new IllegalArgumentException(String.format("当前 IP 地址为: %s,使用逗号分隔之后长度竟然不为 4", localhost));
			}
			
			int currentHost = numbers[3];
			String nextAddress;
			// Hosts run 1 to 255 (0xff). Example with local host part 5: when nextHost is 5 it
			// becomes 6 and the recursive call returns the address built for host 6, leaving
			// nextHost at 7; at 256 the result is null.
			if (nextHost > 0xff) {
				nextAddress = null;
			}else if (nextHost != currentHost) {
				// 首先将 nextHost 赋值给结果,然后自增
				nextAddress = NetworkUtils.buildIpAddress(numbers, nextHost++);
			} else { // 跳过当前 host
				++nextHost;
				nextAddress = nextAddress();
			}
			return nextAddress;
		}
		
		private void cancel() {
			cancelled = true;
		}
	}
	
}
