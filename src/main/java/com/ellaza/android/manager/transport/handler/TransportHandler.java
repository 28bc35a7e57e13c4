package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;

/**
 * 类说明 : 业务处理器接口
 */
public interface TransportHandler<Req extends IRequest, Res extends IResponse> {

    /**
     * 功能描述 : 处理请求事务 <br/>
     *
     * @param chain 请求处理链
     */
    Res handle(HandlerChain<Req, Res> chain);

    /**
     *
     * 类说明 : 请求处理链条
     *
     */
    interface HandlerChain<Req extends IRequest, Res extends IResponse> {

        /**
         * 功能描述 : 获取请求对象 <br/>
         */
        Req getRequest();

        /**
         * 功能描述 : 继续处理请求 <br/>
         */
        Res proceed(Req request);
    }
}
