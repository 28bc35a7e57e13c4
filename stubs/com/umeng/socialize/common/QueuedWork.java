// Stand-in for the UMeng share SDK's QueuedWork.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
