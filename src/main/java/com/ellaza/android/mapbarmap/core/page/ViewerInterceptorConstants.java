/*
 * Integer codes, one per ViewerLifecycle method, that tell a chain which operation it was prepared
 * for. The eight values run consecutively from 1200 to 1207 and only need to be distinct.
 */
package com.ellaza.android.mapbarmap.core.page;

public class ViewerInterceptorConstants {

    public static final int METHOD_PRECOME = 1200;

    public static final int METHOD_PRESUBUSE = METHOD_PRECOME + 1;

    public static final int METHOD_APPEAR = METHOD_PRESUBUSE + 1;

    public static final int METHOD_ONDISAPPEAR = METHOD_APPEAR + 1;

    public static final int METHOD_ONDESTROY = METHOD_ONDISAPPEAR + 1;

    public static final int METHOD_ONATTACH = METHOD_ONDESTROY + 1;

    public static final int METHOD_ONDETACHED = METHOD_ONATTACH + 1;

    public static final int METHOD_ONUNBIND = METHOD_ONDETACHED + 1;

}
