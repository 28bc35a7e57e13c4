// Stand-in for the UMeng share SDK's platform keys: keeps nothing.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String secret) {
    }

    public static void setSinaWeibo(String id, String secret, String redirectUrl) {
    }
}
