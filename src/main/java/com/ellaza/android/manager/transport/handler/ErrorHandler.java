/*
 * Wraps the rest of the chain so that any Throwable thrown downstream, Errors included, becomes an
 * INTERNAL_ERROR response whose info text is Log.toString of the exception; handlers placed before
 * it are not covered.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.mapbarmap.log.Log;

/**
 *
 * 类说明 : 处理内部异常
 *
 */
public class ErrorHandler implements TransportHandler<IRequest, IResponse> {
    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        try {
            return chain.proceed(chain.getRequest());
        } catch (Throwable e) {
            return new TransportResponse.Builder().status(StatusCode.INTERNAL_ERROR.statusCode()).simpleInfo(Log.toString(e))
                    .build();
        }
    }
}
