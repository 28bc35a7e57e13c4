/*
 * Exposes a tree of POI types that lives in native state, through one lazily created instance.
 * Each method forwards to a static native call, and most log the result. init(filePath) loads the
 * native data and cleanup() releases it. Callers walk the tree from getRoot() or
 * getKeyQueryTypeRoot() using getFirstChild, getNextSibling and getParent, then read entries with
 * getObjectById or getTypeName. Every native method is static, so the instance holds no state and
 * all callers share the same tree.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.Logger;

public class PoiTypeManager {

    /**
     * Public constant that no method in this class reads.
     */
    public static final int ALL_TYPES = 1;

    private static final String TAG = "[PoiTypeManager]";

    /**
     * The JVM loads this holder only on the first getInstance() call, so the instance is created
     * lazily. Class initialization also makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        public static final PoiTypeManager instance = new PoiTypeManager();
    }

    /**
     * Private, so getInstance() is the only way to obtain the object.
     */
    private PoiTypeManager() {
    }

    public static PoiTypeManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Nothing on the Java side records that init ran, so a query made before init still goes
     * straight to native code.
     */
    public void init(String filePath) {
        Logger.d(TAG, "[init]");
        nativeInit(filePath);
    }

    /**
     * Clears no Java state, so calls made after cleanup still reach native code unchanged.
     */
    public void cleanup() {
        nativeCleanup();
    }

    public int getRoot() {
        int ret = nativeGetRoot();
        Logger.d(8, TAG, "[getRoot] -> " + ret);
        return ret;
    }

    /**
     * 获取给定id的第一个子id
     * 
     * @param id 给定id
     * @return id的第一个子id
     */
    public int getFirstChild(int id) {
        int ret = nativeGetFirstChild(id);
        Logger.d(8, TAG, "[getFirstChild] -> id = " + id + ", childId = " + ret);
        return ret;
    }

    /**
     * 获取给定id的下一个兄弟id
     * 
     * @param id 给定id
     * @return id的下一个兄弟id
     */
    public int getNextSibling(int id) {
        int ret = nativeGetNextSibling(id);
        Logger.d(8, TAG, "[getNextSibling] -> id = " + id + ", nextSiblingId = " + ret);
        return ret;
    }

    /**
     * 获取给定id的parentId
     * 
     * @param id 给定id
     * @return 给定id的parentId
     */
    public int getParent(int id) {
        int ret = nativeGetParent(id);
        Logger.d(8, TAG, "[getParent] -> id = " + id + ", parentId = " + ret);
        return ret;
    }

    /**
     * 根据给定的typeCode获取poi类型名称
     * 
     * @param typeCode 给定的poi类型编码
     * @return poi类型名称
     */
    public String getTypeName(int typeCode) {
        String ret = nativeGetTypeName(typeCode);
        Logger.d(8, TAG, "[getTypeName] -> typeCode = " + typeCode + ", typeName = " + ret);
        return ret;
    }

    /**
     * 根据给定的id获取poiType对象
     * 
     * @param id 给定id
     * @return 给定id的poiType对象
     */
    public PoiType getObjectById(int id) {
        // This getter logs before the native call, unlike the others, so the log line appears even
        // if the call throws.
        Logger.d(8, TAG, "[getObjectById] -> id = " + id);
        return nativeGetObjectById(id);
    }

    /**
     * 获取poiType类型的总数
     * 
     * @return poiType类型总数
     */
    public int getObjectNumber() {
        int ret = nativeGetObjectNumber();
        Logger.d(8, TAG, "[getObjectNumber] -> " + ret);
        return ret;
    }

    /**
     * id, deep and noEmpty go to native code unchanged, and the native int array is returned as
     * is.
     */
    public int[] getNaviInfoIds(int id, int deep, boolean noEmpty) {
        Logger.d(8, TAG, "[getNaviInfoIds] -> index = " + id + ", maxNum = " + deep + ", includeTrivial = " + noEmpty);
        return nativeGetNaviInfoIds(id, deep, noEmpty);
    }

    /**
     * poiTypes is handed to native code, and the array it returns is passed back without any
     * Java-side processing.
     */
    public int[] excludeTypeCode(int[] poiTypes, int typeCode) {
        Logger.d(8, TAG, "[excludeTypeCode]");
        return nativeExcludeTypeCode(poiTypes, typeCode);
    }

    public int getIndexByName(String name) {
        int id = nativeGetIndexByName(name);
        Logger.d(8, TAG, "[getIndexByName] -> name = " + name + ", id = " + id);
        return id;
    }
    
    public int getKeyQueryTypeRoot() {
    	int id = nativeGetKeyQueryTypeRoot();
    	Logger.d(8, TAG, "[getKeyQueryTypeRoot] -> " + id);
    	return id;
    }
    
    public int getIndexByType(int type) {
    	int id = nativeGetIndexByType(type);
    	Logger.d(8, TAG, "[getIndexByType] -> type = " + type + ", id = " + id);
    	return id;
    }

    // native methods

    private static native void nativeInit(String filePath);
    private static native void nativeCleanup();
    private static native int nativeGetRoot();
    private static native int nativeGetFirstChild(int id);
    private static native int nativeGetNextSibling(int id);
    private static native int nativeGetParent(int id);
    private static native String nativeGetTypeName(int typeCode);
    private static native PoiType nativeGetObjectById(int id);
    private static native int nativeGetObjectNumber();
    private static native int[] nativeGetNaviInfoIds(int id, int deep, boolean noEmpty);
    private static native int[] nativeExcludeTypeCode(int[] poiTypes, int typeCode);
    private static native int nativeGetIndexByName(String name);
    private static native int nativeGetKeyQueryTypeRoot();
    private static native int nativeGetIndexByType(int type);
}
