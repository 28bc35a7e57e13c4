package com.ellaza.android.net;

import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Local IPv4 addresses and splitting/joining of dotted addresses.
 */
public class NetworkUtils {

	/** Wi-Fi 分到的 IP，没有时为 "" */
	public static String getIpAddress(WifiManager wifiManager) {
		int ip = 0;
		try {
			ip = wifiManager.getConnectionInfo().getIpAddress();
		} catch (Exception e) {
			// no Wi-Fi information
		}
		return ip == 0 ? "" : intToIp(ip);
	}

	/** 本机作为热点时的 IP（DHCP 服务端地址），没有时取本机的第一个 IPv4 地址 */
	public static String getLocalApIp(WifiManager wifiManager) {
		int ip = 0;
		try {
			ip = wifiManager.getDhcpInfo().serverAddress;
		} catch (Exception e) {
			// no DHCP information
		}
		return ip == 0 ? getLocalIpAddress() : intToIp(ip);
	}

	public static String getLocalIp(WifiManager wifiManager) {
		String ip = getIpAddress(wifiManager);
		return ip.length() == 0 ? getLocalIpAddress() : ip;
	}

	/** 本机第一个非回环 IPv4 地址，没有时为 "" */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interfaces
		}
		return "";
	}

	public static int[] splitIpAddress(String ip) {
		String[] parts = ip.split("\\.");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			numbers[i] = Integer.parseInt(parts[i].trim());
		}
		return numbers;
	}

	public static int[] splitIp(String ip) {
		return splitIpAddress(ip);
	}

	/** 用前三段加上 host 组成新地址 */
	public static String buildIpAddress(int[] numbers, int host) {
		return numbers[0] + "." + numbers[1] + "." + numbers[2] + "." + host;
	}

	public static String buildIp(int[] numbers, int host) {
		return buildIpAddress(numbers, host);
	}

	private static String intToIp(int ip) {
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}
}
