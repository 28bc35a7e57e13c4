/*
 * Account login reply: parseRespData copies userId, token and nickname into Data. It downgrades
 * status to RESPONSE_ERROR when StringUtil.isNull reports userId or token, and only then stamps
 * Data's event, so listeners get the checked result.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.codec.DataCodec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录响应对象
 * 
 */
public class LoginRespBean extends AbsRespBean {
    /********** 返回对象定义 **********/
    /**
     * 登录Token等信息
     */
    private Data data = new Data();

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String userId;
        private String token;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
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
        return "账号登录";
    }

    @Override
    protected void parseRespData(JSONObject info) throws JSONException {
        data.userId = info.optString("userId");
        data.token = info.optString("token");
        // Unlike userId and token, nickname goes through DataCodec.decodeField rather than a plain
        // optString, and it plays no part in the success check.
        data.nickname = DataCodec.decodeField(info, "nickname");
        if (StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)) {
            status = EnumResponseCode.RESPONSE_ERROR;
        }
        // Must follow the check above; setting the event first would hand listeners the status
        // before a missing userId or token could downgrade it.
        data.setEvent(status);
    }
}
