/*
 * Response bean for validating a password recovery step: parseRespData reads nothing, and
 * needUMengAnalysis returns false with an empty name.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateFindPasswordRespBean extends AbsRespBean{

	@Override
	protected void parseRespData(JSONObject jsonObject) throws JSONException {
	}

	@Override
	public boolean needUMengAnalysis() {
		return false;
	}

	@Override
	public String getUMengAnalysisName() {
		return "";
	}
}
