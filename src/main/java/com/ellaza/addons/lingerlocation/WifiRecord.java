/*
 * Holds one Wi-Fi access point sighting taken from an Android WifiInfo: BSSID, SSID, signal
 * strength and time. Identity in equals, hashCode and getId is the BSSID alone, so repeated
 * sightings of one access point compare equal whatever their SSID, strength or time. Records cross
 * component boundaries as Parcels and are persisted as JSON with bssid, ssid, rssi and time keys.
 */
package com.ellaza.addons.lingerlocation;

import android.net.wifi.WifiInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiRecord implements Parcelable, ScanRecord {
    public final String bssid;
    public final String ssid;
    public final int rssi;
    public Date time;
    private static final String KEY_BSSID = "bssid";
    private static final String KEY_SSID = "ssid";
    private static final String KEY_RSSI = "rssi";
    private static final String KEY_TIME = "time";

    /**
     * Takes the time in epoch milliseconds and wraps it in a Date.
     */
    public WifiRecord(WifiInfo info, long when) {
        this(info, new Date(when));
    }

    /**
     * Copies BSSID, SSID and RSSI out of info at construction, so later changes to info are not
     * reflected here.
     */
    public WifiRecord(WifiInfo info, Date time) {
        this.bssid = info.getBSSID();
        this.ssid = info.getSSID();
        this.rssi = info.getRssi();
        this.time = time;
    }

    /**
     * Reads fields in the order writeToParcel writes them: bssid, ssid, rssi, then time in
     * milliseconds. Both methods must change together.
     */
    private WifiRecord(Parcel parcel) {
        this.bssid = parcel.readString();
        this.ssid = parcel.readString();
        this.rssi = parcel.readInt();
        this.time = new Date(parcel.readLong());
    }

    /**
     * Absent keys fall back to org.json's opt defaults, and an absent time reads as 0, the epoch.
     */
    private WifiRecord(JSONObject jsonRoot) {
        this.bssid = jsonRoot.optString(KEY_BSSID);
        this.ssid = jsonRoot.optString(KEY_SSID);
        this.rssi = jsonRoot.optInt(KEY_RSSI);
        this.time = new Date(jsonRoot.optLong(KEY_TIME));
    }

    /**
     * A JSONException is printed and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();

        try {
            root.put(KEY_BSSID, this.bssid);
            root.put(KEY_SSID, this.ssid);
            root.put(KEY_RSSI, this.rssi);
            root.put(KEY_TIME, this.time.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Returns null for null input.
     */
    public static WifiRecord fromJson(JSONObject jsonRoot) {
        return jsonRoot != null ? new WifiRecord(jsonRoot) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bssid);
        dest.writeString(this.ssid);
        dest.writeInt(this.rssi);
        dest.writeLong(this.time.getTime());
    }

    public static final Creator<WifiRecord> CREATOR = new Creator<WifiRecord>() {
        @Override
        public WifiRecord createFromParcel(Parcel source) {
            return new WifiRecord(source);
        }

        @Override
        public WifiRecord[] newArray(int size) {
            return new WifiRecord[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WifiRecord ? this.bssid.equals(((WifiRecord)obj).bssid) : false;
    }

    /**
     * Hashes the BSSID alone, matching equals; a null BSSID hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.bssid != null ? this.bssid.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MBWifiInfo [BSSID=").append(this.bssid).append(", SSID=").append(this.ssid).append(", rssi=").append(this.rssi).append(", date=").append(this.time).append("]");
        return builder.toString();
    }

    @Override
    public String getId() {
        return this.bssid;
    }

    @Override
    public long getTimeStamp() {
        return this.time.getTime();
    }

    @Override
    public int getRssi() {
        return this.rssi;
    }

    @Override
    public Date getDate() {
        return this.time;
    }
}
