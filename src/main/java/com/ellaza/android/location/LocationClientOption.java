package com.ellaza.android.location;

/**
 * Settings of {@link LocationClient}: which of Android's providers it asks (priority bits), how often, and the
 * result form that callers ask for.
 */
public class LocationClientOption {

	/** Priority bit: ask the GPS provider. */
	public static final int PRIORITY_GPS = 1;
	/** Priority bit: ask the network (Wi-Fi and cell) provider. */
	public static final int PRIORITY_NETWORK = 16;

	public enum HostType {
		WIRELESS
	}

	private int priority = PRIORITY_GPS | PRIORITY_NETWORK;
	private int resultType;
	private HostType hostType = HostType.WIRELESS;
	private String gpsCoorType = "wd";
	private long scanSpan = 1000;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public int getResultType() {
		return resultType;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public HostType getHostType() {
		return hostType;
	}

	public void setGPSCoorType(String type) {
		this.gpsCoorType = type;
	}

	public String getGPSCoorType() {
		return gpsCoorType;
	}

	/** Minimum time between two updates, in ms. */
	public long getScanSpan() {
		return scanSpan;
	}
}
