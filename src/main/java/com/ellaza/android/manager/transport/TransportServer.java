/*
 * Concrete transport server whose request handling is a single delegation to a OneWayConverter.
 * The transformer passed to the base class is typed to turn NanoHTTPD sessions into IRequest and
 * IResponse into NanoHTTPD responses. The two-argument constructor supplies NanoConverter and the
 * RequestRouter singleton.
 */
package com.ellaza.android.manager.transport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.manager.transport.converter.NanoConverter;
import com.ellaza.android.manager.transport.converter.OneWayConverter;
import com.ellaza.android.manager.transport.converter.RequestRouter;
import com.ellaza.android.manager.transport.converter.TwoWayConverter;
import fi.iki.elonen.NanoHTTPD;

/**
 * 此非单例类: <br/>
 * <li> 1.本类继承自 {@link BaseTransportServer}; </li> <li>
 * 2.此类是最简单的实现,即 handleRequest 方法,直接转交给 handler 进行处理,默认的 handler 为 RequestRouter 的单例。 </li><br/>
 */
public final class TransportServer extends BaseTransportServer<IRequest, IResponse> {

	private final OneWayConverter<IRequest, IResponse> handler;

	public TransportServer(@Nullable String hostname, int port) {
		this(hostname, port, new NanoConverter(), RequestRouter.SingletonHolder.INSTANCE);
	}

	public TransportServer(@Nullable String hostname, int port, //
			TwoWayConverter<NanoHTTPD.IHTTPSession, IRequest, IResponse, NanoHTTPD.Response> transformer,
			OneWayConverter<IRequest, IResponse> handler) {
		super(hostname, port, transformer);
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.manager.transport.BaseTransportServer#
	 * handleRequest(java.lang.Object)
	 */
	@Override
	@NonNull
	protected final IResponse handleRequest(@Nullable IRequest input) {
		// Returns whatever the handler produces; a null input is handed to it unchanged.
		return handler.convert(input);
	}

}
