/*
 * Holds a mobile number, captcha, type and product, and serializes them straight to JSON bytes. It
 * does not extend AbsFormBean, so toByte runs no validity check. Null fields are written as JSON
 * null, since JSONStringer.value(null) emits null. checkAccount is the only validation, and it is
 * a separate call on the mobile number.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.account.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * mes verify bean
 */
public class MesVerifyBean {
	private String mobile = null;
	private String captcha = null;
	private String type = null;
	/**
	 * Unlike the AbsFormBean forms, product has no default and stays null unless a constructor or
	 * setter fills it.
	 */
	private String product = null;

	public MesVerifyBean() {
	}

	public MesVerifyBean(String mobile, String captcha, String type,
			String product) {
		super();
		this.mobile = mobile;
		this.captcha = captcha;
		this.type = type;
		this.product = product;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	@Override
	public String toString() {
		return "MesCaptchBean{" + "mobile='" + mobile + '\'' + ", captcha='"
				+ captcha + '\'' + ", type='" + type + '\'' + ", product='"
				+ product + '\'' + '}';
	}

	public int checkAccount() {
		return AccountValidator.validateAccount(mobile);
	}

	/**
	 * Always returns bytes, even when every field is null, for example
	 * {"mobile":null,"captcha":null,"type":null,"product":null}.
	 */
	public byte[] toByte() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("mobile");
			jsonStringer.value(mobile);
			jsonStringer.key("captcha");
			jsonStringer.value(captcha);
			jsonStringer.key("type");
			jsonStringer.value(type);
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON is built only once above; each toString() call here just reads it back.
		if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
			Log.d(LogTag.USER_CENTER, " -->> , jsonStringer.toString() = "
					+ jsonStringer.toString());
		}
		// Encoded with the platform default charset, not an explicit UTF-8 as in AbsFormBean.
		return jsonStringer.toString().getBytes();
	}
}
