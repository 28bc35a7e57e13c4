package com.ellaza.android.manager.transport.handler;

import android.text.TextUtils;

import com.ellaza.android.bean.transport.ClientDevice;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.TokenProvider;
import com.ellaza.android.manager.transport.TransportManager;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.DigestUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

/**
 * 类说明 : 首次连接 (/first). 参数 p 是对方的设备信息 (见 LinkHelper.buildDeviceInfoParams),
 * 签名正确时登记此设备, 返回 appToken 与本机名称; 否则拒绝.
 */
public class FirstHandler implements TransportHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        IRequest request = chain.getRequest();
        if (!(request instanceof ParamJsonHandler.JsonParamRequest)) {
            return TransportResponse.newJsonBuilder("缺少设备信息").status(StatusCode.BAD_REQUEST.statusCode()).build();
        }
        JSONObject info = ((ParamJsonHandler.JsonParamRequest) request).getJson();
        String[] keys = {"version_name", "version_code", "app_name", "app_id", "device_type", "device_name", "device_id"};
        StringBuilder sign = new StringBuilder();
        for (String key : keys) {
            sign.append(info.optString(key));
        }
        sign.append("YOUR_SIGNATURE_SALT");
        String signature = info.optString("signature");
        if (TextUtils.isEmpty(signature) || !signature.equals(DigestUtil.digest(sign.toString()))) {
            return TransportResponse.newJsonBuilder("签名错误").status(StatusCode.UNAUTHORIZED.statusCode()).build();
        }
        ClientDevice device = new ClientDevice.Builder().versionName(info.optString("version_name"))
                .versionCode(info.optString("version_code")).appName(info.optString("app_name"))
                .appId(info.optString("app_id")).deviceType(info.optString("device_type"))
                .deviceName(info.optString("device_name")).deviceId(info.optString("device_id"))
                .signature(signature).build();
        String token = TransportManager.InstanceHolder.INSTANCE.addDevice(device);
        TransportManager.InstanceHolder.INSTANCE.connectDevice(token);
        TokenProvider.InstanceHolder.INSTANCE.addToken(token);
        JSONObject json = JsonObjectBuilder.create().put("appToken", token)
                .put("device_name", AppPackageUtil.getDeviceName()).build();
        return TransportResponse.newJsonBuilder(json).build();
    }
}
