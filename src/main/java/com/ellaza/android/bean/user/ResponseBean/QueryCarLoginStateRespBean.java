package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONObject;

/**
 * Answer to the car's poll for a QR code login: the account that the phone signed in with.
 */
public class QueryCarLoginStateRespBean extends AbsRespBean {
    private Data data = new Data();

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String nickname;
        private String mobile;
        private String email;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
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
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    protected void parseRespData(JSONObject info) {
        data.userId = info.optString("userId");
        data.token = info.optString("token");
        data.nickname = info.optString("nickname");
        data.mobile = info.optString("mobile");
        data.email = info.optString("email");
        data.setEvent(status);
    }

    @Override
    public String getUMengAnalysisName() {
        return "";
    }
}
