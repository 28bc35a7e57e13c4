/*
 * Builds a GET request to the search/hitlog service that reports a POI hit: the search keywords
 * and city, a device id, and the picked POI's id and position in the result list. Callers fill
 * fields through setters, and each QueryParam annotation gives the query-parameter name; keywords,
 * city and interface path are marked for encoding and the ids are not. BaseRequest turns the
 * fields into the request.
 */
package com.ellaza.android.query.bean.request;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.response.HitLogResponse;

/**
 * poi命中日志
 */
public class HitLogRequest extends BaseRequest<HitLogResponse> {
	public static final String PATH = "/search";
	public static final String PATH_SUGGEST = "/search/suggest";
	public static final String PATH_GOTO = "/search/goto";
	public static final String PATH_SUGGEST_GOTO = "/search/suggest/goto";

	/** 接口请求来源 */
	@QueryParam(name = "interface_path", encode = true, required = false)
	private String interfacePath;
	/** 关键字 */
	@QueryParam(name = "keywords", encode = true, required = false)
	private String keywords;
	/** 城市名 */
	@QueryParam(name = "city", encode = true, required = false)
	private String city;
	/** 设备id */
	@QueryParam(name = "imei", required = false)
	private String imei;
	/** poi的id */
	@QueryParam(name = "poi_id", required = false)
	private String poiId;
	/** poi在搜索结果列表中的索引 */
	@QueryParam(name = "poi_sequence", required = false)
	private int poiSequence;

	
	/**
	 * Stored as given and sent encoded as interface_path; nothing here checks it against the path
	 * constants above.
	 */
	public void setInterfacePath(String interfacePath) {
		this.interfacePath = interfacePath;
	}

	public HitLogRequest(Context context) {
		super(context);
		setServiceName("search/hitlog");
		setHttpRequestType(HttpHandler.HttpRequestType.GET);
	}

	/** 关键字 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/** 城市名 */
	public void setCity(String city) {
		this.city = city;
	}

	/** 设备id */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/** poi的id */
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	/** poi在搜索结果列表中的索引 */
	public void setPoiSequence(int poiSequence) {
		// This is an int, so a request that never calls this setter keeps 0 instead of leaving the
		// value absent.
		this.poiSequence = poiSequence;
	}
}
