/*
 * Wraps a native route object, held as a long handle, and forwards each query to a static native
 * method that takes that handle. A nonzero handle gets one native reference when wrapped, and the
 * wrapper joins a static registry guarded by mSynObject. release() drops that reference, zeroes
 * the handle and leaves the registry, and releaseAll() does this for every registered wrapper.
 * Once the handle is zero, every query logs a warning and returns a fixed default such as 0, 1,
 * false, null or -1 without touching native code. Equality and hashing follow the handle value, so
 * two wrappers of one native route compare equal.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Query methods read mRouteBase without taking mSynObject; only the constructor, release and
 * releaseAll hold the lock.
 */
public class RouteBase {
	private static final String TAG = "[RouteBase]";
	/**
	 * Equals Integer.MAX_VALUE, the largest positive int value.
	 */
	public static final int NO_USE_CURRENT_DISTANCE = 0x7fffffff;
	/**
	 * Constants for getType's result; getType falls back to 1, which equals offline, when there is
	 * no native handle.
	 */
	public class Type {

		public static final int offline = 1;
		public static final int online = 2;
	}

	/**
	 * Style values for setTmcStyle and getTmcStyle; getTmcStyle falls back to normal when there is
	 * no handle.
	 */
	public class TmcStyle {
		public static final int normal = 1;
		public static final int weaker = 2;
	}

	/**
	 * Native handle; 0 means there is no native object, either because the constructor got 0 or
	 * because release() has run. Every method tests it before calling native code.
	 */
	private long mRouteBase = 0;
	/**
	 * Registry of wrappers that still hold a native reference. Its strong references keep each
	 * registered wrapper reachable, so the garbage collector can't finalize it until release()
	 * removes it. Guarded by mSynObject.
	 */
	private static ArrayList<RouteBase> mNeedReleasedRouteBases = new ArrayList<RouteBase>();
	/**
	 * Lock for the registry and for the add-reference and release calls that go with it.
	 */
	private static Object mSynObject = new Object();

	/**
	 * A nonzero handle gets one nativeAddRef and one registry entry under the lock, so the pair
	 * can't interleave with release or releaseAll. A zero handle is stored as is, only logged and
	 * never registered, which leaves every query on its default path.
	 */
	public RouteBase(long routeBase) {
		mRouteBase = routeBase;
		if (mRouteBase != 0) {
			synchronized (mSynObject) {
				nativeAddRef(mRouteBase);
				mNeedReleasedRouteBases.add(this);
			}
		} else {
			Logger.w(TAG, "[RouteBase] RouteBase Native Object is NULL!");
		}
	}

	/**
	 * Returns the raw handle, which reads 0 after release().
	 */
	public long getRouteBase() {
		return mRouteBase;
	}

	/**
	 * Folds the 64-bit handle into an int by XORing its high and low halves, then applies the
	 * 31-based formula. Example: handle 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, cast to
	 * 3, so the result is 31 * 1 + 3 = 34. Because release() zeroes the handle, the hash changes
	 * after release, and a wrapper stored in a hash-based collection before that can't be found by
	 * its new hash.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (int) (mRouteBase ^ (mRouteBase >>> 32));
		return result;
	}

	/**
	 * Two wrappers are equal when their exact classes match and they hold the same handle, which
	 * agrees with hashCode. After release both read 0, so any two released wrappers of the same
	 * class compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof, so a subclass instance never equals a
		// plain RouteBase with the same handle.
		if (getClass() != obj.getClass())
			return false;
		RouteBase other = (RouteBase) obj;
		if (mRouteBase != other.mRouteBase)
			return false;
		return true;
	}

	/**
	 * Releases the native reference if the handle is still set, without taking mSynObject or
	 * touching the registry. super.finalize sits in finally so it still runs when the native
	 * release throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (mRouteBase != 0) {
				Logger.d(TAG, "[finalize] -> routebase = " + mRouteBase);
				nativeRelease(mRouteBase);
				// Zeroing keeps any later release path from freeing the same reference a second
				// time.
				mRouteBase = 0;
			} else {
				Logger.w(TAG, "[finalize] RouteBase Native Object is NULL!");
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * Returns the native route type, or 1 (Type.offline) without a handle, so a wrapper with no
	 * native object reads as offline rather than as an error value.
	 */
	public int getType() {
		int result = 1;
		if (mRouteBase != 0) {
			result = nativeGetType(mRouteBase);
			Logger.d(4, TAG, "[getType] -> type = " + result);
		} else {
			Logger.w(TAG,
					"[getType] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Whole-route length as the native side reports it; 0 without a handle.
	 */
	public int getLength() {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetLength(mRouteBase);
			Logger.d(4, TAG, "[getLength] -> " + result);
		} else {
			Logger.w(TAG,
					"[getLength] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Native estimate for the whole route, logged and returned as is; 0 without a handle.
	 */
	public int getEstimatedTime() {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetEstimatedTime(mRouteBase);
			Logger.d(4, TAG, "[getEstimatedTime] -> " + result);
		} else {
			Logger.w(TAG,
					"[getEstimatedTime] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Reads nativeGetToolCharge, a separate native entry from the nativeGetTollCharge call in
	 * getTollCharge; 0 without a handle.
	 */
	public int getToolCharge() {
		int charge = 0;
		if (mRouteBase != 0) {
			charge = nativeGetToolCharge(mRouteBase);
			Logger.d(4, TAG, "[getToolCharge] -> " + charge);
		} else {
			Logger.w(TAG,
					"[GetToolCharge] -> RouteBase Native Object is NULL!");

		}
		return charge;
	}

	/**
	 * The log line runs before the native call, so it doesn't show the result; null without a
	 * handle.
	 */
	public RoutePlan getPlan() {
		RoutePlan plan = null;
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getPlan]");
			plan = nativeGetPlan(mRouteBase);
		} else {
			Logger.w(TAG,
					"[getPlan] -> RouteBase Native Object is NULL!");
		}
		return plan;
	}

	public int getStartDirection() {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetStartDirection(mRouteBase);
			Logger.d(4, TAG, "[getStartDirection] -> " + result);
		} else {
			Logger.w(TAG,
					"[getStartDirection] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Returns null without a handle; otherwise the Rect from native code, which the log line
	 * formats with toShortString before it is returned.
	 */
	public Rect getBoundingBox() {
		Rect result = null;
		if (mRouteBase != 0) {
			result = nativeGetBoundingBox(mRouteBase);
			Logger.d(4, TAG, "[getBoundingBox] -> " + result.toShortString());
		} else {
			Logger.w(TAG,
					"[getBoundingBox] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Returns null without a handle; getLastShapePoint below follows the same pattern through
	 * nativeGetLastShapePoint.
	 */
	public Point getFirstShapePoint() {
		Point result = null;
		if (mRouteBase != 0) {
			result = nativeGetFirstShapePoint(mRouteBase);
			Logger.d(4, TAG, "[getFirstShapePoint] -> " + result.toString());
		} else {
			Logger.w(TAG,
					"[getFirstShapePoint] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	public Point getLastShapePoint() {
		Point result = null;
		if (mRouteBase != 0) {
			result = nativeGetLastShapePoint(mRouteBase);
			Logger.d(4, TAG, "[getLastShapePoint] -> " + result.toString());
		} else {
			Logger.w(TAG,
					"[getLastShapePoint] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Maps a distance along the route to an index in the description list. The distance goes to
	 * native code unchecked, and 0 comes back without a handle, which getDescriptionItemTmcSection
	 * would still accept as an index.
	 */
	public int getCurrentIndexInDescriptions(int distance) {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetCurrentIndexInDescriptions(mRouteBase, distance);
			Logger.d(4, TAG,
					"[getCurrentIndexInDescriptions] -> distance = "
							+ distance + ", index = " + result);
		} else {
			Logger.w(TAG,
					"[getCurrentIndexInDescriptions] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Rejects a negative index before reaching native code; larger indexes are passed through
	 * unchecked.
	 */
	public TmcSections getDescriptionItemTmcSection(int index) {
		TmcSections result = null;
		if (mRouteBase != 0 && index >= 0) {
			Logger.d(4, TAG,
					"[getDescriptionItemTmcSection] -> index = " + index);
			result = nativeGetDescriptionItemTmcSection(mRouteBase, index);
		} else {
			// The index test comes first, so with index -1 and a zero handle only the
			// negative-index warning is logged. Both warnings carry the getSegmentTmc tag.
			if (index < 0) {
				Logger.w(TAG,
						"[getSegmentTmc] -> INDEX should be a positive number! (index = "
								+ index + ")");
			} else {
				Logger.w(TAG,
						"[getSegmentTmc] -> RouteBase Native Object is NULL!");
			}
		}
		return result;
	}

	/**
	 * Returns the DateTime from nativeGetTmcTime, formatted with toString for the log; null
	 * without a handle.
	 */
	public DateTime getTmcTime() {
		DateTime result = null;
		if (mRouteBase != 0) {
			result = nativeGetTmcTime(mRouteBase);
			Logger.d(4, TAG, "[getTmcTime] -> time is " + result.toString());
		} else {
			Logger.w(TAG,
					"[getTmcTime] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Segment count; the indexes passed to the segment methods below, such as getSegmentLength and
	 * getSegmentFinePoints, are not checked against it here.
	 */
	public int getSegmentNumber() {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetSegmentNumber(mRouteBase);
			Logger.d(4, TAG, "[getSegmentNumber] -> " + result);
		} else {
			Logger.w(TAG,
					"[getSegmentNumber] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * The log reports the array's length, so the array from native code is read before it is
	 * returned; null without a handle.
	 */
	public Point[] getSegmentFinePoints(int index) {
		Point[] result = null;
		if (mRouteBase != 0) {
			result = nativeGetSegmentFinePoints(mRouteBase, index);
			Logger.d(4, TAG,
					"[getSegmentFinePoints] -> index = " + index
							+ ", points size = " + result.length);
		} else {
			Logger.w(TAG,
					"[getSegmentFinePoints] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * String concatenation in the log turns a null result into the text null rather than throwing.
	 */
	public RestrictionInfo getRestrictionInfo(int index) {
		RestrictionInfo result = null;
		if (mRouteBase != 0) {
			result = nativeGetRestrictionInfo(mRouteBase, index);
			Logger.d(4, TAG, "[getRestrictionInfo] -> index = " + index
					+ ", restrictionInfo = " + result);
		} else {
			Logger.w(TAG,
					"[getRestrictionInfo] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Length of one segment; segmentIndex reaches native code without a range check, and 0 comes
	 * back without a handle.
	 */
	public int getSegmentLength(int segmentIndex) {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetSegmentLength(mRouteBase, segmentIndex);
			Logger.d(4, TAG, "[getSegmentLength] -> index = " + segmentIndex
					+ ", len = " + result);
		} else {
			Logger.w(TAG,
					"[getSegmentLength] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Route flags from native code; this one and hasToll and hasHighWay below each return false
	 * without a handle, which reads the same as a route reported without that feature.
	 */
	public boolean hasSailingRoute() {
		boolean result = false;
		if (mRouteBase != 0) {
			result = nativeHasSailingRoute(mRouteBase);
			Logger.d(4, TAG, "[hasSailingRoute] -> " + result);
		} else {
			Logger.w(TAG,
					"[hasSailingRoute] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	public boolean hasToll() {
		boolean result = false;
		if (mRouteBase != 0) {
			result = nativeHasToll(mRouteBase);
			Logger.d(4, TAG, "[hasToll] -> " + result);
		} else {
			Logger.w(TAG,
					"[hasToll] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * The method is spelled hasHighWay, while it calls nativeHasHighway and logs under hasHighway.
	 */
	public boolean hasHighWay() {
		boolean result = false;
		if (mRouteBase != 0) {
			result = nativeHasHighway(mRouteBase);
			Logger.d(4, TAG, "[hasHighway] -> " + result);
		} else {
			Logger.w(TAG,
					"[hasHighway] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Turns both a null and an empty string from native code into null, so callers need only one
	 * null check; without a handle the result is null too.
	 */
	public String getDescription() {
		String result = null;
		if (mRouteBase != 0) {
			String str = nativeGetDescription(mRouteBase);
			if (!TextUtils.isEmpty(str)) {
				result = str;
			}
			Logger.d(4, TAG, "[getDescription] -> " + result);
		} else {
			Logger.w(TAG,
					"[getDescription] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Forwards the flag to native state, which isTmcColorsEnabled reads back. Without a handle the
	 * call is ignored, and isTmcColorsEnabled then returns false whatever was passed.
	 */
	public void enableTmcColors(boolean enable) {
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[enableTmcColors] -> enable = " + enable);
			nativeEnableTmcColors(mRouteBase, enable);
		} else {
			Logger.w(TAG,
					"[enableTmcColors] -> RouteBase Native Object is NULL!");
		}
	}

	public boolean isTmcColorsEnabled() {
		boolean result = false;
		if (mRouteBase != 0) {
			result = nativeIsTmcColorsEnabled(mRouteBase);
			Logger.d(4, TAG, "[isTmcColorsEnabled] -> enable = " + result);
		} else {
			Logger.w(TAG,
					"[isTmcColorsEnabled] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * The int is forwarded unchecked, so any value, not only those in TmcStyle, reaches native
	 * code; the call is ignored without a handle.
	 */
	public void setTmcStyle(int style) {
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[setTmcStyle] -> style = " + style);
			nativeSetTmcStyle(mRouteBase, style);
		} else {
			Logger.w(TAG,
					"[setTmcStyle] -> RouteBase Native Object is NULL!");
		}

	}

	/**
	 * Starts from TmcStyle.normal so a wrapper with no handle reports the normal style.
	 */
	public int getTmcStyle() {
		int result = TmcStyle.normal;
		if (mRouteBase != 0) {
			result = nativeGetTmcStyle(mRouteBase);
			Logger.d(4, TAG, "[getTmcStyle] -> style = " + result);
		} else {
			Logger.w(TAG,
					"[getTmcStyle] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Maps a distance along the route to a segment index through native code; 0 without a handle.
	 */
	public int _getSegmentIndexByDistance(int distance) {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetSegmentIndexByDistance(mRouteBase, distance);
			Logger.d(4, TAG, "[_getSegmentIndexByDistance] -> index = " + result);
		} else {
			Logger.w(TAG,
					"[_getSegmentIndexByDistance] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Passes only ll's x and y plus the pixel value to native code. ll is dereferenced only when a
	 * handle exists, so a null point with a zero handle just returns false.
	 */
	public boolean testPoint(Point ll, int pixel) {
		boolean result = false;
		if (mRouteBase != 0) {
			result = nativeTestPoint(mRouteBase, ll.x, ll.y, pixel);
			Logger.d(4, TAG, "[testPoint] -> " + result);
		} else {
			Logger.w(TAG,
					"[testPoint] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Raw byte array straight from native code with no logging; null without a handle. toJson
	 * below works the same way.
	 */
	public byte[] getTmcStates() {
		byte[] result = null;
		if (mRouteBase != 0) {
			result = nativeGetTmcStates(mRouteBase);
		} else {
			Logger.w(TAG,
					"[getTmcStates] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	public byte[] toJson() {
		byte[] result = null;
		if (mRouteBase != 0) {
			result = nativeToJson(mRouteBase);
		} else {
			Logger.w(TAG,
					"[toJson] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Looks up one id for the given group id; 0 without a handle.
	 */
	public long getNavInfoId(int groupId) {
		long naviInfo = 0;
		if (mRouteBase != 0) {
			naviInfo = nativeGetNavInfoId(mRouteBase, groupId);
		} else {
			Logger.w(TAG,
					"[getNavInfoId] -> RouteBase Native Object is NULL!");
		}
		return naviInfo;
	}

	/**
	 * Returns null, not an empty array, without a handle, so callers must check for null before
	 * reading the length.
	 */
	public long[] getNaviInfoIds() {
		long[] naviInfos = null;
		if (mRouteBase != 0) {
			naviInfos = nativeGetNavInfoIds(mRouteBase);
		} else {
			Logger.w(TAG,
					"[getNaviInfoIds] -> RouteBase Native Object is NULL!");
		}
		return naviInfos;
	}

	/**
	 * Count from native code; 0 without a handle.
	 */
	public int getTrafficLightNumber() {
		int lightNumber = 0;
		if (mRouteBase != 0) {
			lightNumber = nativeGetTrafficLightNumber(mRouteBase);
		} else {
			Logger.w(TAG,
					"[getTrafficLightNumber] -> RouteBase Native Object is NULL!");
		}
		return lightNumber;
	}

	/**
	 * Unlike most getters here this one defaults to -1, so a missing handle can be told apart from
	 * an id of 0.
	 */
	public long getDSegmentIdByIndex(int index) {
		long dsegmentId = -1L;
		if (mRouteBase != 0) {
			dsegmentId = nativeGetDSegmentIdByIndex(mRouteBase, index);
		} else {
			Logger.w(TAG,
					"[finalize] RouteBase Native Object is NULL!");
		}
		return dsegmentId;
	}

	/**
	 * Length for the given traffic state value, which is forwarded unchecked; 0 without a handle.
	 */
	public int getLengthByTmcState(int tmcState) {
		int length = 0;
		if (mRouteBase != 0) {
			length = nativeGetLengthByTmcState(mRouteBase, tmcState);
		} else {
			Logger.w(TAG,
					"[getTmcLength] -> RouteBase Native Object is NULL!");
		}
		return length;
	}

	/**
	 * Asks native code to avoid the segments tied to one description index and returns its boolean
	 * answer; false without a handle.
	 */
	public boolean avoidSegmentsByDescription(int descriptionIndex) {
		boolean result = false;
		if (mRouteBase != 0) {
			result = nativeAvoidSegmentsByDescription(mRouteBase, descriptionIndex);
		} else {
			Logger.w(TAG,
					"[avoidSegmentsByDescription] -> RouteBase Native Object is NULL!");
		}
		return result;
	}

	/**
	 * Returns null, not an empty array, without a handle.
	 */
	public String[] getAvoidFailedRoadNames() {
		String[] names = null;
		if (mRouteBase != 0) {
			names = nativeGetAvoidFailedRoadNames(mRouteBase);
		} else {
			Logger.w(TAG,
					"[getAvoidFailedRoadNames] -> RouteBase Native Object is NULL!");
		}
		return names;
	}
	
	/**
	 * Per-segment value as an int, with segmentIndex unchecked; 0 without a handle.
	 */
	public int getSegmentTmc(int segmentIndex) {
		int result = 0;
		if (mRouteBase != 0) {
			result = nativeGetSegmentTmc(mRouteBase, segmentIndex);
		} else {
			Logger.w(TAG,
					"[getSegmentTmc] -> RouteBase Native Object is NULL!");
		}
		return result;
	}
	
	/**
	 * Point array for the given index, passed unchecked; null without a handle.
	 * getRestrictionSegmentIndex below returns an int array the same way.
	 */
	public Point[] getRestrictionSegmentPoint(int index) {
		Point[] points = null;
		if (mRouteBase != 0) {
			points = nativeGetRestrictionSegmentPoint(mRouteBase, index);
		} else {
			Logger.w(TAG,
					"[getRestrictionSegmentPoint] -> RouteBase Native Object is NULL!");
		}
		return points;
	}
	
	public int[] getRestrictionSegmentIndex(int index) {
		int[] indices = null;
		if (mRouteBase != 0) {
			indices = nativeGetRestrictionSegmentIndex(mRouteBase, index);
		} else {
			Logger.w(TAG,
					"[getRestrictionSegmentIndex] -> RouteBase Native Object is NULL!");
		}
		return indices;
	}
	
	/**
	 * Segment endpoints and the start and end distances below each forward segmentIndex unchecked
	 * and return null or 0 without a handle.
	 */
	public Point getSegmentFirstPoint(int segmentIndex) {
		Point point = null;
		if (mRouteBase != 0) {
			point = nativeGetSegmentFirstPoint(mRouteBase, segmentIndex);
		} else {
			Logger.w(TAG,
					"[getSegmentFirstPoint] -> RouteBase Native Object is NULL!");
		}
		return point;
	}
	
	public Point getSegmentLastPoint(int segmentIndex) {
		Point point = null;
		if (mRouteBase != 0) {
			point = nativeGetSegmentLastPoint(mRouteBase, segmentIndex);
		} else {
			Logger.w(TAG,
					"[getSegmentLastPoint] -> RouteBase Native Object is NULL!");
		}
		return point;
	}
	
	/**
	 * With no handle both this and getSegmentEndDistance return 0, so a span computed as end minus
	 * start comes out as 0.
	 */
	public int getSegmentStartDistance(int segmentIndex) {
		int distance = 0;
		if (mRouteBase != 0) {
			distance = nativeGetSegmentStartDistance(mRouteBase, segmentIndex);
		} else {
			Logger.w(TAG,
					"[getSegmentStartDistance] -> RouteBase Native Object is NULL!");
		}
		return distance;
	}
	
	public int getSegmentEndDistance(int segmentIndex) {
		int distance = 0;
		if (mRouteBase != 0) {
			distance = nativeGetSegmentEndDistance(mRouteBase, segmentIndex);
		} else {
			Logger.w(TAG,
					"[getSegmentEndDistance] -> RouteBase Native Object is NULL!");
		}
		return distance;
	}
	
	/**
	 * Boolean from native code; false without a handle, and the warning is logged under the
	 * isBrokenRestrictions tag.
	 */
	public boolean hasBrokenRestrictions() {
		boolean result = false;
		if (mRouteBase != 0) {
			result = nativeHasBrokenRestrictions(mRouteBase);
		} else {
			Logger.w(TAG, "[isBrokenRestrictions] -> RouteBase Native Object is NULL!");
		}
		return result;
	}
	
	/**
	 * 获取路段附加信息
	 * @param segmentIndex
	 * @return 路段附加信息
	 */
	public SegmentAttributes getSegmentAttributes(int segmentIndex) {
		// Returns null without a handle; segmentIndex is forwarded unchecked.
		SegmentAttributes segmentAttributes = null;
		if (mRouteBase != 0) {
			segmentAttributes = nativeGetSegmentAttributes(mRouteBase, segmentIndex); 
		} else {
			Logger.w(TAG, "[getSegmentAttributes] -> RouteBase Native Object is NULL!");
		}
		return segmentAttributes;
	}
	
	/**
	 * 获取收费站信息
	 * @return 收费站列表
	 */
	public TollStation[] getTollStations() {
		// Returns null, not an empty array, without a handle.
		TollStation[] tollStations = null;
		if (mRouteBase != 0) {
			tollStations = nativeGetTollStations(mRouteBase); 
		} else {
			Logger.w(TAG, "[getTollStations] -> RouteBase Native Object is NULL!");
		}
		return tollStations;
	}
	
	/**
	 * 获取此路线在线ETA
	 * @return 在线ETA
	 */
	public int getOnlineEta() {
		// 0 without a handle, the same default as getEstimatedTime.
		int onlineEta = 0;
		if (mRouteBase != 0) {
			onlineEta = nativeGetOnlineEta(mRouteBase); 
		} else {
			Logger.w(TAG, "[getOnlineEta] -> RouteBase Native Object is NULL!");
		}
		return onlineEta;
	}

	/**
	 * Drops the native reference at most once per handle. Zeroing it means a later release or
	 * finalize only logs. The wrapper is removed from mNeedReleasedRouteBases by this call.
	 */
	public void release() {
		// Holding mSynObject makes the native release, the zeroing and the registry removal one
		// step with respect to the constructor and releaseAll.
		synchronized (mSynObject) {
			if (mRouteBase != 0) {
				Logger.d(TAG, "[release] -> routebase = " + mRouteBase);
				nativeRelease(mRouteBase);
				mRouteBase = 0;
				for (Iterator<RouteBase> it = mNeedReleasedRouteBases.iterator(); it.hasNext();) {
					// Identity, not equals: two wrappers of the same handle each did nativeAddRef
					// and each have an entry, so only this wrapper's own entry may go. The break
					// stops after one match because the constructor adds each wrapper once.
					if (it.next() == this) {
						it.remove();
						break;
					}
				}
			} else {
				Logger.w(TAG,
						"[release] RouteBase Native Object is NULL!");
			}
		}
	}

	/**
	 * Releases every registered wrapper. The lock is held across the whole pass, and because Java
	 * monitors are reentrant each nested release() can take the same lock again.
	 */
	public static void releaseAll() {
		synchronized (mSynObject) {
			// Copy first: release() removes from mNeedReleasedRouteBases, and removing from a list
			// while a for-each loop walks it would throw ConcurrentModificationException.
			ArrayList<RouteBase> tmpRoutes = new ArrayList<RouteBase>();
			for (RouteBase routeBase : mNeedReleasedRouteBases) {
				tmpRoutes.add(routeBase);
			}
			// Iterates a snapshot copy. iterator.remove trims only the snapshot; release()
			// removes each entry from mNeedReleasedRouteBases.
			for (Iterator<RouteBase> iterator = tmpRoutes.iterator(); iterator
					.hasNext();) {
				RouteBase routeBase = iterator.next();
				if (routeBase != null) {
					routeBase.release();
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * 获取路线特色数量
	 * @return 路线特色数量
	 */
	public int getTraitNumber(){
		// 0 without a handle, so a loop over getRouteTrait indexes bounded by this count runs zero
		// times.
		int traitNumber = 0;
		if (mRouteBase != 0) {
			traitNumber = nativeGetTraitNumber(mRouteBase); 
		} else {
			Logger.w(TAG, "[getTraitNumber] -> RouteBase Native Object is NULL!");
		}
		return traitNumber;
	}
	
	/**
	 * 获取路线特色描述
	 * @param index
	 * @return 路线特色描述
	 */
	public String getRouteTrait(int index){
		// The index goes to native code unchecked; null without a handle.
		String traitDes = null;
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getRouteTrait] index = " + index);
			traitDes = nativeGetRouteTrait(mRouteBase, index); 
		} else {
			Logger.w(TAG, "[getRouteTrait] -> RouteBase Native Object is NULL!");
		}
		return traitDes;
	}

	
	/**
	 * 获取收费信息
	 * @return 收费信息
	*/
	public int getTollCharge() {
		// Uses nativeGetTollCharge, distinct from the nativeGetToolCharge call in getToolCharge;
		// both return 0 without a handle.
		int charge = 0;
		if (mRouteBase != 0) {
			charge = nativeGetTollCharge(mRouteBase);
			Logger.d(4, TAG, "[getTollCharge] tollCharge " + charge);
		}else {
			Logger.w(TAG, "[getTollCharge] -> RouteBase Native Object is NULL!");
		}
		return charge;
	}
	
	/**
	 * 获取指定路段的bounding box
	 * @param segmentIndex 		指定的索引值    
	 * @return Rect 是外接矩形区域
	 */
	public Rect getSegmentBox(int segmentIndex){
		// Rect for one segment from native code, while getBoundingBox covers the whole route; null
		// without a handle.
		Rect rect = null;
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getSegmentBox] segmentIndex " + segmentIndex);
			rect = nativeGetSegmentBox(mRouteBase, segmentIndex);
		} else {
			Logger.w(TAG, "[getSegmentBox] -> RouteBase Native Object is NULL!");
		}
		return rect;
	}
	
	/**
	 * 获取当前路线上TMC拥堵状况。
	 * @param pixelCount	希望一条线段被划成多长
	 * @return 返回路线上所有的线都根据设定的长度打散成的片段 
	 */
	public TmcSections getTmcSections(int pixelCount){
		// pixelCount is forwarded unchecked, so zero or negative values reach native code as they
		// are; null without a handle.
		TmcSections sections = null;
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getTmcSections] pixelNum " + pixelCount);
			sections = nativeGetTmcSections(mRouteBase, pixelCount);
		} else {
			Logger.w(TAG, "[getTmcSections] -> RouteBase Native Object is NULL!");
		}
		return sections;
	}
	
	/**
	 * 获取指定途经点的位置
	 * @param wayPointNodeIndex 途经点的序号
	 * @return 途经点的位置
	 */
	public Point getWayPointPositionWithIndex(int wayPointNodeIndex){
		// The index goes to native code unchecked; null without a handle.
		Point point = null;
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getWayPointPositionWithIndex] index " + wayPointNodeIndex);
			point = nativeGetWayPointPositionWithIndex(mRouteBase, wayPointNodeIndex);
		} else {
			Logger.w(TAG, "[getWayPointPositionWithIndex] -> RouteBase Native Object is NULL!");
		}
		return point;
	}

	/**
	 * 获取指定路段范围内的TMC拥堵状况
	 * 
	 * @param startSegmentIndex 起始路段序号
	 * @param endSegmentIndex 结束路段序号
	 * @param desiredTmcSectionCount 希望得到的片段数量
	 * @return TmcSections
	 */
	public TmcSections getTmcBarForLinksInRange(int startSegmentIndex, int endSegmentIndex, int desiredTmcSectionCount) {
		// The three ints go to native code with no ordering or range check, so a start index above
		// the end index is left to native code; null without a handle.
		TmcSections sections = null;
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getTmcBarForLinksInRange] startSegmentIndex " + startSegmentIndex + ", endSegmentIndex = " + endSegmentIndex + ", " + desiredTmcSectionCount);
			sections = nativeGetTmcBarForLinksInRange(mRouteBase, startSegmentIndex, endSegmentIndex, desiredTmcSectionCount);
		} else {
			Logger.w(TAG, "[getTmcBarForLinksInRange] -> RouteBase Native Object is NULL!");
		}
		return sections;
	}
	
	/**
	 * 是否使用预测的交通信息
	 * @return true 使用
	 */
	public boolean usePredictedTi() {
		// Boolean from native code; false without a handle, as in departOnHolidays below.
		boolean usePredictedTi = false;
		if (mRouteBase != 0) {
			usePredictedTi = nativeUsePredictedTi(mRouteBase);
			Logger.d(4, TAG, "[usePredictedTi] usePredictedTi " + usePredictedTi);
		} else {
			Logger.w(TAG, "[usePredictedTi] -> RouteBase Native Object is NULL!");
		}
		return usePredictedTi;
	}
	
	/**
	 * 是否在节假日出发
	 * @return true 是
	 */
	public boolean departOnHolidays() {
		boolean departOnHolidays = false;
		if (mRouteBase != 0) {
			departOnHolidays = nativeDepartOnHolidays(mRouteBase);
			Logger.d(4, TAG, "[departOnHolidays] departOnHolidays " + departOnHolidays);
		} else {
			Logger.w(TAG, "[departOnHolidays] -> RouteBase Native Object is NULL!");
		}
		return departOnHolidays;
	}
	
	/**
	 * Every native entry is static and takes the raw handle as its first argument, so it holds no
	 * reference to the wrapper; the Java methods above call them only after checking that the
	 * handle is nonzero.
	 */
	private native static void nativeSetDirectionsFlag(long nativeRouteBase,
			int retval);

	private native static int nativeGetType(long nativeRouteBase);

	private native static int nativeGetLength(long nativeRouteBase);

	private native static long nativeGetDSegmentIdByIndex(long nativeRouteBase,
			int index);

	private native static int nativeGetEstimatedTime(long nativeRouteBase);

	private native static int nativeGetToolCharge(long nativeRouteBase);
	
	private native static TmcSections nativeGetTmcSections(long nativeRouteBase, int pixelCount);	
	
	private native static RoutePlan nativeGetPlan(long nativeRouteBase);

	private native static int nativeGetStartDirection(long nativeRouteBase);

	private native static Rect nativeGetBoundingBox(long nativeRouteBase);

	private native static Point nativeGetFirstShapePoint(long nativeRouteBase);

	private native static Point nativeGetLastShapePoint(long nativeRouteBase);

	private native static int nativeGetCurrentIndexInDescriptions(
			long nativeRouteBase, int travelLength);

	private native static TmcSections nativeGetDescriptionItemTmcSection(
			long nativeRouteBase, int index);

	private native static DateTime nativeGetTmcTime(long nativeRouteBase);

	private native static int nativeGetSegmentNumber(long nativeRouteBase);

	private native static Point[] nativeGetSegmentFinePoints(
			long nativeRouteBase, int index);

	private native static RestrictionInfo nativeGetRestrictionInfo(
			long nativeRouteBase, int index);

	private native static int nativeGetSegmentLength(long nativeRouteBase,
			int segmentIndex);

	private native static boolean nativeHasSailingRoute(long nativeRouteBase);

	private native static boolean nativeHasToll(long nativeRouteBase);

	private native static boolean nativeHasHighway(long nativeRouteBase);

	private native static String nativeGetDescription(long nativeRouteBase);

	private native static void nativeEnableTmcColors(long nativeRouteBase,
			boolean enable);

	private native static boolean nativeIsTmcColorsEnabled(long nativeRouteBase);

	private native static void nativeSetTmcStyle(long nativeRouteBase,
			int tmcStyle);

	private native static int nativeGetTmcStyle(long nativeRouteBase);

	private native static int nativeGetSegmentIndexByDistance(
			long nativeRouteBase, int travelLength);

	private native static boolean nativeTestPoint(long nativeRouteBase,
			int point_x, int point_y, int pixel);

	private native static byte[] nativeGetTmcStates(long nativeRouteBase);

	private native static byte[] nativeToJson(long nativeRouteBase);

	/**
	 * Paired calls: the constructor makes one nativeAddRef per nonzero handle, and because the
	 * handle is zeroed after nativeRelease, each wrapper issues at most one release.
	 */
	private native static void nativeAddRef(long nativeRouteBase);

	private native static void nativeRelease(long nativeRouteBase);

	private native static long nativeGetNavInfoId(long nativeRouteBase,
			int groupId);

	private native static long[] nativeGetNavInfoIds(long nativeRouteBase);

	private native static int nativeGetTrafficLightNumber(long nativeRouteBase);

	private native static int nativeGetLengthByTmcState(long nativeRouteBase,
			int tmcState);

	private native static boolean nativeAvoidSegmentsByDescription(
			long nativeRouteBase, int descriptionIndex);

	private native static String[] nativeGetAvoidFailedRoadNames(
			long nativeRouteBase);
	
	private native static int nativeGetSegmentTmc(long nativeRouteBase, int segmentIndex);
	
	private native static Point[] nativeGetRestrictionSegmentPoint(long nativeRouteBase, int index);
	
	private native static int[] nativeGetRestrictionSegmentIndex(long nativeRouteBase, int index);
	
	private native static Point nativeGetSegmentFirstPoint(long nativeRouteBase, int segmentIndex);
	
	private native static Point nativeGetSegmentLastPoint(long nativeRouteBase, int segmentIndex);
	
	private native static int nativeGetSegmentStartDistance(long nativeRouteBase, int segmentIndex);
	
	private native static int nativeGetSegmentEndDistance(long nativeRouteBase, int segmentIndex);
	
	private native static boolean nativeHasBrokenRestrictions(long nativeRouteBase);
	
	private native static SegmentAttributes nativeGetSegmentAttributes(long nativeRouteBase, int segmentIndex);
	
	private native static TollStation[] nativeGetTollStations(long nativeRouteBase);
	
	private native static int nativeGetOnlineEta(long nativeRouteBase);
	
	private native static int nativeGetTraitNumber(long nativeRouteBase);
	
	private native static String nativeGetRouteTrait(long nativeRouteBase, int index);

	private native static int nativeGetTollCharge(long nativeRouteBase);

	private native static Rect nativeGetSegmentBox(long nativeRouteBase, int segmentIndex);

	private native static Point nativeGetWayPointPositionWithIndex(long nativeRouteBase, int wayPointNodeIndex);

	private native static TmcSections nativeGetTmcBarForLinksInRange(long nativeRouteBase, int startSegmentIndex,
			int endSegmentIndex, int desiredTmcSectionCount);

	private native static boolean nativeUsePredictedTi(long nativeRouteBase);

	private native static boolean nativeDepartOnHolidays(long nativeRouteBase);


}
