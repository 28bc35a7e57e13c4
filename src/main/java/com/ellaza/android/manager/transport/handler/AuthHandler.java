/*
 * Gatekeeps each request in the handler chain. When authorization succeeds it passes the request
 * on unchanged; otherwise it answers with an UNAUTHORIZED JSON response, so no later handler runs.
 * One way to pass is a mission_token/app_token header pair that the TransportManager recognises as
 * a command. The other is the request URI, checked against the shared HandlerRegistry and the
 * TokenProvider singletons.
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

/**
 *
 * 类说明 : 处理权限.<br/>
 * 1.如果提供了mission_token与app_token,校验是否存在此命令.<br/>
 * 2.否则按uri校验: 含/first的直接放行,已注册类型需带有效的app_token.<br/>
 *
 */
public class AuthHandler implements TransportHandler<IRequest, IResponse> {
    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在进行权限验证");
        }
        if (isAuthorized(chain.getRequest())) {
            return chain.proceed(chain.getRequest());
        }
        return TransportResponse.newJsonBuilder("无权访问")
                .status(StatusCode.UNAUTHORIZED.statusCode()).build();
    }

    private boolean isAuthorized(IRequest request) {
        // The token pair is tried first, and the URI rule is consulted only when it fails.
        return hasMissionAndAppToken(request) || isAllowedByUri(request);
    }

    private boolean hasMissionAndAppToken(IRequest request) {
        Map<String, String> headers = request.getHeaders();
        // Both headers must be present; a request with only one of them falls through to the URI
        // rule.
        if (!headers.containsKey("mission_token") || !headers.containsKey("app_token")) {
            return false;
        }
        String missionToken = headers.get("mission_token");
        String appToken = headers.get("app_token");
        return TransportManager.InstanceHolder.INSTANCE.hasCommand(appToken, missionToken);
    }

    private boolean isAllowedByUri(IRequest request) {
        String uri = request.getUri();
        // This is a substring match, so any URI containing "/first" anywhere, such as
        // "/a/first/b", passes without a token.
        if (uri.contains("/first")) {
            return true;
        }
        // The whole URI is the registry type key, so "/nav" passes here only if a handler was
        // registered under exactly "/nav".
        if (!HandlerRegistry.HandlerRegistryHolder.INSTANCE.hasHandler(uri)) {
            return false;
        }

        Map<String, String> headers = request.getHeaders();
        if (!headers.containsKey("app_token")) {
            return false;
        }
        return TokenProvider.InstanceHolder.INSTANCE.isValid(headers.get("app_token"));
    }


}
