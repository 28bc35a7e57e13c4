/*
 * Holds the JSON keys, commands and reply codes of the accessory protocol, the 4-byte length codec
 * that frames each message, and the rules that map a requested file name to a path. readUInt32 and
 * encodeUInt32 convert between longs and big-endian byte arrays, or little-endian ones when
 * reverse is set. resolveFile sends the two fixed config names to buildConfigPath and every other
 * name to buildFilePath, which rejects names that resolve outside the file directory.
 */
package com.ellaza.android.aoa;

import android.text.TextUtils;

import com.ellaza.android.util.path.PathProvider;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProtocolUtil {

    public static final String KEY_REQUEST = "request";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_RESULT = "result";

    public static final String CMD_PREPARE = "PREPARE";
    public static final String CMD_INFO = "INFO";
    public static final String CMD_COPY = "COPY";
    public static final String CMD_EXIT = "EXIT";

    public static final String KEY_VEHICLE_BRAND = "vehicleBrand";
    public static final String KEY_VEHICLE_MODEL = "vehicleModel";
    public static final String SUPPORTED_BRAND = "TOYOTA";
    public static final String MODEL_262AVN = "262AVN";

    public static final String KEY_FILENAME = "filename";
    public static final String KEY_FILE_SIZE = "fileSize";

    public static final String KEY_FILENAME_LENGTH = "filenameLength";
    public static final String KEY_RANGE_SIZE = "rangeSize";
    public static final String KEY_VALUE = "value";
    public static final String KEY_VALUE_SIZE = "valueSize";

    /**
     * Codes used by the channel: 0 file found, 5 file missing, 6 raw data follows, 7 error, 1 exit
     * reply, and 3 as the PREPARE response that marks the writer running.
     */
    public static final String KEY_CODE = "code";
    public static final String MSG_CORRECT_INSTRUCTION = "Correct instruction";
    public static final String MSG_DATA_TRANSMISSION = "Data transmission";

    public static final String KEY_VALUE_TYPE = "valueType";
    /**
     * Select which file name buildConfigPath appends.
     */
    public static final int TYPE_DATASTORE = 0;
    public static final int TYPE_LOCAL_DATA = 1;
    public static final String FILE_DATASTORE = "datastore.json";
    public static final String FILE_LOCAL_DATA = "local_data.json";

    /**
     * Preference file and keys read and written by AoaHelper.
     */
    public static final String PREF_NAME = "toyota_config";
    public static final String KEY_IS_SUPPORTED_VEHICLE = "is_toyota";
    public static final String KEY_AOA_OPEN = "is_aoa_toyota_open";
    public static final String KEY_RED_POINT_SHOWN = "is_aoa_toyota_show_red_point";

    /**
     * Reads up to four bytes as a big-endian unsigned value.
     */
    public static long readUInt32(byte[] encoded) {
        // Null or empty input gives 0.
        if (encoded == null || encoded.length == 0) {
            return 0;
        }

        // Shorter arrays are read as shorter numbers. Longer arrays use only their first four
        // bytes.
        if (encoded.length == 1) {
            return (0x00000000FFL &
                    ((encoded[0]))) << 0;
        }

        if (encoded.length == 2) {
            return (0x00000000FFL &
                    ((encoded[1]) << 0)) |
                    (0x000000FF00L &
                            ((encoded[0]) << 8));
        }

        if (encoded.length == 3) {
            return (0x00000000FFL &
                    ((encoded[2]) << 0)) |
                    (0x000000FF00L &
                            ((encoded[1]) << 8)) |
                    (0x0000FF0000L &
                            ((encoded[0]) << 16));
        }

        // Each byte is sign-extended before the shift, and the mask keeps only its own 8 bits, so
        // the result is unsigned. Bytes 00 00 01 02 give 258, and FF FF FF FF give 4294967295.
        return (0x00000000FFL &
                ((encoded[3]) << 0)) |
                (0x000000FF00L &
                        ((encoded[2]) << 8)) |
                (0x0000FF0000L &
                        ((encoded[1]) << 16)) |
                (0x00FF000000L &
                        ((encoded[0]) << 24));
    }

    /**
     * Like {@link #readUInt32(byte[])}, but little-endian when {@code reverse} is set.
     */
    public static long readUInt32(byte[] encoded, boolean reverse) {
        if (!reverse) {
            return readUInt32(encoded);
        }

        if (encoded == null || encoded.length == 0) {
            return 0;
        }

        if (encoded.length == 1) {
            return (0x00000000FFL &
                    ((encoded[0]))) << 0;
        }

        // Low byte first: 02 01 gives 258.
        if (encoded.length == 2) {
            return (0x00000000FFL &
                    ((encoded[0]) << 0)) |
                    (0x000000FF00L &
                            ((encoded[1]) << 8));
        }

        if (encoded.length == 3) {
            return (0x00000000FFL &
                    ((encoded[0]) << 0)) |
                    (0x000000FF00L &
                            ((encoded[1]) << 8)) |
                    (0x0000FF0000L &
                            ((encoded[2]) << 16));
        }

        return (0x00000000FFL &
                ((encoded[0]) << 0)) |
                (0x000000FF00L &
                        ((encoded[1]) << 8)) |
                (0x0000FF0000L &
                        ((encoded[2]) << 16)) |
                (0x00FF000000L &
                        ((encoded[3]) << 24));
    }

    /**
     * Only the low four bytes are kept, so values above 4294967295 lose their upper bits. 258
     * becomes 00 00 01 02.
     */
    public static byte[] encodeUInt32(long input) {
        if (input < 0) {
            throw new IllegalArgumentException("value < 0 ");
        }
        byte[] encoded = new byte[4];
        encoded[0] = (byte) ((input & 0x00FF000000L) >>> 24);
        encoded[1] = (byte) ((input & 0x0000FF0000L) >>> 16);
        encoded[2] = (byte) ((input & 0x000000FF00L) >>> 8);
        encoded[3] = (byte) ((input & 0x00000000FFL) >>> 0);
        return encoded;
    }

    public static byte[] encodeUInt32(long input, boolean reverse) {
        if (input < 0) {
            throw new IllegalArgumentException("value < 0 ");
        }
        if (!reverse) {
            return encodeUInt32(input);
        }
        // Low byte first: 258 becomes 02 01 00 00.
        byte[] encoded = new byte[4];
        encoded[3] = (byte) ((input & 0x00FF000000L) >>> 24);
        encoded[2] = (byte) ((input & 0x0000FF0000L) >>> 16);
        encoded[1] = (byte) ((input & 0x000000FF00L) >>> 8);
        encoded[0] = (byte) ((input & 0x00000000FFL) >>> 0);
        return encoded;
    }

    public static String buildFilePath(String filename) {
        String fileDir = PathProvider.getFileDir();
        // The name is appended to the directory string as given, with no separator added.
        String filePath = fileDir + filename;
        if (!isInsideDir(fileDir, filePath)) {
            // The channel catches this exception and answers with a code 7 error reply.
            throw new IllegalArgumentException("Invalid filename: " + filename);
        }
        return filePath;
    }

    /**
     * Canonical paths resolve .. and links before the comparison, so a name like ../x is caught.
     * Appending a separator to the base stops a sibling such as files2 from matching files. The
     * directory itself counts as inside, and an IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public static String buildConfigPath(@ProtocolMarker int type) {
        // Only the tail of this string from its last "/datastore" segment is used, and it becomes
        // part of the path.
        String datastoreUrl = "https://resources.example/project/vendor/map/model/datastore/006000000/";
        String basePath = PathProvider.getRootDir();
        String dirtyPath;
        StringBuilder stringBuilder = new StringBuilder();
        // No separator is added after the root, so a root "R/" with tail "/datastore/X/" gives
        // "R/userdata/datastore/X/config/datastore.json".
        stringBuilder.append(basePath).append("userdata");
        dirtyPath = datastoreUrl.substring(datastoreUrl.lastIndexOf("/datastore"));
        stringBuilder.append(dirtyPath).append("config/");
        switch (type) {
            case TYPE_DATASTORE:
                stringBuilder.append(FILE_DATASTORE);
                break;
            case TYPE_LOCAL_DATA:
                stringBuilder.append(FILE_LOCAL_DATA);
                break;
            // Any other type appends no file name, leaving a path that ends in "config/".
            default:
                break;
        }
        return stringBuilder.toString();
    }

    public static long fileSize(String filename) {
        long fileSize = 0;
        // A name that resolves outside the file directory throws here. A missing file gives 0.
        String filePath = resolveFile(filename);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    /**
     * Throws like fileSize for names outside the file directory.
     */
    public static boolean fileExists(String filename) {
        String filePath = resolveFile(filename);
        return new File(filePath).exists();
    }

    private static String resolveFile(String filename) {
        String filePath;
        if (FILE_DATASTORE.equals(filename)) {
            filePath = buildConfigPath(ProtocolUtil.TYPE_DATASTORE);
        } else if (FILE_LOCAL_DATA.equals(filename)) {
            filePath = buildConfigPath(ProtocolUtil.TYPE_LOCAL_DATA);
        } else {
            filePath = ProtocolUtil.buildFilePath(filename);
        }
        return filePath;
    }

    /**
     * Source-only marker on buildConfigPath's type parameter. It has no members and is dropped at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ProtocolMarker {

    }
}
