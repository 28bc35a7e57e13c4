package com.ellaza.enavi.ar.util;

import java.io.File;
import java.io.IOException;

/** File helpers of the AR log. */
public final class FileUtil {

    private FileUtil() {
    }

    public static void ensureDirExists(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void createDirectory(File dir) {
        ensureDirExists(dir);
    }

    public static void createFile(File file) {
        try {
            ensureDirExists(file.getParentFile());
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** total size of a file or of everything under a directory */
    public static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    public static void deleteFile(String dir, String name) {
        deleteDirectory(new File(dir, name), true);
    }

    /** deletes everything under dir, and dir itself when deleteSelf is set */
    public static void deleteDirectory(File dir, boolean deleteSelf) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child, true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
