// Stand-in for the UMeng share SDK's Config.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
