/*
 * Holds the handlers the transport chain is built from: global handlers that apply to every
 * request, and at most one handler per business type key. Registration and lookup may run on
 * different threads, so the global list is guarded by a read/write lock while the type map is a
 * ConcurrentHashMap. getHandlers assembles a per-request list from both, and hasHandler answers
 * the type checks made by the auth and unknown-type handlers through the HandlerRegistryHolder
 * singleton.
 */
package com.ellaza.android.manager.transport.handler;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *
 * 类说明 : 存放请求处理器的容器,代表不同业务类型.
 *
 */
public class HandlerRegistry {

    /**
     * Guards only the global handler list; the type map is concurrent on its own.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final Lock readLock;

    private final Lock writeLock;

    /**
     * 职责 : 存放所有业务无关的通用处理器的集合,不耦合任何具体业务.
     */
    private List<TransportHandler<IRequest, IResponse>> globalHandlers;

    /**
     * 职责 : 存放处理器，key表示业务类型.
     */
    private ConcurrentHashMap<String, TransportHandler<IRequest, IResponse>> handlersByType;

    public HandlerRegistry() {
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
        globalHandlers = new ArrayList<>();
        handlersByType = new ConcurrentHashMap<>();
    }

    /**
     * 功能 : 添加处理器 <br/>
     *
     * @param type
     *            业务类型
     * @param handler
     *            业务对应的处理器
     */
    public void register(@Nullable String type, TransportHandler<IRequest, IResponse> handler) {
        // A null handler fails fast with IllegalArgumentException in debug builds and is silently
        // dropped otherwise.
        if (handler == null) {
            if (GlobalUtil.isDebugMode()) {
                throw new IllegalArgumentException("不允许添加空处理器");
            }
            return;
        }

        // A null or empty type registers a global handler; contains uses equals, so registering
        // the same instance twice keeps a single entry.
        if (TextUtils.isEmpty(type)) {
            writeLock.lock();
            try {
                if (!globalHandlers.contains(handler)) {
                    globalHandlers.add(handler);
                }
            } finally {
                writeLock.unlock();
            }
        } else {
            if (handlersByType.containsKey(type)) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 4)) {
                    Log.w(LogTag.TRANSPORT_SERVER, String.format("已有对 %s 类型的处理器,不能重复添加相同的处理器!考虑是否改为公用处理器?", type));
                }
                if (GlobalUtil.isDebugMode()) {
                }
            }

            // putIfAbsent keeps the first handler for a type, so register("x", h2) after
            // register("x", h1) only logs the warning above and h1 stays.
            handlersByType.putIfAbsent(type, handler);
        }
    }

    /**
     * 功能 : 获取所有的handler对象 <br/>
     *
     * @param type
     *            业务类型
     */
    public List<TransportHandler<IRequest, IResponse>> getHandlers(@Nullable String type) {
        // Returns a fresh list the caller may change: global handlers in registration order, then
        // the type handler last. For example, globals [A, B] with "x" mapped to C give [A, B, C]
        // for "x" and [A, B] for an unknown type.
        List<TransportHandler<IRequest, IResponse>> handlers = new ArrayList<>();
        readLock.lock();
        try {
            // The globals are copied under the read lock so a concurrent register cannot change
            // the list mid-copy.
            handlers.addAll(globalHandlers);
        } finally {
            readLock.unlock();
        }

        TransportHandler<IRequest, IResponse> typeHandler = findHandler(type);
        if (typeHandler != null) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                Log.i(LogTag.TRANSPORT_SERVER, "找到了 %s 类型对应的业务处理器", type);
            }
            handlers.add(typeHandler);
        }
        return handlers;
    }

    /**
     * 功能 : 是否存在该业务类型的处理器 <br/>
     */
    public boolean hasHandler(String type) {
        // Null or empty types are never reported as registered.
        return TextUtils.isEmpty(type) ? false : handlersByType.containsKey(type);
    }

    /**
     * 功能 : 查找 已注册的handler对象 <br/>
     */
    @Nullable
    private TransportHandler<IRequest, IResponse> findHandler(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        TransportHandler<IRequest, IResponse> handler = handlersByType.get(type);
        if (handler == null) {
            if (GlobalUtil.isDebugMode()) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
                    Log.i(LogTag.TRANSPORT_SERVER, String.format("未指定此类型对应的处理器: %s", type));
                }
            }
        }
        return handler;
    }

    /**
     * The static field creates the shared registry once, when the holder class is first
     * initialised.
     */
    public static final class HandlerRegistryHolder {

        public static final HandlerRegistry INSTANCE = new HandlerRegistry();

    }

}
