package com.ellaza.bus;

import android.graphics.Point;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

/**
 * The Class BusQuery.
 */
public final class BusQuery {

    /**
     * The Class InstanceHolder.
     */
    private static class InstanceHolder {
        
        /** The Constant INSTANCE. */
        public static final BusQuery INSTANCE = new BusQuery();
    }
    
    /**
     * The Class QueryRange.
     */
    public class QueryRange {
        
        /** The Constant SEARCH_NEARBY. */
        public final static int SEARCH_NEARBY = 1;
        
        /** The Constant SEARCH_ROUTE. */
        public final static int SEARCH_ROUTE = 2;
        
        /** The Constant MAX_RANGE. */
        public final static int MAX_RANGE = 2147483647;
    }
    
    /**
     * The Class StationOption.
     */
    private class StationOption {
        
        /** The Constant OPTION_ONE. */
        public final static int OPTION_ONE = 0;
        
        /** The Constant OPTION_TWO. */
        public final static int OPTION_TWO = 1;
        
        /** The Constant OPTION_HIDDEN. */
        private final static int OPTION_HIDDEN = 2;
    }
    
    /**
     * The Class QueryFlags.
     */
    public class QueryFlags {
        
        /** The Constant FLAG_BUS. */
        public final static int FLAG_BUS = 0;
        
        /** The Constant FLAG_SUBWAY. */
        public final static int FLAG_SUBWAY = 1;
        
        /** The Constant FLAG_WALK. */
        public final static int FLAG_WALK = 2;
        
        /** The Constant FLAG_TRANSFER. */
        public final static int FLAG_TRANSFER = 3;
        
        /** The Constant FLAG_FASTEST. */
        public final static int FLAG_FASTEST = 4;
        
        /** The Constant FLAG_CHEAPEST. */
        public final static int FLAG_CHEAPEST = 5;
        
        /** The Constant FLAG_LEAST_WALK. */
        public final static int FLAG_LEAST_WALK = 6;
    }
    
    /**
     * The Constant LOG_TAG.
     */
    private static final String LOG_TAG = "[BusQuery]";
    
    /**
     * The initialized.
     */
    private static boolean initialized = false;
    
    /**
     * Instantiates a new bus query.
     */
    private BusQuery() {}
    
    /**
     * Gets the single instance of BusQuery.
     *
     * @return single instance of BusQuery
     */
    public static BusQuery getInstance() {
        // The holder class is loaded only on first use, so the singleton is built lazily, and JVM
        // class initialization builds it exactly once.
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * Initializes the bus query.
     *
     * @param params the params
     * @return true, if successful
     * @throws Exception the exception
     */
    public boolean init(BusQueryInitParams params) throws Exception {
        // NativeEnv must be set up first. That case throws instead of returning false, so callers
        // must handle an exception as well as a false result.
        if (!NativeEnv.isInited()) {
            throw new InitializationException("NativeEnv is not initialized, so that BusQuery cann't be initialized!");
        }
        
        // This stays true when already initialized, so a repeated init reports success even though
        // its params are ignored.
        boolean result = true;
        
        // Native init runs only while the static flag is false. A second call with different
        // params changes nothing.
        if (!initialized) {
            NativeEnv.enforceMainThread();
            result = nativeInit(params.desiredMemorySize, params.maxResultNumber,
                        params.searchRange, params.callback);
            Logger.d(LOG_TAG, "[init] -> " + result);
            // The flag follows the native result, so a failed init leaves the query uninitialized
            // and init can be called again.
            initialized = result;
        } else {
            // An already-initialized query only logs here and still returns true.
            Logger.e(LOG_TAG, "Has been initialized somewhere!");
        }
        
        return result;
    }
    
    /**
     * Cleanup.
     */
    public void cleanup() {
        // Cleanup without a prior successful init only logs; nativeCleanup is not called.
        if (initialized) {
            NativeEnv.enforceMainThread();
            // The flag is cleared before nativeCleanup, so it is already false if the native call
            // throws.
            initialized = false;
            nativeCleanup();
        } else {
            Logger.e(LOG_TAG, "[cleanup] -> Uninitialize!");
        }
    }
    
    /**
     * Checks if is initialized.
     *
     * @return true, if is initialized
     */
    public boolean isInitialized() {
        // The flag is static, shared by every caller of the single instance, and set only by init
        // and cleanup.
        return initialized;
    }
    
    /**
     * Sets the mode.
     *
     * @param mode the new mode
     */
    private void setMode(int mode) {
        // Every operation below follows the same rule. When uninitialized it only logs an error
        // and returns its default. When initialized it must run on the main thread, checked by
        // NativeEnv.enforceMainThread.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[setMode] -> mode = " + mode);
            nativeSetMode(mode);
        } else {
            Logger.e(LOG_TAG, "[setMode] -> Uninitialize!");
        }
    }
    
    /**
     * Gets the mode.
     *
     * @return the mode
     */
    private int getMode() {
        // Returns -1 when not initialized.
        int mode = -1;
        if (initialized) {
            NativeEnv.enforceMainThread();
            mode = nativeGetMode();
            Logger.i(16, LOG_TAG, "[getMode] -> mode = " + mode);
        } else {
            Logger.e(LOG_TAG, "[getMode] -> Uninitialize!");
        }
        return mode;
    }
    
    /**
     * Sets the host.
     *
     * @param host the new host
     */
    public void setHost(String host) {
        // The host is passed to native code as given; nothing here checks it.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[setHost] -> host = " + host);
            nativeSetHost(host);
        } else {
            Logger.e(LOG_TAG, "[setHost] -> Uninitialize!");
        }
    }
    
    /**
     * Sets the wmr id.
     *
     * @param id the new wmr id
     */
    public void setWmrId(int id) {
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[setWmrId] -> id = " + id);
            nativeSetWmrId(id);
        } else {
            Logger.e(LOG_TAG, "[setWmrId] -> Uninitialize!");
        }
    }
    
    /**
     * Gets the wmr id.
     *
     * @return the wmr id
     */
    public int getWmrId() {
        // Returns -1 when not initialized, so callers cannot tell that from a stored id of -1.
        int id = -1;
        if (initialized) {
            NativeEnv.enforceMainThread();
            id = nativeGetWmrId();
            Logger.i(16, LOG_TAG, "[getWmrId] -> id = " + id);
        } else {
            Logger.e(LOG_TAG, "[getWmrId] -> Uninitialize!");
        }
        return id;
    }
    
    /**
     * Query bus lines by keyword.
     *
     * @param keyword the keyword
     * @param flag the flag
     * @param isContained the suggest-only flag
     */
    public void queryBusLinesByKeyword(String keyword, int flag, boolean isContained) {
        // Query methods return nothing. Results are read afterwards through getResultNumber and
        // the getResultAs* methods.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG,
                    "[queryBusLinesByKeyword] -> keyword = " + keyword + ", options = " + flag + ", suggestOnly = " + isContained);
            nativeQueryBusLinesByKeyword(keyword, flag, isContained);
        } else {
            Logger.e(LOG_TAG, "[queryBusLinesByKeyword] -> Uninitialize!");
        }
    }
    
    /**
     * Query bus lines by position.
     *
     * @param pos the pos
     * @param range the range
     */
    public void queryBusLinesByPosition(Point pos, int range) {
        // pos must be non-null; its x and y are sent as separate ints.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[queryBusLinesByPosition] -> point is " + pos.toString() + ", options = " + range);
            nativeQueryBusLinesByPosition(pos.x, pos.y, range);
        } else {
            Logger.e(LOG_TAG, "[queryBusLinesByPosition] -> Uninitialize!");
        }
    }
    
    /**
     * Query bus lines by station.
     *
     * @param name the name
     * @param flag the flag
     */
    public void queryBusLinesByStation(String name, int flag) {
        // The station is identified by name only; flag is passed through unchecked.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[queryBusLinesByStation] -> name = " + name + ", options = " + flag);
            nativeQueryBusLinesByStation(name, flag);
        } else {
            Logger.e(LOG_TAG, "[queryBusLinesByStation] -> Uninitialize!");
        }
    }
    
    /**
     * Query bus line detail.
     *
     * @param line the line
     */
    public void queryBusLineDetail(BusLine line) {
        // line must be non-null; only its id reaches native code.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[queryBusLineDetail] -> line id = " + line.getId());
            nativeQueryBusLineDetail(line.getId());
        } else {
            Logger.e(LOG_TAG, "[queryBusLineDetail] -> Uninitialize!");
        }
    }
    
    /**
     * Query stations by keyword.
     *
     * @param keyword the keyword
     * @param option the option
     * @param isContained the is contained
     */
    public void queryStationsByKeyword(String keyword, int option, boolean isContained) {
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[queryStationsByKeyword] -> keyword = " + keyword + ", options = " + option
                    + ", suggestOnly = " + isContained);
            nativeQueryStationsByKeyword(keyword, option, isContained);
        } else {
            Logger.e(LOG_TAG, "[queryStationsByKeyword] -> Uninitialize!");
        }
    }
    
    /**
     * Query stations by position.
     *
     * @param pos the pos
     * @param options the options
     */
    public void queryStationsByPosition(Point pos, int options) {
        // pos must be non-null; options is sent as the third native argument.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[queryStationsByPosition] -> pos is " + pos.toString() + ", options = " + options);
            nativeQueryStationsByPosition(pos.x, pos.y, options);
        } else {
            Logger.e(LOG_TAG, "[queryStationsByPosition] -> Uninitialize!");
        }
    }
    
    /**
     * Query subway entrances.
     *
     * @param stationName the station name
     */
    public void querySubwayEntrances(String stationName) {
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[querySubwayEntrances] -> stationName = " + stationName);
            nativeQuerySubwayEntrances(stationName);
        } else {
            Logger.e(LOG_TAG, "[querySubwayEntrances] -> Uninitialize!");
        }
    }
    
    /**
     * Query bus routes.
     *
     * @param plan the plan
     */
    public void queryBusRoutes(BusRoutePlan plan) {
        // plan, plan.startPoint and plan.endPoint must all be non-null. The plan is logged before
        // its points are read.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[queryBusRoutes] -> plan is " + plan.toString());
            nativeQueryBusRoutes(plan.startPoint.x, plan.startPoint.y, plan.endPoint.x,
                        plan.endPoint.y, plan.shift, plan.userOption);
        } else {
            Logger.e(LOG_TAG, "[queryBusRoutes] -> Uninitialize!");
        }
    }
    
    /**
     * Query bus routes walk only.
     *
     * @param plan the plan
     */
    public void queryBusRoutesWalkOnly(BusRoutePlan plan) {
        // Same argument layout and null rules as queryBusRoutes; only the native entry point
        // differs.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[queryBusRoutesWalkOnly] -> plan is " + plan.toString());
            nativeQueryBusRoutesWalkOnly(plan.startPoint.x, plan.startPoint.y, plan.endPoint.x,
                        plan.endPoint.y, plan.shift, plan.userOption);
        } else {
            Logger.e(LOG_TAG, "[queryBusRoutesWalkOnly] -> Uninitialize!");
        }
    }
    
    /**
     * Cancel.
     */
    public void cancel() {
        // Cancel is ignored, apart from a log line, when not initialized.
        if (initialized) {
            NativeEnv.enforceMainThread();
            Logger.i(16, LOG_TAG, "[cancel] -> cancel!");
            nativeCancel();
        } else {
            Logger.e(LOG_TAG, "[cancel] -> Uninitialize!");
        }
    }
    
    /**
     * Gets the result number.
     *
     * @return the result number
     */
    public int getResultNumber() {
        // Returns 0 when not initialized, the same value as an empty result set.
        int num = 0;
        if (initialized) {
            NativeEnv.enforceMainThread();
            num = nativeGetResultNumber();
            Logger.i(16, LOG_TAG, "[getResultNumber] -> num = " + num);
        } else {
            Logger.e(LOG_TAG, "[getResultNumber] -> Uninitialize!");
        }
        return num;
    }
    
    /**
     * Gets the result as bus line.
     *
     * @param index the index
     * @return the result as bus line
     */
    public BusLine getResultAsBusLine(int index) {
        // Asks native code for one item at index. Returns null both when uninitialized and when
        // nothing comes back.
        BusLine line = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            // The returned array is read directly, so an empty array is handled but a null one is
            // not.
            BusLine[] result = nativeGetResultAsBusLine(index, 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsBusLine] -> result is null");
            } else {
                line = result[0];
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsBusLine] -> Uninitialize!");
        }
        return line;
    }
    
    /**
     * Gets the result as bus lines.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the result as bus lines
     */
    public BusLine[] getResultAsBusLines(int startIndex, int num) {
        // Returns null when not initialized, but returns the native array, possibly empty, when
        // initialized. Callers must handle both.
        BusLine[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            result = nativeGetResultAsBusLine(startIndex, num);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsBusLines] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsBusLines] -> Uninitialize!");
        }
        return result;
    }
    
    /**
     * Gets the result as bus line.
     *
     * @param startIndex the start index
     * @param endIndex the end index
     * @return the result as bus line
     */
    public BusLine[] getResultAsBusLineRange(int startIndex, int endIndex) {
        BusLine[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            // endIndex is inclusive. For example, startIndex 3 and endIndex 5 request 5 - 3 + 1 =
            // 3 items.
            result = nativeGetResultAsBusLine(startIndex, endIndex - startIndex + 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsBusLine] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsBusLine] -> Uninitialize!");
        }
        return result;
    }
    
    /**
     * Gets the result as station.
     *
     * @param index the index
     * @return the result as station
     */
    public BusStation getResultAsStation(int index) {
        // Returns null when uninitialized or when no station comes back at index.
        BusStation station = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            BusStation[] result = nativeGetResultAsBusStation(index, 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsStation] -> result is null");
            } else {
                station = result[0];
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsStation] -> Uninitialize!");
        }
        return station;
    }
    
    /**
     * Gets the result as stations.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the result as stations
     */
    public BusStation[] getResultAsStations(int startIndex, int num) {
        // Returns null when uninitialized, otherwise the native array, which may be empty.
        BusStation[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            result = nativeGetResultAsBusStation(startIndex, num);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsStations] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsStations] -> Uninitialize!");
        }
        return result;
    }
    
    /**
     * Gets the result as station range.
     *
     * @param startIndex the start index
     * @param endIndex the end index
     * @return the result as station range
     */
    public BusStation[] getResultAsStationRange(int startIndex, int endIndex) {
        BusStation[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            // endIndex is inclusive. Indices 0 to 0 request one station.
            result = nativeGetResultAsBusStation(startIndex, endIndex - startIndex + 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsStation] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsStation] -> Uninitialize!");
        }
        return result;
    }
    
    /**
     * Gets the result as bus route.
     *
     * @param index the index
     * @return the result as bus route
     */
    public BusRoute getResultAsBusRoute(int index) {
        // Returns null when uninitialized or when no route comes back at index.
        BusRoute route = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            BusRoute[] result = nativeGetResultAsBusRoute(index, 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsBusRoute] -> result is null");
            } else {
                route = result[0];
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsBusRoute] -> Uninitialize!");
        }
        return route;
    }
    
    /**
     * Gets the result as bus routes.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the result as bus routes
     */
    public BusRoute[] getResultAsBusRoutes(int startIndex, int num) {
        // Returns null when uninitialized, otherwise the native array, which may be empty.
        BusRoute[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            result = nativeGetResultAsBusRoute(startIndex, num);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsBusRoutes] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsBusRoutes] -> Uninitialize!");
        }
        return result;
    }
    
    /**
     * Gets the result as bus route range.
     *
     * @param startIndex the start index
     * @param endIndex the end index
     * @return the result as bus route range
     */
    public BusRoute[] getResultAsBusRouteRange(int startIndex, int endIndex) {
        BusRoute[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            // endIndex is inclusive. Indices 2 to 4 request three routes.
            result = nativeGetResultAsBusRoute(startIndex, endIndex - startIndex + 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsBusRoute] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsBusRoute] -> Uninitialize!");
        }
        return result;
    }
    
    /**
     * Gets the result as subway entrance.
     *
     * @param index the index
     * @return the result as subway entrance
     */
    public SubwayEntrance getResultAsSubwayEntrance(int index) {
        // Returns null when uninitialized or when no entrance comes back at index.
        SubwayEntrance entrance = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            SubwayEntrance[] result = nativeGetResultAsSubwayEntrance(index, 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsSubwayEntrance] -> result is null");
            } else {
                entrance = result[0];
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsSubwayEntrance] -> Uninitialize!");
        }
        return entrance;
    }
    
    /**
     * Gets the result as subway entrances.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the result as subway entrances
     */
    public SubwayEntrance[] getResultAsSubwayEntrances(int startIndex, int num) {
        // Returns null when uninitialized, otherwise the native array, which may be empty.
        SubwayEntrance[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            result = nativeGetResultAsSubwayEntrance(startIndex, num);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsSubwayEntrances] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsSubwayEntrances] -> Uninitialize!");
        }
        return result;
    }
    
    /**
     * Gets the result as subway entrance range.
     *
     * @param startIndex the start index
     * @param endIndex the end index
     * @return the result as subway entrance range
     */
    public SubwayEntrance[] getResultAsSubwayEntranceRange(int startIndex, int endIndex) {
        SubwayEntrance[] result = null;
        if (initialized) {
            NativeEnv.enforceMainThread();
            // endIndex is inclusive. Indices 1 to 2 request two entrances.
            result = nativeGetResultAsSubwayEntrance(startIndex, endIndex - startIndex + 1);
            if (result.length == 0) {
                Logger.i(16, LOG_TAG, "[getResultAsSubwayEntrance] -> result is null");
            }
        } else {
            Logger.e(LOG_TAG, "[getResultAsSubwayEntrance] -> Uninitialize!");
        }
        return result;
    }
    
    
    /**
     * The Interface BusQueryCallback.
     */
    public interface BusQueryCallback {
        
        /**
         * On result.
         *
         * @param resultNumber the result number
         */
        void onResult(int resultNumber);
    }
    
    /**
     * Native init.
     *
     * @param desiredJVMSize the desired memory size
     * @param maxReturnNumber the max return number
     * @param searchRange the search range
     * @param callback the callback
     * @return true, if successful
     */
    private static native boolean nativeInit(int desiredJVMSize, int maxReturnNumber,
                int searchRange, BusQueryCallback callback);
    
    /**
     * Native cleanup.
     */
    private static native void nativeCleanup();
    
    /**
     * Native set mode.
     *
     * @param mode the mode
     */
    private static native void nativeSetMode(int mode);
    
    /**
     * Native get mode.
     *
     * @return the int
     */
    private static native int nativeGetMode();
    
    /**
     * Native set wmr id.
     *
     * @param id the id
     */
    private static native void nativeSetWmrId(int id);
    
    /**
     * Native get wmr id.
     *
     * @return the int
     */
    private static native int nativeGetWmrId();
    
    /**
     * Native set host.
     *
     * @param host the host
     */
    private static native void nativeSetHost(String host);
    
    /**
     * Native query bus lines by keyword.
     *
     * @param keyword the keyword
     * @param flag the flag
     * @param isContained the suggest-only flag
     */
    private static native void nativeQueryBusLinesByKeyword(String keyword, int flag,
                boolean isContained);
    
    /**
     * Native query bus lines by position.
     *
     * @param x the x
     * @param y the y
     * @param range the range
     */
    private static native void nativeQueryBusLinesByPosition(int x, int y, int range);
    
    /**
     * Native query bus lines by station.
     *
     * @param name the name
     * @param flag the flag
     */
    private static native void nativeQueryBusLinesByStation(String name, int flag);
    
    /**
     * Native query bus line detail.
     *
     * @param lineId the line id
     */
    private static native void nativeQueryBusLineDetail(String lineId);
    
    /**
     * Native query stations by keyword.
     *
     * @param keyword the keyword
     * @param option the option
     * @param is_contained the is_contained
     */
    private static native void nativeQueryStationsByKeyword(String keyword, int option,
                boolean is_contained);
    
    /**
     * Native query stations by position.
     *
     * @param x the x
     * @param y the y
     * @param range the range
     */
    private static native void nativeQueryStationsByPosition(int x, int y, int range);
    
    /**
     * Native query subway entrances.
     *
     * @param stationName the station name
     */
    private static native void nativeQuerySubwayEntrances(String stationName);
    
    /**
     * Native query bus routes.
     *
     * @param startX the start x
     * @param startY the start y
     * @param endX the end x
     * @param endY the end y
     * @param shift the shift
     * @param userOption the user option
     */
    private static native void nativeQueryBusRoutes(int startX, int startY, int endX, int endY,
                int shift, int userOption);
    
    /**
     * Native query bus routes walk only.
     *
     * @param startX the start x
     * @param startY the start y
     * @param endX the end x
     * @param endY the end y
     * @param shift the shift
     * @param userOption the user option
     */
    private static native void nativeQueryBusRoutesWalkOnly(int startX, int startY, int endX, int endY,
                int shift, int userOption);
    
    /**
     * Native cancel.
     */
    private static native void nativeCancel();
    
    /**
     * Native get result number.
     *
     * @return the int
     */
    private static native int nativeGetResultNumber();
    
    /**
     * Native get result as bus line.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the bus line[]
     */
    private static native BusLine[] nativeGetResultAsBusLine(int startIndex, int num);
    
    /**
     * Native get result as bus station.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the bus station[]
     */
    private static native BusStation[] nativeGetResultAsBusStation(int startIndex, int num);
    
    /**
     * Native get result as bus route.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the bus route[]
     */
    private static native BusRoute[] nativeGetResultAsBusRoute(int startIndex, int num);
    
    /**
     * Native get result as subway entrance.
     *
     * @param startIndex the start index
     * @param num the num
     * @return the subway entrance[]
     */
    private static native SubwayEntrance[] nativeGetResultAsSubwayEntrance(int startIndex, int num);
    
    
}
