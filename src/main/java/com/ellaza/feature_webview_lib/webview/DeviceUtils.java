/*
 * Static helpers that read the app's version code and the telephony device id, test whether a
 * value is blank, strip non-alphanumeric characters, and write or read a whole text file. The
 * helpers that touch the system or files catch their expected failures and report them through
 * return values (0, null or "") or by doing nothing.
 */
package com.ellaza.feature_webview_lib.webview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceUtils {
    public DeviceUtils() {
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        String packageName = context.getPackageName();

        try {
            // If the package lookup fails, the method returns 0.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getDeviceId(Context context) {
        // Any exception, such as a missing permission, yields null, while a null id yields "".
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            return filterAlphanumeric(telephonyManager.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True for null, "", the literal string "null", or anything whose toString is blank. For
     * example, "  " gives true and the Integer 0 gives false.
     */
    public static boolean isEmpty(Object value) {
        return value == null || "".equals(value) || "null".equals(value) || "".equals(value.toString().trim());
    }

    public static String filterAlphanumeric(String text) {
        // Example: "A-1 b" becomes "A1b"; null or whitespace-only input gives "".
        return text == null || text.trim().equals("") ? "" : text.replaceAll("[^a-zA-Z0-9]", "");
    }

    public static void writeText(String text, File file) {
        FileWriter writer = null;

        try {
            // FileWriter without an append flag truncates an existing file. I/O errors are
            // swallowed, so callers get no sign of a failed write.
            writer = new FileWriter(file);
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            if (writer == null) {
                return;
            }

            try {
                writer.close();
            } catch (IOException closeError) {
            }

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException closeError) {
                }
            }

        }

    }

    public static String readText(File file) {
        // A path that is missing or is a directory gives "", while an I/O failure during reading
        // gives null.
        if (file.isFile()) {
            char[] buffer = new char[1024];
            StringBuilder builder = new StringBuilder();
            FileReader reader = null;
            String text = null;

            try {
                reader = new FileReader(file);

                while(reader.ready()) {
                    // Appends only the number of chars this read returned, in chunks of at most
                    // 1024, looping while the reader reports more input ready.
                    builder.append(buffer, 0, reader.read(buffer));
                }

                text = builder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }

            return text;
        } else {
            return "";
        }
    }
}
