/*
 * Gives the app a single entry point to the navigation data store. init must run first: it obtains
 * the NaviDataManager, NaviEngineManager and Auth instances, initializes the data manager and
 * registers a listener. That listener turns each engine data event into the matching
 * EnumDataStoreEvent and passes it to the one DataStoreListener set by setListener. init also sets
 * the data manager's URL base, which it reads through IntermediateManager's around advice on the
 * ThirdPartyUrlConfigs.DATASTORE_URL field. Most other methods pass straight through to
 * NaviDataManager. getInfoJson builds a JSON report of engine, storage and local data files, and
 * further helpers choose data ids and TTS roles.
 */
package com.ellaza.android.manager.datastore;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.intermediate.aspect.IntermediateManager;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.mapbarmap.core.storage.Quota;
import com.ellaza.android.mapbarmap.datastore.EnumDataStoreEvent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.path.PathProvider;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DataInfo;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataEntity;
import com.ellaza.mapdal.NaviDataManager;
import com.ellaza.mapdal.NaviDataMetadata;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.navi.NaviSession;

import java.io.File;
import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataStoreManager  {
	private DataStoreListener listener;
	private NaviDataManager naviDataManager;
	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static DataStoreManager instance;
	private NaviEngineManager engineManager;
	/**
	 * Static, and set only by init; getAllDataInfo needs init to have run.
	 */
	private static Auth auth;
	public static final String appId = "YOUR_APP_ID";
	/**
	 * Static description of the DATASTORE_URL field read; init builds its runtime join point from
	 * this.
	 */
	private static JoinPoint.StaticPart datastoreUrlGet;

	static {
		// Runs when the class loads, so the static join point exists before any instance can call
		// init.
		initJoinPoints();
	}

	// join point of the read of ThirdPartyUrlConfigs.DATASTORE_URL, advised by IntermediateManager
	private static void initJoinPoints() {
		Factory factory = new Factory("DataStoreManager.java", DataStoreManager.class);
		datastoreUrlGet = factory.makeSJP("field-get",
				factory.makeFieldSig("9", "DATASTORE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 105);
	}

	private DataStoreManager() {
	}
	
	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static DataStoreManager getInstance() {
		if (instance == null) {
			instance = new DataStoreManager();
		}
		return instance;
	}
	
	/**
	 * Converts each of the eight handled NaviDataManager event codes to the EnumDataStoreEvent of
	 * the same name and passes data on unchanged. Events with no listener set, and codes not
	 * listed here, are dropped.
	 */
	private NaviDataManager.Listener naviDataListener = new NaviDataManager.Listener() {
		@Override
		public void onNaviDataManagerEvent(int event, Object data) {
			if (listener != null) {
				switch (event) {
				case NaviDataManager.Event.datastoreRefreshed:
					listener.onDataStoreEvent(EnumDataStoreEvent.datastoreRefreshed, data);
					break;
				case NaviDataManager.Event.datastoreRefreshFailed:
					listener.onDataStoreEvent(EnumDataStoreEvent.datastoreRefreshFailed, data);
					break;
				case NaviDataManager.Event.dataEntitiesChanged: 
					listener.onDataStoreEvent(EnumDataStoreEvent.dataEntitiesChanged, data);
					break;
				case NaviDataManager.Event.applyStarted:
					listener.onDataStoreEvent(EnumDataStoreEvent.applyStarted, data);
					break;
				case NaviDataManager.Event.applyProgressChanged:
					listener.onDataStoreEvent(EnumDataStoreEvent.applyProgressChanged, data);
					break;	
				case NaviDataManager.Event.applySucceed:
					listener.onDataStoreEvent(EnumDataStoreEvent.applySucceed, data);
					break;
				case NaviDataManager.Event.applyFailed:
					listener.onDataStoreEvent(EnumDataStoreEvent.applyFailed, data);
					break;
				case NaviDataManager.Event.datastoreRefreshCancel:
					listener.onDataStoreEvent(EnumDataStoreEvent.datastoreRefreshCancel, data);
					break;
				}
			}
		}
	};
	
	/**
	 * Each collaborator is fetched only while its field is null, but init and registerListener on
	 * the data manager run on every call. Exceptions from the inner block are printed and
	 * swallowed, which leaves the data manager's existing URL base in place. Anything reaching the
	 * outer catch is rethrown unchecked.
	 */
	public void init() {
		try {
			if (naviDataManager == null) {
				naviDataManager = NaviDataManager.getInstance();
			}
			if (engineManager == null) {
				engineManager = NaviEngineManager.getInstance();
			}
			if (auth == null) {
				auth = Auth.getInstance();
			}
			try {
				naviDataManager.init();
				naviDataManager.registerListener(naviDataListener);
				// the url is read through the around advice of IntermediateManager
				JoinPoint joinPoint = Factory.makeJP(datastoreUrlGet, this, null);
				IntermediateManager aspect = IntermediateManager.aspectOf();
				Object[] closureState = {this, joinPoint};
				// The closure state holds this manager and the join point, and the advice gets the
				// URL by running the closure, which calls getDatastoreUrl.
				String url = (String) aspect.aroundAdvice(new DataStoreUrlClosure(closureState).linkClosureAndJoinPoint(4096));
				// A null or empty URL leaves the data manager's base URL unchanged.
				if (!StringUtil.isEmpty(url)) {
					naviDataManager.setUrlBase(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The actual field read that the advice proceeds to; DataStoreUrlClosure.run calls it.
	 */
	static final String getDatastoreUrl(DataStoreManager manager, JoinPoint joinPoint) {
		return ThirdPartyUrlConfigs.DATASTORE_URL;
	}

	/**
	 * refresh data store.
	 */
	public void refreshDataStore()  {
		naviDataManager.refreshDataStore();
	}
	
	/**
	 * refresh data store from local file.
	 * @param fileName
	 */
	public void refreshFromFile(final String fileName) {
		// The refresh runs on a new thread so the caller does not block, and this method returns
		// nothing about the outcome.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				naviDataManager.refreshDatastoreFromFile(fileName);
			}
		}).start();
	}
	
	public int getEntityNumber() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> naviDataManager = " + naviDataManager);
		}
		return naviDataManager.getEntityNumber();
	}
	
	public NaviDataEntity getEntityByIndex(int index) {
		return naviDataManager.getEntityByIndex(index);
		
	}
	
	public NaviDataEntity getEntityByDataId(String dbId) {
		return naviDataManager.getEntityByDataId(dbId);
	}
	
	/**
	 * refresh local data.
	 */
	public void refreshLocalData() {
		naviDataManager.refreshLocalData();
	}
	
	/**
	 * Result shape: {"engineVersion", "jsonFormatVersion", "mainPath", "totalSize", "remainSize",
	 * "dataList": [{"name", "dataId", ..., "fileList": [{"filePath", "size"}]}]}.
	 */
	public String getInfoJson() {		
		JsonObjectBuilder infoBuilder = JsonObjectBuilder.create();
		putEngineInfo(infoBuilder);
		putDataList(infoBuilder);
		return infoBuilder.toString();
	}

	private void putEngineInfo(JsonObjectBuilder infoBuilder) {
		// totalSize and remainSize are read from the quota of the storage that
		// PathProvider.getStorage(true) returns.
		Quota quota = PathProvider.getStorage(true).getQuota();
		infoBuilder.put("engineVersion", engineManager.getEngineVersion());
		infoBuilder.put("jsonFormatVersion", NaviCore.getLastDataChangeVersion());
		infoBuilder.put("mainPath", PathProvider.getMainPath());
		infoBuilder.put("totalSize", quota.getTotalSpace());
		infoBuilder.put("remainSize", quota.getFreeSpace());
	}
		
	private void putDataList(JsonObjectBuilder infoBuilder){
		JsonArrayBuilder dataListBuilder = JsonArrayBuilder.create();
		// getEntityNumber is called again on each pass, so it logs once per iteration when QUERY
		// debug logging is on.
		for (int i = 0; i < getEntityNumber(); i++) {
			NaviDataEntity entityByIndex = getEntityByIndex(i);
			// Only entities that have local data and whose dataId does not start with "tts" are
			// listed.
			if (entityByIndex.hasLocalData && !entityByIndex.dataId.startsWith("tts")) {
				dataListBuilder.put(buildEntityJson(entityByIndex));
			}
		}
		infoBuilder.put("dataList", dataListBuilder.build());
	}
	
	private JSONObject buildEntityJson(NaviDataEntity data) {
		JsonObjectBuilder dataBuilder = JsonObjectBuilder.create();
		dataBuilder.put("name", data.name);
		dataBuilder.put("dataId", data.dataId);
		dataBuilder.put("version", data.version);
		// The "description" key takes the entity's newDescription.
		dataBuilder.put("description", data.newDescription);
		dataBuilder.put("releaseNotes", data.releaseNotes);
		dataBuilder.put("releaseDate", data.releaseDate);
		
        dataBuilder.put("fileList", buildFileListJson(data));
        // With DATA debug logging on, the file list is built a second time just for the log, and
        // each file's size is read again.
        if (Log.isLoggable(LogTag.DATA, 2)) {
        	Log.d(LogTag.DATA, " -->> " + buildFileListJson(data));
        }
		return dataBuilder.build();
	}
	
	private JSONArray buildFileListJson(NaviDataEntity data) {
		if (Log.isLoggable(LogTag.DATA, 2)) {
			Log.d(LogTag.DATA, " getFileList-->> " + data.localFiles[0]);
		}
        JsonArrayBuilder fileListBuilder = JsonArrayBuilder.create();
        for (int i = 0; i < data.localFiles.length; i++) {
        	JsonObjectBuilder fileBuilder = JsonObjectBuilder.create();
        	// The main path and the entity's file name are joined by plain string concatenation,
        	// while "filePath" stores only the file name.
        	String path = PathProvider.getMainPath() + data.localFiles[i];
        	long length = 0;
        	File file = new File(path);
        	// A listed file that is missing on disk is reported with size 0.
        	if(file.exists()){
        		length = file.length();
        	}
        	if (Log.isLoggable(LogTag.DATA, 2)) {
    			Log.d(LogTag.DATA, " path-->> " + path);
    		}
        	fileBuilder.put("filePath", data.localFiles[i]);
        	fileBuilder.put("size", length);
        	fileListBuilder.put(fileBuilder.build());
        }
        return fileListBuilder.build();
	}
	
	@NonNull
	public int getVersion(String dataName) {
		int version = -1;
		for (int i = 0; i < getEntityNumber(); i++) {
			NaviDataEntity entityByIndex = getEntityByIndex(i);
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> entityByIndex = " + entityByIndex);
			}
			String name = entityByIndex.name;
			if (name.contains(dataName) || dataName.contains(name)) {
				version = getEntityByIndex(i).version;
				break;
			}
		}
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> version = " + version);
		}
		return version;
	}
	
	/**
	 * 判断dataId为"cn.cmr"的数据是否有本地数据。
	 * @return true - yes, false - no.
	 */
	public boolean hasCmrData() {
		NaviDataEntity entity = naviDataManager.getEntityByDataId("cn.cmr");
		// An entity that does not exist counts as having no local data.
		return (entity != null)?entity.hasLocalData :false;
	}
	/**
	 * 将dbId转换为dataId：第一个以free结尾时取第一个，否则有第二个时取第二个。
	 * @param dataId
	 * @return 转换失败时返回null
	 */
	public String getFreeDataId(String dataId){
		String dataFreeId = null;
		String[] convertDbId2DatId = NaviDataManager.convertDbId2DatId(dataId);
		if (Log.isLoggable(LogTag.DATA, 2)) {
			Log.d(LogTag.DATA, "DataStoreManager -->> convertDbId2DatId " +
				Arrays .toString(convertDbId2DatId) + "," + dataId);
		}
		// Example: ["x.dat", "y.free"] gives "y.free". When the first id does not end with "free"
		// and there is no second, the first is returned anyway; a null or empty conversion gives
		// null.
		if(convertDbId2DatId != null && convertDbId2DatId.length > 0){
			dataFreeId = convertDbId2DatId[0];
			if (dataFreeId == null || !dataFreeId.endsWith("free")) {
				if (convertDbId2DatId.length > 1) {
					dataFreeId = convertDbId2DatId[1];
				}
			}
		}
		if (Log.isLoggable(LogTag.DATA, 2)) {
			Log.d(LogTag.DATA, "DataStoreManager -->> dataFreeId == " + dataFreeId);
		}
		return dataFreeId;
	}
	/**
	 * 将dbId转换为dataId：第一个以dat或ca2结尾时取第一个，否则有第二个时取第二个。
	 * @param dataId
	 * @return 转换失败时返回null
	 */
	public String getDataFileId(String dataId){
		String dataFileId = null;
		String[] convertDbId2DatId = NaviDataManager.convertDbId2DatId(dataId);
		if(convertDbId2DatId != null && convertDbId2DatId.length > 0){
			dataFileId = convertDbId2DatId[0];
			// Example: ["a.free", "a.dat"] gives "a.dat" and ["a.ca2"] gives "a.ca2". When only
			// one id exists, it is returned even if it fails the suffix test.
			if (dataFileId == null || (!dataFileId.endsWith("dat") && !dataFileId.endsWith("ca2"))) {
				if (convertDbId2DatId.length > 1) {
					dataFileId = convertDbId2DatId[1];
				}
			}
		}
		return dataFileId;
	}
	/**
	 * 应用数据文件
	 * @param data
	 */
	public void applyData(NaviDataEntity data) {
		naviDataManager.applyDataWithMoveFile(data);
	}
	
	// 格式为：前6位-第7、8位-其余部分（补0或截取为6位）
	private String getDataDate(){
		// Uses the default data version when the package data version is empty. A non-empty value
		// needs at least eight characters for the substrings below.
		String datDate = AppPackageUtil.getDataVersion();
		if(TextUtils.isEmpty(datDate)){
			datDate = AppPackageUtil.getDefaultDataVersion();
		}
		String result = null;
		if (!TextUtils.isEmpty(datDate)) {
			String date = datDate.substring(0, 6);
			String release = datDate.substring(6, 8);
			String uinAndAreaCode = datDate.substring(8, datDate.length());
			int shouldLength = 6;
			int curLength = uinAndAreaCode.length();
			// Example: "12345678901" splits into "123456", "78" and "901"; the tail is padded to
			// "901000", giving "123456-78-901000". A tail of six or more characters is cut to its
			// first six.
			if (curLength < shouldLength) {
				int count = shouldLength - curLength;
				for (int i = 0; i < count; i++) {
					uinAndAreaCode = uinAndAreaCode + "0";
				}
			} else if (curLength > 0){
				uinAndAreaCode = uinAndAreaCode.substring(0,6);
			}
			result = date + "-" + release + "-" + uinAndAreaCode;
		}
		return result;
	}
	
	/**
	 * 返回ALK支持的数据信息。
	 * 
	 * @return
	 */
	public DataInfo[] getAllDataInfo() {
		return auth.getAllDataInfo();
	}

	public void setListener(DataStoreListener listener) {
		this.listener = listener;
	}

	public static interface DataStoreListener {
		void onDataStoreEvent(EnumDataStoreEvent event, Object data);
	}
	
	/**
	 * 删除指定NaviDataEntity对应的数据文件
	 * 
	 * @param naviDataEntity 数据实体
	 */
	public void deleteLocalData(NaviDataEntity naviDataEntity){
		naviDataManager.deleteLocalData(naviDataEntity);
	}
	
	/**
	 * 删除指定下标的数据对应的本地数据文件
	 * 
	 * @param index 数据下标
	 */
	public void deleteLocalDataByIndex(int index){
		naviDataManager.deleteLocalDataByIndex(index);
	}
	
	public String getBaseDataVersion() {
		String version = null;
		// Null when there is no metadata or no version list; otherwise the first version in its
		// encrypted string form.
		NaviDataMetadata metadata = NaviCore.getNaviDataMetadata("cn/base.db");  
        if (metadata != null && metadata.dataVersions != null) {  
        	version = metadata.dataVersions[0].toEncryptedString();  
        }  
        return version;
	}
	
	public void setTtsRole(String role) {
		  
		NaviSession session = NaviSession.getInstance();  
        // This one role name resets the session to its default role. Any other name is matched
        // exactly against the enumerated roles, and null is passed to TTSSetRole when none
        // matches.
        if (!role.equals("普通话女")) { 
           TTSRoleDescription [] roles = session.TTSEnumRoles();  
           TTSRoleDescription roleDes = null;  
           for (TTSRoleDescription tmpRoles : roles) {  
             if (role.equals(tmpRoles.getName())) {  
               roleDes = tmpRoles;  
               break;  
             }  
           }  
           session.TTSSetRole(roleDes); 
        }  
        else {  
          session.TTSResetRole();  
        } 
	}
	
	public void setVersionLimit(int version) {
		naviDataManager._setVersionLimit(version);
	}

	// rethrows any throwable unchecked
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
