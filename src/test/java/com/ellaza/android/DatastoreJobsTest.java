package com.ellaza.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.controller.DialectController;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.storage.PathProvider;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DatastoreJobsTest extends AppTest {

	/** A view of the top page (a later start() in the same JVM may keep the pages of the earlier activity). */
	static void tapOn(int id) {
		top().getViewer().getContentView().findViewById(id).performClick();
		idle();
	}

	/** Answers "继续下载" to the question that a download over the mobile network (Robolectric's network) asks. */
	static void confirmMobile() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前为移动网络，下载将消耗流量，是否继续？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	void openDownloadData() {
		tapOn(R.id.tv_my);
		tapOn(R.id.v_user_navi_data);
		assertTrue(top().toString(), top() instanceof DownloadDataPage);
	}

	@Test
	public void offlineData() throws Exception {
		// an older Shanghai package is on the device
		File shanghai = new File(PathProvider.getStoragePath() + "/datastore/cn/shanghai");
		shanghai.mkdirs();
		FileOutputStream v = new FileOutputStream(new File(shanghai, ".version"));
		v.write('1');
		v.close();
		start();
		openDownloadData();
		await("cn/base  未下载");
		await("cn/shanghai  有更新");
		inRow("cn/base", "下载");
		confirmMobile();
		await("cn/base  下载中");
		inRow("cn/base", "暂停");
		await("cn/base  已暂停");
		inRow("cn/base", "继续");
		confirmMobile();
		await("cn/base  已下载");
		File data = new File(PathProvider.getStoragePath() + "/datastore/cn/base/base.dat");
		assertEquals(6144, data.length());
		inRow("cn/shanghai", "更新");
		confirmMobile();
		await("cn/shanghai  已下载");
		inRow("cn/base", "删除");
		await("cn/base  未下载");
		assertFalse(data.exists());
		String asked = loopback.Services.requests().toString();
		assertTrue(asked, asked.contains("GET data.example/map/project/nc/v1/datastore/cn/006000000/cn/shanghai/shanghai.dat"));
	}

	@Test
	@Config(shadows = TransportJobsTest.HeadUnitUsb.class)
	public void toyotaData() throws Exception {
		// a Toyota head unit plugged in starts the program; the accessory link connects
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		UsbAccessory accessory = (UsbAccessory) TransportJobsTest.hidden(UsbAccessory.class, "TOYOTA", "262AVN");
		shadowOf(usb).setAttachedUsbAccessory(accessory);
		shadowOf(usb).grantPermission(accessory);
		SettingsHelper.SHOW_DISCLAIMER.set(false);
		Intent attached = new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(UsbManager.EXTRA_ACCESSORY, accessory);
		activity = Robolectric.buildActivity(MainActivity.class, attached).setup().get();
		idle();
		tapOn(R.id.tv_my);
		// the head unit's own data item shows in 我的
		click("下载地图数据");
		assertTrue(top() instanceof DownloadDataPage);
		assertNotNull(find("丰田车机数据"));
		await("cn/base  未下载");
		assertTrue(loopback.Services.requests().contains(
				"GET resources.example/project/oem/map/oem262avn/datastore/006000000/datastore.json"));
	}

	@Test
	public void dataStorePage() throws Exception {
		// Shanghai's older release and Beijing's current one are on the device
		version("cn/shanghai", "1");
		version("cn/beijing", "2");
		start();
		openDownloadData();
		click("数据管理");
		assertTrue(top() instanceof DataStorePage);
		await("全国基础数据  v3  未安装");
		assertButtons("全国基础数据", true, false);
		assertButtons("北京市  v2  已安装", false, true);
		assertButtons("上海市  v1  已安装", true, true);
		inRow("上海市", "更新");
		await("上海市  v2  已安装");
		assertButtons("上海市", false, true);
		File shanghai = new File(PathProvider.getStoragePath() + "/datastore/cn/shanghai/shanghai.dat");
		assertArrayEquals(Files.readAllBytes(new File("stubs/loopback/data/map/cn/shanghai/shanghai.dat").toPath()),
				Files.readAllBytes(shanghai.toPath()));
		inRow("北京市", "删除");
		await("北京市  v2  未安装");
		assertFalse(new File(PathProvider.getStoragePath() + "/datastore/cn/beijing").exists());
		assertButtons("北京市", true, false);
	}

	/** Whether the entity's row offers 更新 and 删除. */
	private static void assertButtons(String entity, boolean update, boolean delete) {
		ViewGroup row = (ViewGroup) find(entity).getParent();
		assertEquals(entity + " 更新", update, find(row, "更新") != null);
		assertEquals(entity + " 删除", delete, find(row, "删除") != null);
	}

	/** An installed package's .version file, as the offline data page leaves it. */
	private static void version(String id, String version) throws Exception {
		File dir = new File(PathProvider.getStoragePath() + "/datastore/" + id);
		dir.mkdirs();
		Files.write(new File(dir, ".version").toPath(), version.getBytes("UTF-8"));
	}

	@Test
	public void dialects() throws Exception {
		start();
		openDownloadData();
		click("语音包");
		assertTrue(top() instanceof DatastoreDialectPage);
		await("tts/cantonese");
		final File voice = new File(PathProvider.getStoragePath() + "/datastore2/tts/cantonese/cantonese.tts");
		clickRow("tts/cantonese");
		confirmMobile();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return voice.length() == 710;
			}
		});
		await("tts/cantonese");
		// a downloaded dialect is used by a tap
		clickRow("tts/cantonese");
		assertEquals("tts/cantonese", DialectController.InstanceHolder.INSTANCE.getCurrentDialectName());
		click("编辑");
		rowOf("tts/cantonese").findViewById(R.id.iv_datastore_delete).performClick();
		idle();
		assertEquals("删除tts/cantonese成功", ShadowToast.getTextOfLatestToast());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !voice.exists();
			}
		});
	}

	static View rowOf(String text) {
		View v = find(text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static void clickRow(String text) {
		rowOf(text).performClick();
		idle();
	}

	@Test
	public void licenceRefused() throws Exception {
		start();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loopback.Services.requests().toString().contains("/authority/getAuthority");
			}
		});
		assertTrue(top() instanceof IndexPage);
		assertTrue(AppPackageUtil.needsAuthCheck());
	}
}
