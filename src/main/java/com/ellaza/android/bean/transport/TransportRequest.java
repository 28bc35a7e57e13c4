/*
 * Wraps a NanoHTTPD session as an IRequest. Most methods pass straight through to the session.
 * Parameter values are URL-decoded on first lookup and cached per name in this object. A second,
 * session-less form built by the package-private constructor only answers isValid. Its one shared
 * instance is the invalid placeholder handed out by TransportBeanFactory.
 */
package com.ellaza.android.bean.transport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交互对象。对HTTP会话进行封装。
 */
public class TransportRequest implements IRequest {
	
	/** 判断此TransportRequest是否合法。 */
	private boolean isValid = true;
	/**
	 * Cache of decoded values keyed by parameter name; filled lazily by getParamValues and never
	 * cleared.
	 */
	private Map<String, List<String>> params = new HashMap<String, List<String>>();
	private NanoHTTPD.IHTTPSession mHTTPSession;

	
	/**
	 * Leaves the session null, so only isValid can be called on such an instance.
	 */
	TransportRequest(boolean isValid) {
		this.isValid = isValid;
	}
	
	public TransportRequest(NanoHTTPD.IHTTPSession session) {
		this.mHTTPSession = session;
	}

	public void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
		mHTTPSession.parseBody(files);
	}
	
	@Override
	public boolean isValid() {
		return isValid;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		return mHTTPSession.getHeaders();
	}
	
	@Override
	public InputStream getInputStream() {
		return mHTTPSession.getInputStream();
	}
	
	@Override
	public Method getMethod() {
		// Converts NanoHTTPD's method enum to this package's Method by matching its constant name.
		return Method.lookup(mHTTPSession.getMethod().name());
	}
	
	@Override
	public Map<String, List<String>> getParameters() {
		return mHTTPSession.getParameters();
	}
	
	@Override
	public Map<String, String> getParams() {
		return mHTTPSession.getParms();
	}
	
	@Nullable
	@Override
	public String getParamValue(String name) {
		List<String> list = getParamValues(name);
		// Takes the first decoded value, or null when the parameter is absent or has no values.
		return (list.size() > 0) ? list.get(0) : null;
	}
	
	/**
	 * 获取URL解码后的参数值，结果会被缓存。
	 */
	@NonNull
	@Override
	public List<String> getParamValues(String name) {
		// A cached list is returned as is, so later changes to the session's parameters are not
		// seen, and a caller that mutates the list changes what later calls return.
		List<String> list = params.get(name);
		if(list == null) {
			list = new ArrayList<String>();
			List<String> val = getParameters().get(name);
			if(val != null) {
				for (String str : val) {
					try {
						// Decodes each raw value in UTF-8, for example "a%20b+c" becomes "a b c".
						list.add(URLDecoder.decode(str, "UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						// UTF-8 is a charset every Java platform must support.
						throw new RuntimeException(e1);
					}
				}
			}
			// Absent names are cached too, as an empty list.
			params.put(name, list);
		}
		return list;
	}
	
	public String getQueryParameterString() {
		return mHTTPSession.getQueryParameterString();
	}
	
	@Override
	public String getUri() {
		return FileUtils.fixSlashes(mHTTPSession.getUri());
	}
}
