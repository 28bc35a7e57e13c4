/*
 * Stops any request whose URI is not a registered type key in the shared HandlerRegistry,
 * answering INTERNAL_ERROR with the URI in the message. Requests with a registered type continue
 * down the chain unchanged.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 *
 * 类说明 : 未注册类型的handler.
 *
 */
public class UnknownTypeHandler implements TransportHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在是 UnknownTypeHandler 正在处理");
        }
        // The whole URI is the lookup key, and an empty URI counts as unregistered because
        // hasHandler rejects empty types.
        if (!HandlerRegistry.HandlerRegistryHolder.INSTANCE.hasHandler(chain.getRequest().getUri())) {
            TransportResponse.Builder builder = new TransportResponse.Builder();
            builder.simpleInfo(String.format("没注册此类型的处理器: %s", chain.getRequest().getUri())).status(StatusCode.INTERNAL_ERROR.statusCode());
            return builder.build();
        } else {
            return chain.proceed(chain.getRequest());
        }
    }
}
