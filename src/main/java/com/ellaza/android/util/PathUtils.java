package com.ellaza.android.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 路径辅助类
 * 
 * 目前只是针对路径字符串操作，不涉及真正实体路径的操作
 */
public class PathUtils {

	/**
	 * @功能 获取父目录路径
	 * @param fullPath
	 */
	public static String getParentPath(String fullPath) {
		// The regex "\\/" matches only '/', so backslash separators are not split.
		return removeLastPart(fullPath, "\\/", true);
	}

	/**
	 * @功能 获取文件名(带扩展名)
	 * @param fullPath
	 */
	public static String getFileName(String fullPath) {
		return keepLastPart(fullPath, "\\/", false);
	}

	/**
	 * @功能 获取基本文件名（不带扩展名)
	 * @param fullPath
	 */
	public static String getBaseName(String fullPath) {
		// For "/a/b/c.tar.gz" this gives "c.tar", because only the last dot is removed.
		return removeLastPart(keepLastPart(fullPath, "\\/", false), "\\.", false);
	}

	/**
	 * @功能 获取扩展名,无"."号
	 * @param fullPath
	 */
	public static String getExtension(String fullPath) {
		// Only the file name is examined. A file name with no dot returns "".
		String fileName = getFileName(fullPath);
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/**
	 * 比较两个filePath是否同后缀文件
	 * 
	 * @param fullPath
	 * @param destPath
	 */
	public static boolean isSameExtension(String fullPath, String destPath) {
		boolean result = false;
		if (TextUtils.isEmpty(fullPath) || TextUtils.isEmpty(destPath)) {
			return result;
		}
		String extension = getExtension(fullPath);
		if (TextUtils.isEmpty(extension)) {
			return result;
		}
		// Trimmed and case-insensitive, so "x.TXT" matches "y.txt".
		return extension.trim().toLowerCase().equals(getExtension(destPath).trim().toLowerCase());

	}

	/**
	 * 
	 * @功能 移除路径中最后一部分，
	 * @param fullPath
	 *            原始路径
	 * @param flag
	 *            截取到哪里,默认不保留
	 * @param keepFlag
	 *            是否保留flag
	 * @return 截取后的路径
	 */
	public static String removeLastPart(String fullPath, String flag, boolean keepFlag) {
		// A null or blank path, or an empty flag, gives "".
		if (fullPath == null || "".equals(fullPath.trim()) || flag == null || flag.equals("")) {
			return "";
		}
		String[] p = fullPath.split(flag);
		if (p != null && p.length > 1) {
			// Assumes the separator is one character. For "/a/b/c.txt", keepFlag true gives
			// "/a/b/" and false gives "/a/b".
			return keepFlag ? fullPath.substring(0, fullPath.length() - p[p.length - 1].length()) : fullPath.substring(0, fullPath.length()
					- p[p.length - 1].length() - 1);
		} else {
			return fullPath;
		}
	}

	/**
	 * 
	 * @功能 保留路径的最后一部分
	 * @param fullPath
	 *            原始路径
	 * @param flag
	 *            从哪里开始保留
	 * @param keepFlag
	 *            是否保留flag
	 */
	public static String keepLastPart(String fullPath, String flag, boolean keepFlag) {
		if (fullPath == null || "".equals(fullPath.trim()) || flag == null || flag.equals("")) {
			return "";
		}
		String[] p = fullPath.split(flag);
		if (p != null && p.length > 1) {
			// With keepFlag, flag is prepended as regex text, so "\\." yields "\.ext".
			return keepFlag ? flag  + p[p.length - 1] : p[p.length - 1];
		} else {
			return fullPath;
		}
	}

	/**
	 * 判断两个文件的绝对路径是否相同
	 * 
	 * @param f1
	 * @param f2
	 * @return 如果两个绝对路径相同，返回true，否则false
	 */
	public static boolean isSamePath(File f1, File f2) {
		if (f1 != null && f2 != null) {
			// Compares absolute path strings only. "a/../b" and "b" differ.
			return f1.getAbsolutePath().equals(f2.getAbsolutePath());
		} else {
			return false;
		}
	}

}
