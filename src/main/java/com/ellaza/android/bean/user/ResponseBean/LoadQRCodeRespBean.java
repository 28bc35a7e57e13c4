/*
 * Holds the login QR code reply: parseRespData copies uid and imgBase64 from the given JSON object
 * into Data and stamps Data's event with the current status.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录二维码 响应对象
 * 
 */
public class LoadQRCodeRespBean extends AbsRespBean {
    /********** 返回对象定义 **********/
    /**
     * 二维码信息
     */
    private Data data = new Data();

    public static class Data extends BaseEventInfo<EnumResponseCode> {
        private String uid;
        private String imgBase64;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getImgBase64() {
            return imgBase64;
        }

        public void setImgBase64(String imgBase64) {
            this.imgBase64 = imgBase64;
        }

    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public String getUMengAnalysisName() {
        return "获取登录二维码";
    }

    @Override
    protected void parseRespData(JSONObject info) throws JSONException {
        // optString gives an empty string for a missing key, so uid and imgBase64 are never null
        // after this. Unlike the login beans, no emptiness check here touches status.
        data.uid = info.optString("uid");
        data.imgBase64 = info.optString("imgBase64");
        data.setEvent(status);
    }
}
