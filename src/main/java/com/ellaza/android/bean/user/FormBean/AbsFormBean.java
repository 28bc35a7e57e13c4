/*
 * Base class for request forms that are sent as JSON. Subclasses supply a validity check and a
 * JSON string. toByte first checks validity, then serializes and encodes. All subclasses share the
 * product constant.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.UnsupportedEncodingException;

/**
 * 表单基类。
 */
public abstract class AbsFormBean {
	protected static final String product = AppConstants.PRODUCT;

	public static String getProduct() {
		return product;
	}

	protected abstract String toJsonString();

	public abstract boolean isFormValid();
	
	/**
	 * 表单合法时返回其JSON的UTF-8字节，否则返回null。
	 */
	public byte[] toByte() {
		byte[] body = null;
		// An invalid form never reaches toJsonString; subclasses may rely on their checked fields
		// being present.
		if (isFormValid()) {
			String jsonString = toJsonString();
			if(!TextUtils.isEmpty(jsonString)){
				if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
					Log.d(LogTag.USER_CENTER, " -->> , jsonString.length() = "
							+ jsonString.length());
				}
				try {
					// An encoding failure is only printed, leaving the result null.
					body = jsonString.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return body;
	}

}
