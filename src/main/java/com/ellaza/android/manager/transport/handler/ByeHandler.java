package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.transport.TransportManager;

/**
 * 类说明 : 断开连接 (/bye): 移除此 app_token 的设备及其会话.
 */
public class ByeHandler implements TransportHandler<IRequest, IResponse> {
    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        String appToken = chain.getRequest().getHeaders().get("app_token");
        TransportManager.InstanceHolder.INSTANCE.disconnectDevice(appToken);
        TransportManager.InstanceHolder.INSTANCE.removeDevice(appToken);
        return TransportResponse.newJsonBuilder("bye").build();
    }
}
