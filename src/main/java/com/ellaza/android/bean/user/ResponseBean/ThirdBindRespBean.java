/*
 * Response object for binding a third-party account; it parses no reply data and reports that no
 * analytics event is needed.
 */
package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方绑定 响应对象
 * 
 */
public class ThirdBindRespBean extends AbsRespBean {

    @Override
    protected void parseRespData(JSONObject info) throws JSONException {
    }

    @Override
    public String getUMengAnalysisName() {
        return "";
    }

    @Override
    public boolean needUMengAnalysis() {
        return false;
    }
}
