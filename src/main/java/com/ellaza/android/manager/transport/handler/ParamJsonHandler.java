/*
 * Parses the JSON carried in request parameter "p" and hands later handlers a JsonParamRequest
 * that exposes the parsed object alongside the original request. Requests without "p" pass through
 * untouched. A value that is not a valid JSON object stops the chain with BAD_REQUEST.
 */
package com.ellaza.android.manager.transport.handler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.Method;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类说明 : 通过参数名为<b>p</b>，传递参数为json格式,为json数据提供方便的访问.
 *
 */
public class ParamJsonHandler implements TransportHandler<IRequest, IResponse> {

    @Override
    public IResponse handle(HandlerChain<IRequest, IResponse> chain) {
        IRequest request = chain.getRequest();
        IResponse response = null;
        String jsonStr = request.getParamValue("p");
        // With no "p" parameter the original request continues, so later handlers must not assume
        // they receive a JsonParamRequest.
        if (jsonStr == null) {
            return chain.proceed(request);
        }
        // The try also encloses proceed, so a JSONException thrown by a later handler is reported
        // the same way as a bad "p" value.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            IRequest jsonRequest = new JsonParamRequest(request, jsonObject);
            response = chain.proceed(jsonRequest);
        } catch (JSONException e) {
            // The chain stops here, and the parser's message follows the "JSONException: " prefix
            // in the info text.
            response = new TransportResponse.Builder().status(StatusCode.BAD_REQUEST.statusCode())
                    .simpleInfo("JSONException: " + e.getMessage()).build();
        }
        return response;
    }

    /**
     *
     * 类说明 : 包装请求及其参数p解析出的json数据.
     */
    public static class JsonParamRequest implements IRequest {

        private final IRequest request;

        /**
         * 职责 : json数据.
         */
        private final JSONObject json;

        /**
         * Every IRequest method below delegates to the wrapped request, so the raw "p" string
         * stays readable through getParamValue and only getJson adds anything.
         */
        public JsonParamRequest(IRequest request, JSONObject json) {
            super();
            this.request = request;
            this.json = json;
        }

        @Override
        public boolean isValid() {
            return request.isValid();
        }

        @Override
        public Map<String, String> getHeaders() {
            return request.getHeaders();
        }

        @Override
        public InputStream getInputStream() {
            return request.getInputStream();
        }

        @Override
        public Map<String, List<String>> getParameters() {
            return request.getParameters();
        }

        @Override
        public Map<String, String> getParams() {
            return request.getParams();
        }

        @Override
        public Method getMethod() {
            return request.getMethod();
        }

        @Nullable
        @Override
        public String getParamValue(String key) {
            return request.getParamValue(key);
        }

        @NonNull
        @Override
        public List<String> getParamValues(String key) {
            return request.getParamValues(key);
        }

        @Override
        public String getUri() {
            return request.getUri();
        }

        /**
         * 获得JSONObject数据
         */
        public JSONObject getJson() {
            // Returns the object parsed once in handle without copying it, so changes made by one
            // handler are seen by later ones.
            return json;
        }
    }
}
