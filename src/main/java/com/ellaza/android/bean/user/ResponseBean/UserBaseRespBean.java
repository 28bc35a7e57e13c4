package com.ellaza.android.bean.user.ResponseBean;

import org.json.JSONObject;

/**
 * The code and message of any SSO answer, as UserManager hands them to LoginManager.
 */
public class UserBaseRespBean extends AbsRespBean {

    public UserBaseRespBean() {
    }

    public UserBaseRespBean(AbsRespBean resp) {
        status = resp.getStatus();
        code = resp.getCode();
        msg = resp.getMsg();
        setEvent(status);
    }

    @Override
    protected void parseRespData(JSONObject info) {
    }

    @Override
    public String getUMengAnalysisName() {
        return "";
    }
}
