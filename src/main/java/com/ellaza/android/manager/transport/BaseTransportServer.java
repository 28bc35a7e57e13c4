package com.ellaza.android.manager.transport;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.TransportRequest;
import com.ellaza.android.manager.transport.converter.TwoWayConverter;

import java.io.IOException;
import java.util.HashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * The phone's HTTP server: turns each nano session into a request, reads the POST body into the
 * parameters, lets the subclass handle it and turns the answer back into a nano response.
 */
public abstract class BaseTransportServer<Req extends IRequest, Res extends IResponse> extends NanoHTTPD {

	private final TwoWayConverter<IHTTPSession, Req, Res, Response> converter;
	private int timeout = SOCKET_READ_TIMEOUT;

	public BaseTransportServer(String hostname, int port, TwoWayConverter<IHTTPSession, Req, Res, Response> converter) {
		super(hostname, port);
		this.converter = converter;
	}

	public void setSocketFactory(ServerSocketFactory factory) {
		setServerSocketFactory(factory);
	}

	/** socket read timeout in milliseconds, used by {@link #start()} */
	public void setTimeout(int millis) {
		timeout = millis;
	}

	@Override
	public void start() throws IOException {
		start(timeout);
	}

	@Override
	public Response serve(IHTTPSession session) {
		Req request = converter.toRequest(session);
		parseBody(request, session.getMethod());
		return converter.toTarget(handleRequest(request));
	}

	/** POST and PUT bodies carry the parameters (p); nano reads them only when asked */
	protected void parseBody(Req request, Method method) {
		if ((method == Method.POST || method == Method.PUT) && request instanceof TransportRequest) {
			try {
				((TransportRequest) request).parseBody(new HashMap<String, String>());
			} catch (IOException | ResponseException e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract Res handleRequest(Req input);
}
