package com.ellaza.android.net;

import java.util.Map;

/**
 * Gives read access to the URL, headers and body. Only the body can be replaced.
 */
public interface HttpRequestInfo {
	/**
	 * 返回 url
	 * @return
	 */
	public String getUrl();
	
	/**
	 * 返回 Headers
	 * @return
	 */
	public Map<String,String> getHeaders();
	
	/**
	 * 返回请求的 Body
	 * @return
	 */
	public String getBody();
	
	/**
	 * 设置 提交内容
	 * @param value
	 */
	public void setBody(String value);
}
