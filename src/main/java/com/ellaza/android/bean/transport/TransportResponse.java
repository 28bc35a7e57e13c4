/*
 * Describes an outgoing response: status, MIME type, headers, length and body. Responses come from
 * Builder or JsonBuilder, or from getInvalidTarget for error placeholders. The body is either a
 * stream or, when no stream is set, a short string (simpleInfo). getData turns that string into
 * bytes and rewrites contentLength to match. JsonBuilder wraps a code and message into a JSON
 * object and stores it as that string with an application/json type.
 */
package com.ellaza.android.bean.transport;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交互结果。
 */
public class TransportResponse implements IResponse {
	
	/**
	 * Default length for responses made by the two-argument constructor. Builder's own length
	 * starts at 0, so build() gives 0 unless contentLength() is called.
	 */
	private static final int CHUNKED_LENGTH = -1;	// 内容未传输完毕
	private long contentLength = CHUNKED_LENGTH;
	private Map<String, String> headers;
	private String mimeType;
	private int status = StatusCode.OK.statusCode();
	private InputStream data;
	private String simpleInfo;	// 最简信息。没有数据流时返回此信息。
	
	
	
	private TransportResponse(Builder builder) {
		this.contentLength = builder.contentLength;
		this.headers = builder.headers;
		this.mimeType = builder.mimeType;
		this.status = builder.status;
		this.data = builder.data;
		this.simpleInfo = builder.simpleInfo;
	}
	
	/** 获取一个简单的无效对象。 */
	public static TransportResponse getInvalidTarget(String simpleInfo, int status) {
		return new TransportResponse(simpleInfo, status);
	}
	
	/**
	 * Used only by getInvalidTarget. Headers and MIME type stay null, so getMimeType reports
	 * text/plain.
	 */
	private TransportResponse(String simpleInfo, int status) {
		this.simpleInfo = simpleInfo;
		this.status = status;
	}
	
	/**
	 * 根据消息构建一个builder，code为0。会自动设置mimeType和simpleInfo(content)。
	 * 
	 * @see #newJsonBuilder(JSONObject)
	 */
	public static JsonBuilder newJsonBuilder(String json) {
		return new JsonBuilder(json);
	}
	
	/**
	 * 根据JSONObject构建一个builder，code为0。会自动设置mimeType和simpleInfo(content)。
	 */
	public static JsonBuilder newJsonBuilder(JSONObject object) {
		return new JsonBuilder(object);
	}
	
	public static Builder newBuilder() {
		return new Builder();
	}
	
	@Override
	public long getContentLength() {
		return contentLength;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getMimeType() {
		// Falls back to text/plain when no MIME type was set or it is empty.
		return TextUtils.isEmpty(mimeType) ? "text/plain" : mimeType;
	}

	@Override
	public int getStatus() {
		return status;
	}
	
	/**
	 * 获取数据流。没有数据流时返回最简信息的字节流，并据此设置contentLength。
	 */
	@Override
	public InputStream getData() {
		// getData changes contentLength when no stream is set, so call it before getContentLength.
		// For example, simpleInfo "ok" gives 2 bytes and a length of 2, and a null simpleInfo
		// gives an empty stream and a length of 0.
		if (data == null) {
			if (simpleInfo == null) {
				contentLength = 0;
				return new ByteArrayInputStream(new byte[0]);
			} else {
				// 最简单的
				byte[] bs = null;
				try {
					Charset.forName("utf-8").newEncoder();
					// Uses the platform default charset.
					bs = simpleInfo.getBytes();
				} catch (Exception e) {
					e.printStackTrace();
					bs = new byte[0];
				}
				contentLength = bs.length;
				return new ByteArrayInputStream(bs);
			}
		}
		// With a stream set, simpleInfo is ignored and contentLength keeps whatever the builder
		// gave.
		return data;
	}
	
	/**
	 * 向前端传递以json为简单数据的response的builder
	 * @see TransportResponse#newJsonBuilder(String)
	 * 
	 */
	public static class JsonBuilder extends Builder {
		public JsonBuilder(JSONObject object) {
			// msg is null here; org.json's put with a null value removes the key, so the result
			// has "code" but no "msg".
			this(object, 0, null);
		}
		public JsonBuilder(int code, String msg) {
			this(new JSONObject(), code, msg);
		}
		public JsonBuilder(String msg) {
			// For example, new JsonBuilder("done") gives {"code":0,"msg":"done"}.
			this(0, msg);
		}
		public JsonBuilder(JSONObject object, int code, String msg) {
			checkCode(code);
			init(object, code, msg);
		}
		/**
		 * Skips checkCode, so codes with an absolute value of 100 or more can only enter through
		 * GlobalJsonCode.
		 */
		public JsonBuilder(GlobalJsonCode code) {
			JSONObject object = new JSONObject();
			init(object,code.code(),code.msg());
		}
		/**
		 * Writes into the given object, so a caller's JSONObject gains or overwrites its "code"
		 * and "msg" keys.
		 */
		private void init(JSONObject object, int code, String msg) {
			try {
				object.put("code", code);
				object.put("msg", msg);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			mimeType("application/json");
			simpleInfo(object.toString());
		}
		// 绝对值不小于100的code保留给全局code
		private void checkCode(int value) {
			// Allowed codes run from -99 to 99. For example, 99 passes, while 100 and -100 both
			// throw.
			if(Math.abs(value) >= 100) {
				throw new RuntimeException("General code can't <=-100 and >=100. Because it is"
						+ " reserved for global code.");
			}
		}
	}
	
	/**
	 * 响应builder。
	 */
	public static class Builder {
		private long contentLength;
		private Map<String, String> headers;
		private String mimeType;
		private int status = StatusCode.OK.statusCode();
		private InputStream data;
		private String simpleInfo;	// 最简信息。没有数据流时返回此信息。
		
		public Builder() {
			
		}
		
		/**
		 * 设置内容的数据长度。
		 */
		public Builder contentLength(long contentLength) {
			this.contentLength = contentLength;
			return this;
		}

		/**
		 * 设置头信息。后加的值将【覆盖】先加的值。
		 */
		public Builder headers(Map<String, String> headers) {
			// The first map passed in is kept by reference. Later headers() and addHeader calls
			// write into that same map.
			if(this.headers == null) {
				this.headers = headers;
			} else {
				this.headers.putAll(headers);
			}
			return this;
		}
		
		public Builder addHeader(String key, String value) {
			if(headers == null) {
				headers = new HashMap<String, String>();
			}
			headers.put(key, value);
			return this;
		}

		/**
		 * 设置内容的MIME方式。
		 */
		public Builder mimeType(String mimeType) {
			this.mimeType = mimeType;
			return this;
		}

		/**
		 * 设置状态码。默认为StatusCode.OK。
		 */
		public Builder status(int status) {
			this.status = status;
			return this;
		}

		/**
		 * 设置数据流。
		 */
		public Builder data(InputStream data) {
			this.data = data;
			return this;
		}

		/**
		 * 设置最简信息。未设置数据流时将返回此信息。
		 */
		public Builder simpleInfo(String info) {
			this.simpleInfo = info;
			return this;
		}
		
		/**
		 * The response takes the builder's header map by reference, so a builder reused after
		 * build() can change the headers of responses already built.
		 */
		public TransportResponse build() {
			return new TransportResponse(this);
		}
	}
	
}
