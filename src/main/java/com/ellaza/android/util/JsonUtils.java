/*
 * Null-tolerant getters over org.json objects, thin wrappers around one shared Gson instance for
 * converting objects, lists and maps to and from JSON, and a whole-file byte reader. The Gson
 * instance writes null fields and only handles fields marked with @Expose, so every Gson wrapper
 * here follows those two rules.
 */
package com.ellaza.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    
    private static Gson gson = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();
    
    /**
     * Returns defaultVal when the key is absent, holds JSON null or cannot be converted. It also
     * returns defaultVal when data itself is null, since the resulting exception is swallowed.
     * optInt, optDouble and optJSONArray below follow the same pattern, with optJSONArray falling
     * back to null.
     */
    public static String optString(JSONObject data, String key, String defaultVal) {
    	try {
    		if(!data.isNull(key)) {
    			return data.getString(key);
    		}
    	} catch (Exception e) {
    	}
    	return defaultVal;
    }
    
    public static Integer optInt(JSONObject data, String key, Integer defaultVal) {
    	try {
    		if(!data.isNull(key)) {
    			// Through org.json coercion, getInt also accepts numeric strings such as "12" and
    			// truncates fractional numbers.
    			return data.getInt(key);
    		}
    	} catch (Exception e) {
    	}
    	return defaultVal;
    }
    
    public static Double optDouble(JSONObject data, String key, Double defaultVal) {
    	try {
    		if(!data.isNull(key)) {
    			return data.getDouble(key);
    		}
    	} catch (Exception e) {
    	}
    	return defaultVal;
    }
    
    public static JSONArray optJSONArray(JSONObject data, String key){
    	try{
    		if(!data.isNull(key)){
    			return data.getJSONArray(key);
    		}
    	}catch(Exception e){
    		
    	}
    	return null;
    }
    
	/**
	 * 将实体对象转化为字符串
	 * @param entityObject
	 * @return
	 */
	public static <T> String toJson(T entityObject){
		return gson.toJson(entityObject);
	}
	
	/**
	 * 将实体对象列表转化为字符串
	 * @param entityObjectList
	 * @return
	 */
	public static <T> String toJsonList(List<T> entityObjectList){
		return gson.toJson(entityObjectList);
	}
	/**
     * 根据json字符串生成实体对象
     * @param jsonString json字符串
     * @param clazz 实体类类型对象
     * @return　实体对象
     */
	public static <T> T fromJson(String jsonString, Class<T> clazz) {
		return gson.fromJson(jsonString, clazz);
	}

	/**
	 * 将Map对象转化成Json字符串
	 * @param map
	 * @return
	 */
	public static <K,V> String toJsonMap(Map<K, V> map) {
		return gson.toJson(map);
	}
	
	/**
	 * 根据json字符串生成Map对象
	 * @param jsonString  json数据字符串
	 * @param type 类的类型
	 * @return Map对象
	 */
	public static <K,V> Map<K, V> fromJsonMap(String jsonString, Type type){
		// type must carry the generic parameters, for example from a Gson TypeToken, because a raw
		// class loses them; a null string gives null.
		return gson.fromJson(jsonString, type);
	}
	
	/**
	 * 根据json字符串生成List对象
	 * @param jsonString  json数据字符串
	 * @param type 类的类型
	 * @return List对象
	 */
	public static <T> List<T> fromJsonList(String jsonString, Type type){
		return gson.fromJson(jsonString, type);
	}
	
	/**
	 * 根据json字符串生成List对象
	 * @param jsonString  json数据字符串
	 * @param type 类的类型
	 * @return List对象
	 */
	public static <T> ArrayList<T> fromJsonArrayList(String jsonString, Type type){
		return gson.fromJson(jsonString, type);
	}
	
	/**
	 * 转化文件为字节流
	 * @return 字节流数据
	 */
	public static byte[] readFileBytes(String fileName) {
		// Reads the whole file into one array sized from file.length(). It returns null when the
		// file does not exist or when opening or reading throws.
		File file = new File(fileName);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				byte[] buf = new byte[Long.valueOf(file.length()).intValue()];
				fis.read(buf);
				fis.close();
				return buf;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					fis.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
