/*
 * Holds a reverse-geocoding error as an int code and its text, in two public mutable fields. The
 * Error constants name the codes 0 and 2 through 6.
 */
package com.ellaza.poiquery;

/**
 * 反向地理编码错误信息。
 */
public class ReverseGeocodeErrorInfo {
	/**
	 * 反向地理编码错误。
	 */
	public class Error {
		/**
		 * 无错误。
		 */
		public static final int none = 0;
		
		/**
		 * 没有数据。
		 */
		public static final int noData = 3;
		
		/**
		 * 没有结果。
		 */
		public static final int noResult = 2;
		
		/**
		 * 网络错误。
		 */
		public static final int netError = 4;
		
		/**
		 * 权限错误。
		 */
		public static final int noPermission = 5;
		
		/**
		 * 其他错误。
		 */
		public static final int otherError = 6;
	}
	
	/**
	 * 错误码。
	 */
	public int errorCode;
	
	/**
	 * 错误信息。
	 */
	public String errorText;
	
	/**
	 * 构造方法。
	 * 
	 * @param errorCode
	 * 		错误码。
	 * 
	 * @param errorText
	 * 		错误信息。
	 */
	public ReverseGeocodeErrorInfo(int errorCode, String errorText) {
		this.errorCode = errorCode;
		this.errorText = errorText;
	}
	
	@Override
	public String toString() {
		// errorText is wrapped in single quotes, so code 4 with text "timeout" prints
		// ReverseGeocodeErrorInfo{errorCode=4, errorText='timeout'}, and a null text prints as
		// 'null'.
		return "ReverseGeocodeErrorInfo{"
				+ "errorCode=" + errorCode
				+ ", errorText='" + errorText + '\''
				+ '}';
	}
}
