/*
 * Static logging front end with one method per level (verbose, debug, info, warn, error). Each
 * method sends the message to Android's logcat, then hands it with a one-letter level code to the
 * LogManager singleton, which may pass it to a listener or buffer it for a file. One private flag
 * suppresses both outputs together.
 */
package com.ellaza.enavi.ar.log;

public class Log
{
    private final static String VERBOSE = "V";
    private final static String DEBUG   = "D";
    private final static String INFO    = "I";
    private final static String WARN    = "W";
    private final static String ERROR   = "E";
    private final static String ASSERT  = "A";

    /**
     * When true, every level method skips both the logcat call and the local copy, since both sit
     * behind the same check.
     */
    private static boolean notPrint = false;

    public static void d(String tag, String msg)
    {
        if (!notPrint)
        {
            android.util.Log.d(tag, msg);
            writeToLocal(DEBUG, tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (!notPrint)
        {
            android.util.Log.i(tag, msg);
            writeToLocal(INFO, tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (!notPrint)
        {
            android.util.Log.e(tag, msg);
            writeToLocal(ERROR, tag, msg);
        }
    }

    public static void v(String tag, String msg)
    {
        if (!notPrint)
        {
            android.util.Log.v(tag, msg);
            writeToLocal(VERBOSE, tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (!notPrint)
        {
            android.util.Log.w(tag, msg);
            writeToLocal(WARN, tag, msg);
        }
    }

    /**
     * The first call here triggers creation of the LogManager singleton.
     */
    private static void writeToLocal(String type, String tag, String msg)
    {
        LogManager.getInstance().writeToLocal(type, tag, msg);
    }
}
