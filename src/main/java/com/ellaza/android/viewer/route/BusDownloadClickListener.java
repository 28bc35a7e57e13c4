/*
 * Click handler for the portrait bus-download button on the route planning screen. It resolves the
 * bus-app download URL and passes it to ThirdPartyAppUtil.download with the viewer's context. The
 * read of ThirdPartyUrlConfigs.CAIHONG_BUS_DOWN_URL goes through an AspectJ field-get join point,
 * so the String actually used is whatever IntermediateManager's aroundFieldGet returns.
 */
package com.ellaza.android.viewer.route;

import android.content.Context;
import android.view.View;

import com.ellaza.android.intermediate.aspect.IntermediateManager;
import com.ellaza.android.util.ThirdPartyAppUtil;
import com.ellaza.android.util.ThirdPartyUrlConfigs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BusDownloadClickListener implements View.OnClickListener {

                    /**
                     * Static description of that field read, built once in the static initializer;
                     * each click pairs it with this instance to form a fresh join point.
                     */
                    private static JoinPoint.StaticPart busDownJoinPoint = null;

                    final RoutePlanViewer viewer;

                    static {
                        initJoinPoints();
                    }

                    private static void initJoinPoints() {
                        Factory factory = new Factory("RoutePlanViewer.java", BusDownloadClickListener.class);
                        busDownJoinPoint = factory.makeSJP("field-get", factory.makeFieldSig("9", "CAIHONG_BUS_DOWN_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 1258);
                    }

                    BusDownloadClickListener(RoutePlanViewer routePlanViewer) {
                        viewer = routePlanViewer;
                    }
                    
                    static final String getBusDownUrl(BusDownloadClickListener constructClazz, JoinPoint constructJoinPoint) {
                        return ThirdPartyUrlConfigs.CAIHONG_BUS_DOWN_URL;
                    }

                    @Override
                    public void onClick(View buttton) {
                        try {
                            Context context = viewer.getContext();
                            JoinPoint joinPoint = Factory.makeJP(busDownJoinPoint, this, null);
                            IntermediateManager manager = IntermediateManager.aspectOf();
                            Object[] state = {this, joinPoint};
                            // The value returned by aroundFieldGet is cast to String, so the
                            // around handler must yield a String or null.
                            ThirdPartyAppUtil.download(context, (String) manager.aroundFieldGet(new BusDownUrlClosure(state).linkClosureAndJoinPoint(4096)));
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }

                    // 将受检异常原样抛出
                    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        // The cast to T is unchecked and erased, so any Throwable, checked or not,
                        // leaves this method unwrapped. The RuntimeException return type only lets
                        // callers write throw.
                        throw (T) thrown;
                    }
                }
