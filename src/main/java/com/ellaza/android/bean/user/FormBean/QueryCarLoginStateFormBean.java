/*
 * Form that asks for the car unit's login state by uid. It is valid only when both uid and product
 * are non-empty, and its JSON carries those two fields.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 查询车机登录状态表单。
 */
public class QueryCarLoginStateFormBean extends AbsFormBean{
	private String uid;
	/**
	 * Hides the inherited field with the same AppConstants.PRODUCT value; toJsonString reads this
	 * copy.
	 */
	private String product = AppConstants.PRODUCT;

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public boolean isFormValid() {
		// uid has no default, so setUid must be called before toByte returns anything but null.
		return !TextUtils.isEmpty(product)&&!TextUtils.isEmpty(uid);
	}

	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("uid");
			jsonStringer.value(uid);
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}

}
