/*
 * Operation codes that tell a PageInterceptorChain which callback it is running. Each
 * PageInterceptor method has its own code, and the values only need to differ from one another.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * @notbyproguard
 */
public class PageInterceptorConstants {
    public final static int METHOD_ONPAGERESULT = 1200;
    public final static int METHOD_PREGO = 1201;
    public final static int METHOD_PRECOME = 1202;
    public final static int METHOD_ONBACK = 1203;
    public final static int METHOD_ONBACKPRESSED = 1204;
    public final static int METHOD_ONSTART = 1205;
    public final static int METHOD_ONRESUME = 1206;
    public final static int METHOD_ONPAUSE = 1207;
    public final static int METHOD_ONSTOP = 1208;
    public final static int METHOD_ONAPPEAR = 1209;
    public final static int METHOD_ONDISAPPEAR = 1210;
    public final static int METHOD_ONDESTROY = 1211;
}
