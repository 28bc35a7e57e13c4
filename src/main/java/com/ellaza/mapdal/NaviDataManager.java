/*
 * Wraps a native map-data store as a singleton. init hands one internal Listener to native code,
 * and that listener forwards each event code to every listener added through registerListener.
 * After init, most public methods test the static mInited flag and then pass their arguments
 * straight to a static native method. When uninitialized, those methods log an error and return a
 * default such as null, -1 or false rather than throwing. Calls follow the order init, register,
 * use, cleanup, and cleanup drops all registered listeners.
 */
package com.ellaza.mapdal;

import android.graphics.Rect;

import java.util.ArrayList;

public class NaviDataManager {

	private static final String TAG = "[NaviDataManager]";
	
	/**
	 * Receives each event forwarded by the internal listener; event holds one of the Event codes
	 * and object is passed along unchanged.
	 */
	public interface Listener {
		public void onNaviDataManagerEvent(int event, Object object);
	}
	
	/**
	 * These codes are compile-time constants, so they are read as
	 * NaviDataManager.Event.applySucceed without an instance of this inner class.
	 */
	public class Event {
		public static final int datastoreRefreshCancel = 0;
		public static final int datastoreRefreshed = 1;
		public static final int datastoreRefreshFailed = 2;
		public static final int dataEntitiesChanged = 3;
		public static final int applyStarted = 4;
		public static final int applyProgressChanged = 5;
		public static final int applySucceed = 6;
		public static final int applyFailed = 7;
	}
	
	public class ApplyErrorCode {
		public static final int noError				= 0;
		public static final int noTmpFile			= 1; // 没有临时文件
		public static final int fileLengthError		= 2; // 临时文件长度错误
		public static final int md5Error			= 3; // 文件校验失败
		public static final int noTarget			= 4; // 没有目标路径
		public static final int noSource			= 5; // 没有源路径
		public static final int openDestFailed		= 6; // 打开目标路径失败
		public static final int attachPatchFailed	= 7; // 应用差分包失败
		public static final int commitTransactionFailed = 8; // 提交事务失败
		public static final int noOperationColumn	= 9; // 字段信息表中无操作列
		public static final int copyTableFailed		= 10; // 复制表失败
		public static final int insertOrUpdateFailed = 11; // 插入或更新失败
		public static final int deleteFailed		= 12; // 删除内容失败
		public static final int tableNameError		= 13; // 事务表名有误
	}
	
	/**
	 * Every read and write of this list is synchronized on the list itself, because the internal
	 * listener copies it while callers may be adding or removing entries.
	 */
	private static ArrayList<Listener> mListenerList = null;

	/**
	 * Static, so the init state is shared by all NaviDataManager objects; the guarded methods test
	 * it before any native call.
	 */
	private static boolean mInited = false;
	
	/**
	 * Keeps a Java reference to the listener handed to nativeInit; a new one is made on each init
	 * that finds mInited false.
	 */
	private static Listener mInternalListener = null;
	
	public NaviDataManager() {
		mListenerList = new ArrayList<Listener>();
	}
	
	public static NaviDataManager getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * The main-thread check comes before the NativeEnv check. A second call while mInited is true
	 * only logs an error and leaves the existing native listener in place.
	 */
	public void init() throws Exception {
		NativeEnv.enforceMainThread();
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that NaviDataManager cann't be initialized!");
		}
		
		if (!mInited) {
			Logger.d(TAG, "[init] -> before");
			mInternalListener = new Listener() {
				@Override
				public void onNaviDataManagerEvent(int iEvent, Object object) {
					// Dispatch iterates a copy taken under the lock, so a listener may register
					// or unregister inside its callback without disturbing this loop.
					ArrayList<Listener> snapshot;
					synchronized (mListenerList) {
						snapshot = new ArrayList<Listener>(mListenerList);
					}
					for (Listener listener : snapshot) {
						listener.onNaviDataManagerEvent(iEvent, object);
					}
				}
			}; 
			// mInited is set only after nativeInit returns, so if nativeInit throws, the manager
			// stays uninitialized and init can be called again.
			nativeInit(mInternalListener);
			mInited = true;
			Logger.d(TAG, "[init] -> after");
		}
		else
			Logger.e(TAG, "Has been initialized somewhere!");
	}

	/**
	 * Listeners are cleared before native cleanup, so after cleanup and a later init every caller
	 * must register again; calling this while uninitialized only logs.
	 */
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			mInited = false;
			synchronized (mListenerList) {
				mListenerList.clear();
			}
			nativeCleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialize!");
		}		
	}

	public boolean isInited() {
		return mInited;
	}

	/**
	 * Duplicates are not filtered: a listener added twice receives each event twice, and one
	 * unregisterListener call removes only one copy. Registration before init is refused with a
	 * log, not queued.
	 */
	public void registerListener(Listener listener) {
		if (mInited) {
			if (listener != null) {
				synchronized (mListenerList) {
					mListenerList.add(listener);
				}
			} else {
				Logger.e(TAG, "[registerListener] -> Listener is null!");
			}
		} else {
			Logger.e(TAG, "[registerListener] -> Uninitialized!");
		}
	}

	public void unregisterListener(Listener listener) {
		if (mInited) {
			if (listener != null) {
				synchronized (mListenerList) {
					mListenerList.remove(listener);
				}
			}
			else {
				Logger.e(TAG, "[unregisterListener] -> Listener is null!");
			}
		} else {
			Logger.e(TAG, "[unregisterListener] -> Uninitialized!");	
		}
	}
	
	/**
	 * 设置数据查询URL
	 */
	public void setUrlBase(String url) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			Logger.d(TAG, "[setUrlBase] ulr = " + url );
			nativeSetUrlBase(url);
		} else {
			Logger.e(TAG, "[setBaseUrl] -> Uninitialized!");	
		}
	}
	
	/**
	 * 获得数据查询URL
	 */
	public String getUrlBase() {
		// Uninitialized calls return null, the same value as a null native result, so callers
		// cannot tell the two apart.
		String urlBase = null;
		if (mInited) {
			urlBase = nativeGetUrlBase();
		} else {
			Logger.e(TAG, "[getBaseUrl] -> Uninitialized!");	
		}
		return urlBase;
	}

	/**
	 * 重新加载所有的数据项
	 * 在UI线程操作
	 */
	public void refreshDataStore() {
		NativeEnv.enforceMainThread();
		if (mInited) {
			Logger.d(TAG, "[refreshDataStore]" );
			nativeRefreshDataStore();
		} else {
			Logger.e(TAG, "[refreshDataStore] -> Uninitialized!");	
		}
	}

	/**
	 * 从指定新的文件中加载所有的数据项
	 */
	public void refreshDatastoreFromFile(String dbFileName) {
		// Unlike refreshDataStore, this path has no enforceMainThread call, so the file name
		// reaches native code from whatever thread calls it.
		if (mInited) {
			Logger.d(TAG, "[refreshDatastoreFromFile] -> path = " + dbFileName );
			nativeRefreshDatastoreFromFile(dbFileName);
		} else {
			Logger.e(TAG, "[refreshDatastoreFromFile] -> Uninitialized!");	
		}
	}

	/**
	 * 获得数据项的数量
	 * @return 数据项的数量，如果返回-1，则说明初始化未完成
	 */
	public int getEntityNumber() {
		int num = -1;
		if (mInited) {
			num = nativeGetEntityNumber();
		} else {
			Logger.e(TAG, "[getEntityNumber] -> Uninitialized!");	
		}
		return num;
	}
	
	/**
	 * 根据Index获得NaviDataEntity指定数据项
	 * @return 名称和dataId都为空时返回null
	 */
	public NaviDataEntity getEntityByIndex(int index) {
		// Returns null both when uninitialized and when the fetched entity has neither name nor
		// dataId, so callers need one null check for both cases; getEntityByDataId follows the
		// same rules.
		NaviDataEntity entity = null;
		if (mInited) {
			entity = nativeGetEntityByIndex(index);
			if (entity.name == null && entity.dataId == null) {
				entity = null;
			}
		} else {
			Logger.e(TAG, "[getEntityByIndex] -> Uninitialized!");	
		}
		return entity;					
	}

	/**
	 * 根据dataId获得NaviDataEntity指定数据项
	 * @return 名称和dataId都为空时返回null
	 */
	public NaviDataEntity getEntityByDataId(String dataId) {
		NaviDataEntity entity = null;
		if (mInited) {
			entity = nativeGetEntityByDataId(dataId);
			if (entity.name == null && entity.dataId == null) {
				entity = null;
			}
		} else {
			Logger.e(TAG, "[getEntityByDataId] -> Uninitialized!");	
		}
		return entity;
	}

	/**
	 * 以移动文件的方式应用指定数据项
	 * ＠return 是否成功找到对应的数据项并启动数据应用
	 */
	public boolean applyDataWithMoveFile(NaviDataEntity entity) {
		// Returns false both when uninitialized and when the native call does not start the apply;
		// only entity.dataId is used, so entity must not be null.
		boolean ret = false;
		NativeEnv.enforceMainThread();
		if (mInited) {
			Logger.d(TAG, "[applyDataWithMoveFile] -> dataId = " + entity.dataId);	
			ret = nativeApplyDataWithMoveFile(entity.dataId);
		} else {
			Logger.e(TAG, "[applyDataWithMoveFile] -> Uninitialized!");	
		}
		return ret;
	}
		
	/**
	 * 设置用户已购数据数据Id
	 * @param dataIds 多个dataId，中间由","分隔
	 * 例如："DataId_1,DataId_2,DataId_3, ... "
	 */
	public void setPurchasedDataIds(String dataIds) {
		// The comma-separated string is passed as is; no splitting or validation happens on the
		// Java side.
		NativeEnv.enforceMainThread();
		if (mInited) {
			Logger.d(TAG, "[setPurchasedDataIds] -> dataIds = " + dataIds );
			nativeSetPurchasedDataIds(dataIds);
		} else {
			Logger.e(TAG, "[setPurchasedDataIds] -> Uninitialized!");	
		}
	}
	
	/**
	 * 设置获取地图数据过滤条件
	 * @param dataFilter 多个数据条件，之间由";"分隔。
	 * 格式为
	 * "识别名称1:版本1,版本2...,版本N;识别名称2:版本1,版本2...,版本N; ..."
	 * 识别名称为替换{fmt}的值，可以是中文
	 * 版本例如：“V2012.02.011”。
	 * 例如：
	 * "全国:V2012.02.028,V2012.02.029;香港:*"
	 * "赛得:*"
	 */
	public void setDataFilter(String dataFilter) {
		// The filter string reaches native code unparsed; the format documented above is not
		// checked here.
		NativeEnv.enforceMainThread();
		if (mInited) {
			Logger.d(TAG, "[setDataFilter] -> filter = " + dataFilter );
			nativeSetDataFilter(dataFilter);
		} else {
			Logger.e(TAG, "[setDataFilter] -> Uninitialized!");	
		}
	}
	
	/**
	 * 删除本地已下载的地图数据。
	 * @param entity
	 */
	public void deleteLocalData(NaviDataEntity entity) {
		// Deletes by the entity's dataId; unlike deleteLocalDataByIndex below, this method has no
		// main-thread check.
		if (mInited) {
			Logger.d(TAG, "[deleteLocalData] -> entity id = " + entity.dataId);
			nativeDeleteLocalDataById(entity.dataId);
		} else {
			Logger.e(TAG, "[deleteLocalData] -> Uninitialized!");	
		}
	}

	/**
	 * 删除本地已下载的地图数据。
	 * @param index
	 */
	public void deleteLocalDataByIndex(int index) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeDeleteLocalDataByIndex(index);
		} else {
			Logger.e(TAG, "[deleteLocalData] -> Uninitialized!");	
		}
	}

	public void refreshLocalData() {
		if (mInited) {
			nativeRefreshLocalData();
		} else {
			Logger.e(TAG, "[refreshLocalData] -> Uninitialized!");
		}
	}

	/**
	 * Both converters are static and check neither mInited nor the calling thread; this one
	 * returns an array, while the reverse returns one string.
	 */
	public static String[] convertDbId2DatId(String dbId) {
		return nativeConvertDbId2DatId(dbId);
	}
	
	public static String convertDatId2DbId(String datId) {
		return nativeConvertDatId2DbId(datId);
	}
	
	/**
	 * 设置版本号要求
	 * @param version
	 */
	public void _setVersionLimit(int version) {
		// The underscore-prefixed methods skip both the mInited check and the main-thread check
		// and forward directly to their native counterparts.
		_nativeSetVersionLimit(version);
	}
	
	/**
	 * 获得版本号要求
	 */
	public int _getVersionLimit() {
		return _nativeGetVersionLimit();
	}
	
	public int _getProvinceId(String province) {
		return _nativeGetProvinceId(province);
	}

	public int _getTableId(String tableName) {
		return _nativeGetTableId(tableName);
	}
	
	/**
	 * @param iTableId
	 * @param iProvinceId
	 * @return 左上角纬度、经度和右下角纬度、经度（单位都是地图坐标）
	 */
	public Rect _getBoundingBox(int iTableId, int iProvinceId) {
		return _nativeGetBoundingBox(iTableId, iProvinceId);
	}
	
	/**
	 * 设置数据管理的最低版本要求
	 */
	private static native void _nativeSetVersionLimit(int version);
	
	/**
	 * 获得数据管理的最低版本要求
	 */
	private static native int _nativeGetVersionLimit();
	
	private static native int _nativeGetProvinceId(String province);

	private static native int _nativeGetTableId(String tableName);
	
	private static native Rect _nativeGetBoundingBox(int iTableId, int iProvinceId);
	
	private static native String[] nativeConvertDbId2DatId(String dbId);

	private static native String nativeConvertDatId2DbId(String datId);
	
	private static native void nativeInit(Listener internalListener);

	private static native void nativeCleanup();

	private static native void nativeDeleteLocalDataByIndex(int index);

	private static native void nativeDeleteLocalDataById(String dataId);

	private static native void nativeSetDataFilter(String dataFilter);

	private static native void nativeSetUrlBase(String url);

	private static native void nativeSetPurchasedDataIds(String dataIds);

	private static native NaviDataEntity nativeGetEntityByDataId(String dataId);

	private static native String nativeGetUrlBase();

	private static native NaviDataEntity nativeGetEntityByIndex(int index);

	private static native void nativeRefreshDatastoreFromFile(String dbFileName);

	private static native int nativeGetEntityNumber();

	private static native void nativeRefreshDataStore();

	private static native boolean nativeApplyDataWithMoveFile(String dataId);
	
	private static native boolean nativeApplyDataById(String dataId);

	private static native boolean nativeApplyDataByIndex(int index);

	private static native void nativeRefreshLocalData();

	/**
	 * Holder class idiom: the JVM initializes this class once, on the first getInstance call, so
	 * instance is built lazily and without explicit locking.
	 */
	private static class SingletonHolder {
		public static final NaviDataManager instance = new NaviDataManager();
	}

}
