/*
 * Response object for the verification-code request; like the logout bean, it copies nothing from
 * the reply and opts out of the analytics event.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码 响应对象
 * 
 */
public class MesCaptchaRespBean extends AbsRespBean {

    @Override
    public String getUMengAnalysisName() {
        return "";
    }

    @Override
    protected void parseRespData(JSONObject info) throws JSONException {
    }

    @Override
    public boolean needUMengAnalysis() {
        return false;
    }
}
