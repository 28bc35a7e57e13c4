/*
 * Answers a client heartbeat itself instead of passing the request further down the chain. A
 * request whose app_token header the TokenProvider rejects gets SERVICE_UNAVAILABLE. For a valid
 * token, the heartbeat is recorded and the token is marked as fetching while the TransportManager
 * collects its pending commands. The response carries those commands as JSON, or an OK "no
 * command" message when there are none.
 */
package com.ellaza.android.manager.transport.handler;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.controller.TokenProvider;
import com.ellaza.android.manager.transport.TransportManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 类说明 : 心跳命令处理器<br/>
 * 1.验证请求是否来自合法的token <br/>
 * 2.返回服务器是否健康状态 <br/>
 * 3.标记此appToken 处于 fetching 状态,直至本次命令获取结束.<br/>
 *
 */
public class HeartBeatHandler implements TransportHandler<IRequest, IResponse> {
    /**
     * 功能描述 : 处理请求事务 <br/>
     *
     * @param chain 请求处理链
     */
    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
            Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 心跳类型的处理器正在处理");
        }
        // The chain is not proceeded, so this handler ends processing and any handler after it is
        // never reached.
        return buildHeartBeatResponse(chain.getRequest());
    }

    /**
     * 功能 : 构建心跳返回对象 <br/>
     */
    private IResponse buildHeartBeatResponse(IRequest request) {
        TransportResponse response;
        Map<String, String> headers = request.getHeaders();
        // A missing header yields null here, which is passed to isValid as is.
        String appToken = headers.get("app_token");
        if (!TokenProvider.InstanceHolder.INSTANCE.isValid(appToken)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                Log.i(LogTag.TRANSPORT_SERVER, "服务器很忙,暂时不能处理你的请求");
            }
            response = TransportResponse.newJsonBuilder("服务器很忙,暂时不能处理你的请求")
                    .status(StatusCode.SERVICE_UNAVAILABLE.statusCode()).build();
        } else {
            // The heartbeat is recorded before the command lookup, so it counts even when no
            // command is waiting.
            TokenProvider.InstanceHolder.INSTANCE.recordHeartBeat(appToken);
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 接收到客户端的心跳请求,appToken为:%s", appToken);
            }
            // 获取命令
            TokenProvider.InstanceHolder.INSTANCE.markFetching(appToken);
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                Log.i(LogTag.TRANSPORT_SERVER, "getCommands --> 开始获取 token :%s 对应的命令", appToken);
            }
            JSONObject jsonObject = TransportManager.InstanceHolder.INSTANCE.getCommands(appToken);
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                Log.i(LogTag.TRANSPORT_SERVER, "getCommands --> 获取结束 token :%s 对应的命令", appToken);
            }
            // Clears the mark set just before getCommands, so the fetching state spans only the
            // command lookup.
            TokenProvider.InstanceHolder.INSTANCE.unmarkFetching(appToken);
            // A null result means no pending commands and produces a plain OK message rather than
            // an empty JSON body.
            if (jsonObject == null) { // 如果命令为空
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler has no command");
                }
                TransportResponse.Builder builder = TransportResponse.newJsonBuilder("暂无指令");
                builder.status(StatusCode.OK.statusCode());
                response = builder.build();
            } else {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "HeartBeatHandler 现在有命令需要客户端去做");
                }
                // Unlike the no-command branch, no status is set explicitly on this builder.
                response = TransportResponse.newJsonBuilder(jsonObject).build();
            }
        }
        return response;

    }

}
