/*
 * Keeps one device key in three places and reconciles them: the app's settings, a deviceinfo.dat
 * file on the first SD card and the same file on the second. resolveDeviceKey loads the sources in
 * priority order (settings, then SD card, then second SD card) and then writes the chosen key back
 * to each place that was found missing. The SD card files hold the key followed by "|" and an MD5
 * checksum of the key joined with a secret. A file whose checksum does not match counts as
 * missing.
 */
package com.ellaza.violation.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.violation.device.AppSettings;
import com.ellaza.violation.storage.SdcardDirs;

import java.io.File;

public class DeviceInfoStore {
	private final String secret = "DEVICE_INFO_SALT_PLACEHOLDER";
	private final String fileName = "deviceinfo.dat";
	private static DeviceInfoStore instance;
	/**
	 * Result of the last resolve; it starts empty and keeps its value between calls on the shared
	 * instance.
	 */
	private String deviceKey = "";
	/**
	 * Each flag is true when its source gave no usable key; resolveDeviceKey reads them to decide
	 * which places to rewrite.
	 */
	private boolean internalMissing = true;
	private boolean sdcardMissing = true;
	private boolean sdcard2Missing = true;

	public DeviceInfoStore() {
	}

	public static DeviceInfoStore getInstance() {
		if (instance == null) {
			instance = new DeviceInfoStore();
		}
		return instance;
	}

	/**
	 * The three loads must run in this order, because each later loader takes its key only when
	 * every earlier source was missing. If no source yields a key, nothing is written and the
	 * current deviceKey field is returned.
	 */
	public String resolveDeviceKey(Context context) {
		loadInternalKey(context);
		loadSdcardKey();
		loadSdcard2Key();

		if (!TextUtils.isEmpty(deviceKey)) {
			if (internalMissing) {
				AppSettings.setDeviceKey(deviceKey);
			}
			if (sdcardMissing && SdcardUtil.isExsitsSdcard()) {
				FileUtils.toFile(encodeWithChecksum(deviceKey), new File(
						SdcardDirs.getSdcardProductPath(), fileName));
			}

			if (sdcard2Missing && SdcardUtil.isExsitsSdcard2()) {
				FileUtils.toFile(encodeWithChecksum(deviceKey), new File(
						SdcardDirs.getSdcard2ProductPath(), fileName));
			}
		}
		return deviceKey;
	}

	/**
	 * Writes the key to settings and to each mounted SD card without comparing it to what is
	 * there. The deviceKey field is left alone, but the next resolveDeviceKey reads settings first
	 * and picks the new key up from there.
	 */
	public void saveDeviceKey(String deviceKey){
		if (Log.isLoggable(LogTag.PUSH, 2)) {
			if (SdcardUtil.isExsitsSdcard()) {
				File fInfile = new File(SdcardDirs.getSdcardProductPath(), fileName);
				File fOutfile = new File(SdcardDirs.getSdcard2ProductPath(), fileName);
				Log.d(LogTag.PUSH, " -->> deviceKey = " + deviceKey + ",inFilePath = " + fInfile.getAbsolutePath() + ",outFilePath = " + fOutfile.getAbsolutePath());
			}
		}
		AppSettings.setDeviceKey(deviceKey);
		String fileContent = encodeWithChecksum(deviceKey);

			if (SdcardUtil.isExsitsSdcard()) {
				File file1 = new File(SdcardDirs.getSdcardProductPath(), fileName);
				FileUtils.toFile(fileContent, file1);
			}
		
			if (SdcardUtil.isExsitsSdcard2()) {
				FileUtils.toFile(fileContent, new File(
						SdcardDirs.getSdcard2ProductPath(), fileName));
			}
	}
	
	/**
	 * For a key K the result is K + "|" + md5(K + secret), the format decodeChecked accepts.
	 */
	private String encodeWithChecksum(String deviceKey) {
		StringBuilder keyWithChecksum = new StringBuilder(deviceKey);
		keyWithChecksum.append("|");
		String validationString = deviceKey + secret;
		String md5 = Md5Encrypt.md5(validationString);
		keyWithChecksum.append(md5);

		return keyWithChecksum.toString();
	}

	private void loadInternalKey(Context context) {
		String deviceKeyInternal = AppSettings.getDeviceKey();

		internalMissing = TextUtils.isEmpty(deviceKeyInternal);
		if (!internalMissing) {
			deviceKey = deviceKeyInternal;
		}
	}

	private void loadSdcardKey() {
		if (SdcardUtil.isExsitsSdcard()) {
			File file = new File(SdcardDirs.getSdcardProductPath(), fileName);
			// With no file, sdcardMissing is set true, so resolveDeviceKey writes one.
			if (!file.exists()) {
				sdcardMissing = true;
				return;
			}

			String fileContent = FileUtils.toString(file);
			String deviceKeySdcard = decodeChecked(fileContent);

			sdcardMissing = TextUtils.isEmpty(deviceKeySdcard);
			if (internalMissing && !sdcardMissing) {
				deviceKey = deviceKeySdcard;
			}
		}
	}

	/**
	 * Returns the part before the first "|" only when the second part equals the recomputed MD5.
	 * Empty content, no separator or a mismatch gives null, which the loaders treat as a missing
	 * key.
	 */
	private String decodeChecked(String fileContent) {
		String deviceKeySdcard = null;
		if (!TextUtils.isEmpty(fileContent)) {
			String[] tokens = fileContent.split("\\|");
			if (tokens.length >= 2) {
				String md5 = Md5Encrypt.md5(tokens[0] + secret);
				if (md5.equals(tokens[1])) {
					deviceKeySdcard = tokens[0];
				}
			}
		}
		return deviceKeySdcard;
	}

	private void loadSdcard2Key() {
		if (SdcardUtil.isExsitsSdcard2()) {
			File file = new File(SdcardDirs.getSdcard2ProductPath(), fileName);
			String fileContent = FileUtils.toString(file);
			String deviceKeySdcard = decodeChecked(fileContent);

			sdcard2Missing = TextUtils.isEmpty(deviceKeySdcard);
			// Takes this key only when both the settings and the first SD card gave none.
			if (internalMissing && sdcardMissing && !sdcard2Missing) {
				deviceKey = deviceKeySdcard;
			}
		}
	}
}
