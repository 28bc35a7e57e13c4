package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.umeng.social.UMengAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SSO answers {"code": int, "msg": text, "data": {...}}: parse reads code and msg
 * into status, hands the whole object to parseWholeData and "data" to parseRespData when the
 * code is 200; the bean's event is the final status. Without an HTTP 200 the status is the HTTP failure (timeout, no network...).
 */
public abstract class AbsRespBean extends BaseEventInfo<EnumResponseCode> {
    protected EnumResponseCode status = EnumResponseCode.RESPONSE_ERROR;
    protected String msg = "";
    protected int code = EnumResponseCode.RESPONSE_ERROR.getCode();

    public void parse(int responseCode, String reasonPhrase, byte[] returnValue) {
        if (responseCode == 200 && returnValue != null) {
            try {
                JSONObject json = new JSONObject(new String(returnValue, "utf-8"));
                code = json.optInt("code", EnumResponseCode.RESPONSE_ERROR.getCode());
                status = EnumResponseCode.valueOf(code);
                msg = json.optString("msg", status.getMsg());
                parseWholeData(json);
                JSONObject data = json.optJSONObject("data");
                if (status == EnumResponseCode.RESPONSE_OK) {
                    parseRespData(data == null ? new JSONObject() : data);
                }
            } catch (Exception e) {
                status = EnumResponseCode.RESPONSE_ERROR;
                code = status.getCode();
                msg = "服务端返回了错误的信息";
            }
        } else {
            status = responseCode == 504 ? EnumResponseCode.RESPONSE_TIMEOUT
                    : responseCode <= 0 ? EnumResponseCode.RESPONSE_DISCONNECT
                    : responseCode == 200 ? EnumResponseCode.RESPONSE_ERROR
                    : EnumResponseCode.valueOf(responseCode);
            code = status.getCode();
            msg = status.getMsg();
        }
        setEvent(status);
        if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
            Log.d(LogTag.USER_CENTER, " -->> " + getClass().getSimpleName() + " code = " + code + ", msg = " + msg);
        }
        if (needUMengAnalysis()) {
            UMengAnalysis.sendEvent("user", getUMengAnalysisName() + "_" + code);
        }
    }

    /** The whole answer, before parseRespData; for answers that are not in the common shape. */
    public void parseWholeData(JSONObject json) {
    }

    protected abstract void parseRespData(JSONObject info) throws JSONException;

    public abstract String getUMengAnalysisName();

    public boolean needUMengAnalysis() {
        return getUMengAnalysisName() != null && getUMengAnalysisName().length() > 0;
    }

    public Object getData() {
        return null;
    }

    public EnumResponseCode getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
