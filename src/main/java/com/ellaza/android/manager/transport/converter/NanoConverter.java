/*
 * Adapts NanoHTTPD sessions into the transport's IRequest and turns IResponse back into NanoHTTPD
 * responses, so routing never handles NanoHTTPD types directly.
 */
package com.ellaza.android.manager.transport.converter;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.TransportBeanFactory;
import com.ellaza.android.bean.transport.TransportRequest;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

public class NanoConverter extends TwoWayConverter<NanoHTTPD.IHTTPSession, IRequest, IResponse, NanoHTTPD.Response> {

	@Override
	public IRequest toRequest(NanoHTTPD.IHTTPSession nanoSource) {
		return parseNanoRequest(nanoSource);
	}

	@Override
	public NanoHTTPD.Response toTarget(IResponse target) {
		return buildNanoResponse(target);
	}

	public IRequest parseNanoRequest(NanoHTTPD.IHTTPSession source) {
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
			Log.i(LogTag.TRANSPORT_SERVER, String.format("nano 获取的原始数据为>>>%s", source));
		}
		IRequest request;
		// A null session throws in debug mode. Otherwise it becomes the factory's poison request,
		// so callers always receive a non-null request.
		if (source == null) {
			if (GlobalUtil.isDebugMode()) {
				throw new IllegalArgumentException("从底层拿来的请求内容为空???出错了吧");
			}
			request = TransportBeanFactory.getPoisonSource();
		} else {
			request = new TransportRequest(source);
		}
		return request;
	}

	public NanoHTTPD.Response buildNanoResponse(IResponse bTarget) {
		// The numeric status is mapped through Status.lookup, and the body is sent as a
		// fixed-length response using the length IResponse reports.
		NanoHTTPD.Response r = NanoHTTPD.newFixedLengthResponse(
				NanoHTTPD.Response.Status.lookup(bTarget.getStatus()), bTarget.getMimeType(),
				bTarget.getData(), bTarget.getContentLength());
		copyHeaders(r, bTarget.getHeaders());
		return r;
	}

	private void copyHeaders(NanoHTTPD.Response r, Map<String, String> headers) {
		// A null or empty header map leaves the response with only NanoHTTPD's own headers.
		if (headers == null || headers.isEmpty()) {
			return;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			r.addHeader(entry.getKey(), entry.getValue());
		}
	}
}
