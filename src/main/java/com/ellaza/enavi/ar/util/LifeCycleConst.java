/*
 * Shared log prefix and three negative error codes, -30001 to -30003, for lifecycle logging.
 */
package com.ellaza.enavi.ar.util;

/**
 * 公共常量：用于生命周期相关的日志输出等
 */
public class LifeCycleConst {
    public static final String lifeCyclePrefix = "Life_cycle ";
    
    public static final int errorCode1 = -30001;
    
    public static final int errorCode2 = -30002;
    
    public static final int errorCode3 = -30003;
}
