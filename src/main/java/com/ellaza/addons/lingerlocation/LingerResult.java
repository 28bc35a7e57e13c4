/*
 * Holds one detected linger location, made of a point, its home or workplace type, a mean time and
 * optional Wi-Fi and cell records, and converts it to and from JSON and an Android Parcel. Both
 * formats store the type as its enum ordinal and the time as epoch milliseconds, so reordering the
 * enum constants changes the meaning of stored data. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.ellaza.addons.lingerlocation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停留位置结果
 */
public class LingerResult implements Parcelable {

    public static enum LingerLocationType {
        HOME, WORKPLACE;
    }

    public PointD2 point;
    public LingerLocationType locationType;
    /** 平均时间 */
    public Date meanTime;
    /** 区域对应的Wi-fi信息 */
    public WifiRecord wifiInfo;
    /** 区域对应的基站信息. */
    public CellRecord cellInfo;

    public LingerResult() {
    }

    public LingerResult(PointD2 point, LingerLocationType type, Date meanTime) {
        this(point, type, meanTime, null, null);
    }

    public LingerResult(PointD2 point, LingerLocationType type, Date meanTime,
            WifiRecord wifiInfo, CellRecord cellInfo) {
        this.point = point;
        this.locationType = type;
        this.meanTime = meanTime;
        this.wifiInfo = wifiInfo;
        this.cellInfo = cellInfo;
    }

    public LingerResult(Parcel in) {
        // Java evaluates arguments left to right, so the first double read becomes the first
        // constructor argument, matching the longitude-then-latitude order of writeToParcel.
        point = new PointD2(in.readDouble(), in.readDouble());
        locationType = LingerLocationType.values()[in.readInt()];
        meanTime = new Date(in.readLong());
        // The class loader lets readValue rebuild the record object; a null written by writeValue
        // comes back as null.
        wifiInfo = (WifiRecord) in.readValue(WifiRecord.class.getClassLoader());
        cellInfo = (CellRecord) in.readValue(CellRecord.class.getClassLoader());
    }

    private static final String lngKey = "lng";

    private static final String latKey = "lat";

    private static final String typeKey = "type";

    private static final String timeKey = "time";

    private static final String wifiInfoKey = "wifi_info";

    private static final String cellInfoKey = "cell_info";

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // point, locationType and meanTime must be non-null, since only JSONException is caught; a
        // NaN or infinite coordinate makes put throw, leaving an object with only the keys put
        // before it.
        try {
            json.put(lngKey, point.longitude);
            json.put(latKey, point.latitude);
            json.put(typeKey, locationType.ordinal());
            json.put(timeKey, meanTime.getTime());
            if (wifiInfo != null) {
                json.put(wifiInfoKey, wifiInfo.toJson());
            }
            if (cellInfo != null) {
                json.put(cellInfoKey, cellInfo.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static LingerResult fromJson(JSONObject fromJson) {
        // Missing keys fall back to the opt defaults: NaN coordinates, type 0 (HOME) and time 0,
        // the epoch.
        return new LingerResult(new PointD2(fromJson.optDouble(lngKey),
                fromJson.optDouble(latKey)),
                LingerLocationType.values()[fromJson.optInt(typeKey)],
                new Date(fromJson.optLong(timeKey)), WifiRecord
                        .fromJson(fromJson.optJSONObject(wifiInfoKey)),
                CellRecord.fromJson(fromJson.optJSONObject(cellInfoKey)));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(point.longitude);
        dest.writeDouble(point.latitude);
        dest.writeInt(locationType.ordinal());
        dest.writeLong(meanTime.getTime());
        dest.writeValue(wifiInfo);
        dest.writeValue(cellInfo);
    }

    public static final Creator<LingerResult> CREATOR = new Creator<LingerResult>() {
        @Override
        public LingerResult createFromParcel(Parcel source) {
            return new LingerResult(source);
        }

        @Override
        public LingerResult[] newArray(int size) {
            return new LingerResult[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The Wi-Fi and cell records are left out of the text.
        builder.append("LingerLocation [point=");
        builder.append(point);
        builder.append(", type=");
        builder.append(locationType);
        builder.append(", meanTime=");
        builder.append(meanTime);
        builder.append("]");
        return builder.toString();
    }

}
