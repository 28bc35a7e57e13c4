package com.ellaza.android.bean.transport;

import java.io.InputStream;
import java.util.Map;

/**
 * 响应的接口，不关心底层实现。getData() 可能改变 contentLength，先取数据再取长度。
 */
public interface IResponse {

	long getContentLength();

	Map<String, String> getHeaders();

	String getMimeType();

	int getStatus();

	InputStream getData();
}
