package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;

import java.util.List;

/**
 * 类说明 : 请求处理链的实现, 依次把请求交给 handlers 中 position 起的处理器.
 */
public class HandlerChain<Req extends IRequest, Res extends IResponse> implements TransportHandler.HandlerChain<Req, Res> {

    private final Req request;
    private final List<TransportHandler<Req, Res>> handlers;
    private final int position;

    public HandlerChain(Req request, List<TransportHandler<Req, Res>> handlers, int position) {
        this.request = request;
        this.handlers = handlers;
        this.position = position;
    }

    @Override
    public Req getRequest() {
        return request;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Res proceed(Req request) {
        if (position >= handlers.size()) {
            return (Res) TransportResponse.newJsonBuilder("没有处理器处理此请求")
                    .status(StatusCode.NOT_FOUND.statusCode()).build();
        }
        return handlers.get(position).handle(new HandlerChain<Req, Res>(request, handlers, position + 1));
    }
}
