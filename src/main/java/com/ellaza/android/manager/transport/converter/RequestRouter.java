/*
 * Turns an IRequest into an IResponse by passing it along a chain of handlers chosen by its URI.
 * Construction registers common handlers under a null key, plus path-specific ones for handshake,
 * command polling, disconnect and datastore transfer, into the shared HandlerRegistry singleton.
 * dispatch asks that registry for the handler list of the request URI and runs a HandlerChain from
 * its first handler.
 */
package com.ellaza.android.manager.transport.converter;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.manager.transport.handler.AuthHandler;
import com.ellaza.android.manager.transport.handler.ByeHandler;
import com.ellaza.android.manager.transport.handler.DownloadCancelHandler;
import com.ellaza.android.manager.transport.handler.DownloadFinishHandler;
import com.ellaza.android.manager.transport.handler.DownloadHandler;
import com.ellaza.android.manager.transport.handler.DownloadProgressHandler;
import com.ellaza.android.manager.transport.handler.ErrorHandler;
import com.ellaza.android.manager.transport.handler.FirstHandler;
import com.ellaza.android.manager.transport.handler.HandlerChain;
import com.ellaza.android.manager.transport.handler.HandlerRegistry;
import com.ellaza.android.manager.transport.handler.HeartBeatHandler;
import com.ellaza.android.manager.transport.handler.LocalDataSyncHandler;
import com.ellaza.android.manager.transport.handler.ParamJsonHandler;
import com.ellaza.android.manager.transport.handler.SendDataHandler;
import com.ellaza.android.manager.transport.handler.TransportHandler;
import com.ellaza.android.manager.transport.handler.UnknownTypeHandler;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.List;

public class RequestRouter extends OneWayConverter<IRequest, IResponse> {

	public RequestRouter() {
		// Registration writes into the process-wide registry, not this instance, so routing
		// depends on it having run. SingletonHolder.INSTANCE runs it on first access.
		registerHandlers();
	}

	private void registerHandlers() {
		// 通用
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register(null, new ErrorHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register(null, new ParamJsonHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register(null, new AuthHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register(null, new UnknownTypeHandler());
		// 特殊
		// 连接
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/first", new FirstHandler());
		// The path CommandLooper polls; here it is served by HeartBeatHandler.
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/commands", new HeartBeatHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/bye", new ByeHandler());

		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/datastore/download", new DownloadHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/datastore/download_cancel",
				new DownloadCancelHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/datastore/download_progress",
				new DownloadProgressHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/datastore/download_finish",
				new DownloadFinishHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/datastore/local_data_info",
				new LocalDataSyncHandler());
		HandlerRegistry.HandlerRegistryHolder.INSTANCE.register("/datastore/send_data", new SendDataHandler());
	}

	@Override
	public IResponse convert(IRequest s) {
		return dispatch(s);
	}

	private IResponse dispatch(IRequest request) {
		// The URI is used exactly as the request reports it to look up its handler list.
		final String uri = requestUri(request);
		List<TransportHandler<IRequest, IResponse>> chain = HandlerRegistry.HandlerRegistryHolder.INSTANCE
				.getHandlers(uri);
		if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
			Log.i(LogTag.TRANSPORT_SERVER, "此类型: %s 共有 %s 个处理器参加其处理过程",
					uri, chain.size());
		}
		// Position 0 starts the chain at its first handler; proceed returns whichever response the
		// chain produces.
		int currentPosition = 0;
		HandlerChain<IRequest, IResponse> ch = new HandlerChain<IRequest, IResponse>(request, chain,
				currentPosition);
		return ch.proceed(request);
	}

	private String requestUri(IRequest request) {
		return request.getUri();
	}

	/**
	 * The holder class delays creating the router, and its handler registration, until INSTANCE is
	 * first read; class initialization makes that thread-safe.
	 */
	public static final class SingletonHolder {
		public static final RequestRouter INSTANCE = new RequestRouter();
	}

}
