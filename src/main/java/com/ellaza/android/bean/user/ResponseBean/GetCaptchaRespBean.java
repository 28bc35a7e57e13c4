/*
 * Carries the image returned by the captcha request. Instead of reading JSON, parse takes the
 * reply body as raw bytes. On HTTP 200 with a body, the bytes become Data.imageBytes and status
 * becomes RESPONSE_OK; otherwise status becomes RESPONSE_ERROR with a fixed message. In both cases
 * Data's event is set to that status.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册-生成图片验证码 响应对象
 * 
 */
public class GetCaptchaRespBean extends AbsRespBean {
    /********** 返回对象定义 **********/
    /**
     * 验证码
     */
    private Data data = new Data();

    /** 透传数据 */
    public static class Data extends BaseEventInfo<EnumResponseCode> {
        /**
         * Raw body bytes as received; no decoding or size check is applied in this class.
         */
        private byte[] imageBytes;

        public byte[] getImageBytes() {
            return imageBytes;
        }
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String getUMengAnalysisName() {
        return "";
    }

    @Override
    protected void parseRespData(JSONObject info) throws JSONException {
    }

    @Override
    public void parse(int responseCode, String reasonPhrase, byte[] returnValue) {
        // A non-null but zero-length body still counts as success here.
        if (responseCode == 200 && returnValue != null) {
            data.imageBytes = returnValue;
            status = EnumResponseCode.RESPONSE_OK;
        } else {
            msg = "服务端返回了错误的信息";// 默认服务端出错
            // valueOf(20000) resolves back to RESPONSE_ERROR itself, so this is the same as
            // assigning RESPONSE_ERROR directly.
            status = EnumResponseCode.valueOf(EnumResponseCode.RESPONSE_ERROR.getCode());
        }
        data.setEvent(status);
    }

    @Override
    public boolean needUMengAnalysis() {
        return false;
    }
}
