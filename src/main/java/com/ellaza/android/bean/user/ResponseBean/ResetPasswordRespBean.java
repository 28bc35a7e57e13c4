/*
 * Response object for the password reset. It copies nothing from the reply, but unlike the other
 * empty beans here it returns a non-empty analytics name and does not override needUMengAnalysis.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码 响应对象
 * 
 */
public class ResetPasswordRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "找回密码";
    }

    @Override
    protected void parseRespData(JSONObject info) throws JSONException {
    }
}
