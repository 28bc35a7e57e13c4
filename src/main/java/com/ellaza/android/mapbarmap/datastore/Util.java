/*
 * Maps data package ids between two older naming schemes (".dat" and ".pvf" style) and a newer
 * one, and holds small file and app helpers. initIds loads three parallel id arrays into four
 * static lookup maps, which stay empty until it runs; the getters hand out those same map objects.
 * The file helpers copy an asset to a file and read a whole file as UTF-8 text, and both swallow
 * I/O errors. The app helpers hide the soft keyboard for the main activity's focused view and
 * restart the process through RestartService.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.inputmethod.InputMethodManager;

import com.ellaza.android.MainActivity;
import com.ellaza.android.util.DeviceTypeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class Util {
	
	public static final int timeSpacing = 400;
	/**
	 * Static maps filled only by initIds and returned as-is by the getters, so any caller that
	 * changes one changes it for every other user.
	 */
	private static HashMap<String, String> oldPvf2NewDataIds = new HashMap<String, String>();
	private static HashMap<String, String> new2OldPvfDataIds = new HashMap<String, String>();
	private static HashMap<String, String> oldDat2NewDataIds = new HashMap<String, String>();
	private static HashMap<String, String> new2OldDatDataIds = new HashMap<String, String>();
	
	// The three id arrays are parallel: entries at the same index belong together
	private static String[] oldDatDataIds={
			"cn.base.ca2",
			"cn.base.dat.free",
			"cn.henan.dat",
			"cn.2zhejiang.dat",
			"cn.heilongjiang.dat",
			"cn.0shanghai.dat",
			"cn.hainan.dat",
			"cn.anhui.dat",
			"cn.jilin.dat",
			"cn.gansu.dat",
			"cn.shan3xi.dat",
			"cn.guangxi.dat",
			"cn.guizhou.dat",
			"cn.xianggang.dat",
			"cn.shandong.dat",
			"cn.1chongqing.dat",
			"cn.neimenggu.dat",
			"cn.liaoning.dat",
			"cn.qinghai.dat",
			"cn.2guangdong.dat",
			"cn.1tianjin.dat",
			"cn.hubei.dat",
			"cn.xizang.dat",
			"cn.sichuan.dat",
			"cn.xinjiang.dat",
			"cn.jiangsu.dat",
			"cn.hunan.dat",
			"cn.jiangxi.dat",
			"cn.ningxia.dat",
			"cn.hebei.dat",
			"cn.aomen.dat",
			"cn.fujian.dat",
			"cn.yunnan.dat",
			"cn.0beijing.dat",
			"cn.shanxi.dat"
			
	 };
	 
	 /**
	  * Index 0 pairs "cn.cmr" with old dat "cn.base.ca2" and old pvf "cn.base.cmr.free"; index 1
	  * pairs "cn.base" with "cn.base.dat.free" in both old arrays.
	  */
	 private static String[] newDataIds={
	            "cn.cmr",
	            "cn.base",
	 		"cn.henan",
	 		"cn.2zhejiang",
	 		"cn.heilongjiang",
	 		"cn.0shanghai",
	 		"cn.hainan",
	 		"cn.anhui",
	 		"cn.jilin",
	 		"cn.gansu",
	 		"cn.shan3xi",
	 		"cn.guangxi",
	 		"cn.guizhou",
	 		"cn.xianggang",
	 		"cn.shandong",
	 		"cn.1chongqing",
	 		"cn.neimenggu",
	 		"cn.liaoning",
	 		"cn.qinghai",
	 		"cn.2guangdong",
	 		"cn.1tianjin",
	 		"cn.hubei",
	 		"cn.xizang",
	 		"cn.sichuan",
	 		"cn.xinjiang",
	 		"cn.jiangsu",
	 		"cn.hunan",
	 		"cn.jiangxi",
	 		"cn.ningxia",
	 		"cn.hebei",
	 		"cn.aomen",
	 		"cn.fujian",
	 		"cn.yunnan",
	 		"cn.0beijing",
	 		"cn.shanxi"
	 };
	 
	 private static String[] oldPvfDataIds={
			"cn.base.cmr.free",
			"cn.base.dat.free",
 			"cn.henan.pvf.free",
 			"cn.2zhejiang.pvf.free",
 			"cn.heilongjiang.pvf.free",
 			"cn.0shanghai.pvf.free",
			"cn.hainan.pvf.free",
			"cn.anhui.pvf.free",
			"cn.jilin.pvf.free",
			"cn.gansu.pvf.free",
			"cn.shan3xi.pvf.free",
			"cn.guangxi.pvf.free",
			"cn.guizhou.pvf.free",
			"cn.xianggang.pvf.free",
			"cn.shandong.pvf.free",
			"cn.1chongqing.pvf.free",
			"cn.neimenggu.pvf.free",
			"cn.liaoning.pvf.free",
			"cn.qinghai.pvf.free",
			"cn.2guangdong.pvf.free",
			"cn.1tianjin.pvf.free",
			"cn.hubei.pvf.free",
			"cn.xizang.pvf.free",
			"cn.sichuan.pvf.free",
			"cn.xinjiang.pvf.free",
			"cn.jiangsu.pvf.free",
			"cn.hunan.pvf.free",
			"cn.jiangxi.pvf.free",
			"cn.ningxia.pvf.free",
			"cn.hebei.pvf.free",
			"cn.aomen.pvf.free",
			"cn.fujian.pvf.free",
			"cn.yunnan.pvf.free",
			"cn.0beijing.pvf.free",
			"cn.shanxi.pvf.free"
			
	 };

	/**
	 * The loop is bounded by oldDatDataIds.length, so all three arrays must keep the same length
	 * (35 each) and order. Each array holds unique entries, so walking backwards gives the same
	 * maps as walking forwards, and calling this again only rewrites identical pairs.
	 */
	public static void initIds() {
		for (int i = oldDatDataIds.length-1; i >= 0; i--) {
			oldDat2NewDataIds.put(oldDatDataIds[i], newDataIds[i]);
			new2OldDatDataIds.put(newDataIds[i], oldDatDataIds[i]);
			oldPvf2NewDataIds.put(oldPvfDataIds[i], newDataIds[i]);
			new2OldPvfDataIds.put(newDataIds[i], oldPvfDataIds[i]);
		}
	}

	/**
	 * 功能：asset目录拷贝文件
	 * 
	 * @param context
	 * @param name
	 *            文件名
	 * @param file
	 *            保存的目标文件
	 * **/
	public static void copyAssetJsonFile(Context context, String name, File file) {
		// An IOException is only printed, so the caller cannot tell that the copy failed and the
		// target may be left partly written.
		AssetManager assetManager = context.getAssets();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = assetManager.open(name);

			out = new FileOutputStream(file);

			// The streams are closed here and again in the finally block, so they are released on
			// both the normal path and the error path.
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			DeviceTypeUtil.closeQuietly(in);
			DeviceTypeUtil.closeQuietly(out);
		}
	}

	/**
	 * 从inputStream中读数据，写入到outputStream中
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		// Only the count returned by each read is written, so a short final chunk (say 300 of 1024
		// bytes) is not padded. Neither stream is closed here; the caller owns both.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	public static String readFileString(File file) {
		String InputText = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			// The bytes are decoded as UTF-8 regardless of platform default charset.
			InputText = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null when the file cannot be opened or read, so callers must check for null.
		return InputText;
	}

	/**
	 * The service comes from the given context, but the window token comes from MainActivity's
	 * current focus. Any exception, such as a null focus view, is caught and printed, which turns
	 * the call into a no-op.
	 */
	public static void closeInput(Context context) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(MainActivity.getInstance().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty until initIds has run.
	 */
	public static HashMap<String, String> getOldPvf2NewDataIds(){
		return oldPvf2NewDataIds;
	}
	public static HashMap<String, String> getNew2OldPvfDataIds(){
		return new2OldPvfDataIds;
	}
	
	public static HashMap<String, String> getOldDat2NewDataIds(){
		return oldDat2NewDataIds;
	}
	public static HashMap<String, String> getNew2OldDatDataIds(){
		return new2OldDatDataIds;
	}
	
	/**
	 * The service start is requested before System.exit ends the process. The order matters: with
	 * the steps reversed, startService would never be reached.
	 */
	public static void restartApplication() {
        final Context context = MainActivity.getInstance();
        final Intent intent = new Intent(context, RestartService.class);
        context.startService(intent);
        System.exit(0);
    }
}
