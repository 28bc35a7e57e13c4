/*
 * Holds the violation service endpoints and the platform identifier sent with each query.
 */
package com.ellaza.violation.storage;

/**
 * 
 *服务的配置信息
 */
public class ServerConfig {

	// api key
	public static final String apiKey = "YOUR_API_KEY";
	public static String platform = "example_platform";
	public static String baseUrl = "http://api.example/voq_navinfo/peccancy/";
	/**
	 * Computed once at class load from baseUrl, so assigning baseUrl later does not change
	 * queryUrl.
	 */
	public static String queryUrl = baseUrl + "query?";
	public static String loginUrl = "http://api.example/wzcx/services/Login?";

	/**
	 * Changes the "platform" parameter sent by every later request.
	 */
	public static void setPlatform(String platform) {
		ServerConfig.platform = platform;
	}

}
