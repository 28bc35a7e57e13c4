/*
 * Form for loading a QR code; its JSON holds only the product value.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.AppConstants;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 加载二维码表单。
 */
public class LoadQRCodeFormBean extends AbsFormBean{
	/**
	 * Hides the inherited product, so this form sends AppConstants.QR_CODE_PRODUCT instead of
	 * AppConstants.PRODUCT.
	 */
	private String product = AppConstants.QR_CODE_PRODUCT;
	
	@Override
	public boolean isFormValid() {
		return !TextUtils.isEmpty(product);
	}

	@Override
	protected String toJsonString() {
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}

}
