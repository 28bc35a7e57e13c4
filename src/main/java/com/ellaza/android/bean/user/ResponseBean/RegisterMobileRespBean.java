/*
 * Phone registration and quick-login reply: parseRespData copies five string fields into Data,
 * forces RESPONSE_ERROR when userId or token is missing, and then sets Data's event.
 * needUMengAnalysis asks for an analytics event only for two statuses.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册与快速登陆响应对象
 * 
 */
public class RegisterMobileRespBean extends AbsRespBean {
    /********** 返回对象定义 **********/
    /**
     * 登录Token等信息
     */
    private Data data = new Data();

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String mobile;
        private String email;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getToken() {
            return token;
        }
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String getUMengAnalysisName() {
        return "快速注册";
    }

    @Override
    protected void parseRespData(JSONObject info) throws JSONException {
        data.userId = info.optString("userId");
        data.token = info.optString("token");
        data.mobile = info.optString("mobile");
        data.email = info.optString("email");
        // nickname is read with plain optString here, while the two login beans pass it through
        // DataCodec.decodeField.
        data.nickname = info.optString("nickname");
        // Only userId and token are required; an empty mobile or email leaves status as it was.
        if (StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        data.setEvent(status);
    }

    /**
     * True only for RESPONSE_OK (200) and RESPONSE_PHONE_NOT_FOUND (1007). A null status gives
     * false, as does every other code, including the RESPONSE_ERROR set above when the token is
     * missing.
     */
    @Override
    public boolean needUMengAnalysis() {
        return status != null && (status == EnumResponseCode.RESPONSE_OK ||
                status == EnumResponseCode.RESPONSE_PHONE_NOT_FOUND);
    }
}
