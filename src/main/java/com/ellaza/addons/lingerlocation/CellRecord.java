/*
 * Holds one observed mobile-network cell, either a GSM cell identified by location area and cell
 * id or a CDMA cell identified by system, base-station and network id, together with its signal
 * strength in dBm and observation time. The isGsm flag picks which id fields are meaningful, and
 * the others are zero. Identity for equals, hashCode and getId uses only the id fields, so two
 * sightings of one cell at different times or strengths compare equal. Records travel between
 * components as Parcels and are persisted as JSON, and each format writes a variant flag first and
 * then only that variant's fields.
 */
package com.ellaza.addons.lingerlocation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord implements Parcelable, ScanRecord {
    /**
     * True for GSM records; it selects which id fields, key format, Parcel layout and JSON keys
     * apply.
     */
    public final boolean isGsm;
    public final int lac;
    public final int cid;
    public final int systemId;
    public final int stationId;
    public final int networkId;
    public final int rssi;
    /**
     * Observation time; it is not final and takes no part in equality.
     */
    public Date time;
    private static final String KEY_GSM = "gsm";
    private static final String KEY_LAC = "lac";
    private static final String KEY_CID = "cid";
    private static final String KEY_SYSTEM_ID = "systemId";
    private static final String KEY_STATION_ID = "stationId";
    private static final String KEY_NETWORK_ID = "networkId";
    private static final String KEY_RSSI = "rssi";
    private static final String KEY_TIME = "time";
    /**
     * Id string built once in each constructor, "lac,cid" for GSM and
     * "systemId,stationId,networkId" for CDMA, and returned by getId.
     */
    private final String key;

    /**
     * Three int arguments select this GSM constructor and stamp the record with the current time,
     * while four ints select the CDMA one.
     */
    public CellRecord(int lac, int cid, int dbm) {
        this(lac, cid, dbm, new Date());
    }

    public CellRecord(int lac, int cid, int dbm, Date date) {
        this.isGsm = true;
        this.lac = lac;
        this.cid = cid;
        this.time = date;
        this.systemId = 0;
        this.stationId = 0;
        this.networkId = 0;
        this.rssi = dbm;
        // For lac 4660 and cid 22136 the key is "4660,22136".
        this.key = String.format("%d,%d", new Object[]{Integer.valueOf(lac), Integer.valueOf(cid)});
    }

    public CellRecord(int systemId, int stationId, int networkId, int dbm) {
        this(systemId, stationId, networkId, dbm, new Date());
    }

    public CellRecord(int systemId, int stationId, int networkId, int dbm, Date date) {
        this.isGsm = false;
        this.lac = 0;
        this.cid = 0;
        this.systemId = systemId;
        this.stationId = stationId;
        this.networkId = networkId;
        this.time = date;
        this.rssi = dbm;
        this.key = String.format("%d,%d,%d", new Object[]{Integer.valueOf(systemId), Integer.valueOf(stationId), Integer.valueOf(networkId)});
    }

    /**
     * Reads the same sequence writeToParcel writes: a 1/0 variant flag, then that variant's ints,
     * then the time in milliseconds. A change to one order must be mirrored in the other.
     */
    private CellRecord(Parcel in) {
        this.isGsm = in.readInt() == 1;
        if (this.isGsm) {
            this.lac = in.readInt();
            this.cid = in.readInt();
            this.rssi = in.readInt();
            this.time = new Date(in.readLong());
            this.key = String.format("%d,%d", new Object[]{Integer.valueOf(this.lac), Integer.valueOf(this.cid)});
            this.networkId = 0;
            this.stationId = 0;
            this.systemId = 0;
        } else {
            this.systemId = in.readInt();
            this.stationId = in.readInt();
            this.networkId = in.readInt();
            this.rssi = in.readInt();
            this.time = new Date(in.readLong());
            this.cid = 0;
            this.lac = 0;
            this.key = String.format("%d,%d,%d", new Object[]{Integer.valueOf(this.systemId), Integer.valueOf(this.stationId), Integer.valueOf(this.networkId)});
        }

    }

    /**
     * Matches only on variant and ids and ignores rssi and time; any object that is not a
     * CellRecord, including null, is unequal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean bRet = true;
        if (obj instanceof CellRecord) {
            CellRecord other = (CellRecord)obj;
            if (this.isGsm != other.isGsm) {
                bRet = false;
            } else if (this.isGsm) {
                if (this.lac != other.lac || this.cid != other.cid) {
                    bRet = false;
                }
            } else if (this.systemId != other.systemId || this.stationId != other.stationId || this.networkId != other.networkId) {
                bRet = false;
            }
        } else {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Folds every id field in with multiplier 31, and unused fields are zero so they only shift
     * the value. GSM lac 1, cid 2 gives 1, 32, 994, then 30814, 955234, 29612254. Int overflow
     * wraps around and only changes the value. Because rssi and time are left out, the hash stays
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        int h = this.isGsm ? 1 : 0;
        h = 31 * h + this.lac;
        h = 31 * h + this.cid;
        h = 31 * h + this.systemId;
        h = 31 * h + this.stationId;
        h = 31 * h + this.networkId;
        return h;
    }

    /**
     * GSM ids print in hexadecimal; CDMA ids and every rssi print in decimal.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.isGsm) {
            builder.append(String.format("GsmCellInfo [lac=%x, cid=%x, rssi=%d]", new Object[]{Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.rssi)}));
        } else {
            builder.append("CdmaCellInfo [systemId=").append(this.systemId).append(",baseStationId=").append(this.stationId).append(",networkId=").append(this.networkId).append(",rssi=").append(this.rssi).append("]");
        }

        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.isGsm) {
            dest.writeInt(1);
            dest.writeInt(this.lac);
            dest.writeInt(this.cid);
            dest.writeInt(this.rssi);
            dest.writeLong(this.time.getTime());
        } else {
            dest.writeInt(0);
            dest.writeInt(this.systemId);
            dest.writeInt(this.stationId);
            dest.writeInt(this.networkId);
            dest.writeInt(this.rssi);
            dest.writeLong(this.time.getTime());
        }

    }

    public static final Creator<CellRecord> CREATOR = new Creator<CellRecord>() {
        @Override
        public CellRecord createFromParcel(Parcel in) {
            return new CellRecord(in);
        }

        @Override
        public CellRecord[] newArray(int size) {
            return new CellRecord[size];
        }
    };

    /**
     * Writes the variant flag plus that variant's fields. A JSONException is printed and the
     * object built so far is still returned.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();

        try {
            root.put(KEY_GSM, this.isGsm);
            if (this.isGsm) {
                root.put(KEY_LAC, this.lac);
                root.put(KEY_CID, this.cid);
                root.put(KEY_RSSI, this.rssi);
                root.put(KEY_TIME, this.time.getTime());
            } else {
                root.put(KEY_SYSTEM_ID, this.systemId);
                root.put(KEY_STATION_ID, this.stationId);
                root.put(KEY_NETWORK_ID, this.networkId);
                root.put(KEY_RSSI, this.rssi);
                root.put(KEY_TIME, this.time.getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * Returns null for null input. An absent "gsm" key reads as false and yields a CDMA record,
     * and absent numbers read as zero, so a missing time becomes the epoch.
     */
    public static CellRecord fromJson(JSONObject jsonRoot) {
        return jsonRoot != null ? (jsonRoot.optBoolean(KEY_GSM) ? new CellRecord(jsonRoot.optInt(KEY_LAC), jsonRoot.optInt(KEY_CID), jsonRoot.optInt(KEY_RSSI), new Date(jsonRoot.optLong(KEY_TIME))) : new CellRecord(jsonRoot.optInt(KEY_SYSTEM_ID), jsonRoot.optInt(KEY_STATION_ID), jsonRoot.optInt(KEY_NETWORK_ID), jsonRoot.optInt(KEY_RSSI), new Date(jsonRoot.optLong(KEY_TIME)))) : null;
    }

    @Override
    public String getId() {
        return this.key;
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
