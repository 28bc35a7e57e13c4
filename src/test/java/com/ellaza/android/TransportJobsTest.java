package com.ellaza.android;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.aoa.AoaHelper;
import com.ellaza.android.aoa.ProtocolUtil;
import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.manager.transport.TransportManager;
import com.ellaza.android.manager.transport.command.LinkHelper;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.android.page.transport.TransportDataListPage;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.util.path.PathProvider;
import com.ellaza.navipreview.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's transport server, the car's links over Wi-Fi and USB (adb stand-in) on loopback, the
 * data list and help pages, and the AOA accessory link.
 */
public class TransportJobsTest extends AppTest {

	private static final String BASE = "http://127.0.0.1:9527";

	@After
	public void stopServer() {
		TransportManager.InstanceHolder.INSTANCE.stopServer();
	}

	@Test
	public void phoneServerServesTheCar() throws Exception {
		start();
		openLink();
		assertEquals(TransportPhonePage.class, top().getClass());
		assertTrue(text(R.id.transport_status).startsWith("手机服务已开启 127.0.0.1:9527"));
		byte[] bytes = write("jobphone/a.dat", "phone data");

		// refused: no token, a token the phone never gave, a device info with a wrong signature
		assertEquals(401, call("/commands", null, null, "{}")[0]);
		assertEquals(401, call("/commands", "12345", null, "{}")[0]);
		JSONObject forged = new JSONObject(LinkHelper.buildDeviceInfoParams()).put("device_name", "other");
		assertEquals(401, call("/first", null, null, forged.toString())[0]);
		assertEquals(0, TransportManager.InstanceHolder.INSTANCE.getFirstToken().length());

		Object[] first = call("/first", null, null, LinkHelper.buildDeviceInfoParams());
		assertEquals(200, first[0]);
		String token = new JSONObject((String) first[1]).getString("appToken");
		assertTrue(TransportManager.InstanceHolder.INSTANCE.isDeviceConnected(token));
		assertFalse(((String) call("/commands", token, null, "{}")[1]).contains("commands"));

		// the user sends the data from the data list; the next poll hands the command out
		tap(top(), R.id.transport_btn_first);
		clickItem(top(), "jobphone");
		assertEquals("已发送：jobphone", text(R.id.transport_status));
		JSONObject command = new JSONObject((String) call("/commands", token, null, "{}")[1])
				.getJSONArray("commands").getJSONObject(0);
		assertEquals("/datastore/download", command.getString("command"));
		String mission = command.getString("missionToken");
		JSONObject file = command.getJSONObject("param").getJSONArray("dataList").getJSONObject(0)
				.getJSONArray("fileList").getJSONObject(0);
		assertEquals("jobphone/a.dat", file.getString("savePath").replaceFirst("^/", ""));

		assertArrayEquals(bytes, get(file.getString("downloadUrl"), token, mission));
		assertEquals(404, call("/datastore/download?source=nofile.dat", token, mission, null)[0]);
		assertEquals(400, call("/datastore/download?source=../x", token, mission, null)[0]);

		DownloadCommand download = (DownloadCommand) TransportManager.InstanceHolder.INSTANCE.getDeviceCommand(token, mission);
		String path = file.getString("savePath");
		assertEquals(200, call("/datastore/download_progress", token, mission, report(path, 4, false))[0]);
		assertEquals(0, download.getAllAndDownloadedDataSize()[1]);
		assertEquals(200, call("/datastore/download_finish", token, mission, report(path, bytes.length, true))[0]);
		assertEquals(bytes.length, download.getAllAndDownloadedDataSize()[1]);
		assertFalse(TransportManager.InstanceHolder.INSTANCE.hasCommand(token, mission));

		// a cancelled mission leaves its file not done and ends the mission
		clickItem(top(), "jobphone");
		command = new JSONObject((String) call("/commands", token, null, "{}")[1]).getJSONArray("commands").getJSONObject(0);
		mission = command.getString("missionToken");
		assertEquals(200, call("/datastore/download_cancel", token, mission, report(path, 0, false))[0]);
		assertEquals(0, ((DownloadCommand) TransportManager.InstanceHolder.INSTANCE.getDeviceCommand(token, mission))
				.getAllAndDownloadedDataSize()[1]);
		assertFalse(TransportManager.InstanceHolder.INSTANCE.hasCommand(token, mission));

		assertEquals(200, call("/bye", token, null, "{}")[0]);
		assertFalse(TransportManager.InstanceHolder.INSTANCE.hasDevice(token));
	}

	@Test
	public void carLinksOverWifiAndDownloads() throws Exception {
		start();
		byte[] bytes = write("jobwifi/b.dat", "wifi data 0123456789");
		// the phone opens its link page and the data list
		openLink();
		tap(top(), R.id.transport_btn_first);
		BasePage phoneList = top();
		assertEquals(TransportDataListPage.class, phoneList.getClass());
		// the car links over Wi-Fi
		openCar();
		tap(top(), R.id.transport_btn_first);
		assertEquals(WiFiTransportPage.class, top().getClass());
		final TextView status = (TextView) top().getViewer().getContentView().findViewById(R.id.transport_status);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status.getText().toString().startsWith("已连接");
			}
		});
		String token = TransportManager.InstanceHolder.INSTANCE.getFirstToken();
		assertTrue(TransportManager.InstanceHolder.INSTANCE.isDeviceConnected(token));

		// the phone sends the data; the car polls, downloads, checks the md5 and reports the finish. Both sides keep
		// their data under one root in this JVM: a second link keeps the phone's file, the car's received file
		// takes the name
		Path target = Paths.get(PathProvider.getRootPath() + "jobwifi/b.dat");
		Path phoneFile = Paths.get(com.ellaza.android.util.path.PathProvider.getStoragePath(), "phone-b.dat");
		Files.createLink(phoneFile, target);
		// the phone's data list, under the car's pages
		clickItem(phoneList, "jobwifi");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status.getText().toString().equals("数据接收完成");
			}
		});
		assertFalse(Files.isSameFile(phoneFile, target));
		assertArrayEquals(Files.readAllBytes(phoneFile), Files.readAllBytes(target));
		assertArrayEquals(bytes, Files.readAllBytes(target));
		assertFalse(new File(target + ".part").exists());
	}

	@Test
	public void carLinksOverUsb() throws Exception {
		start();
		openLink();
		openCar();
		// no USB device: the search ends at the wiring check
		tap(top(), R.id.transport_btn_second);
		final TextView wiring = (TextView) top().getViewer().getContentView().findViewById(R.id.transport_status);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return wiring.getText().toString().equals("未找到手机 (WIRING)");
			}
		});
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		shadowOf(usb).addOrUpdateUsbDevice((UsbDevice) hidden(UsbDevice.class, "/dev/bus/usb/001/002"), true);
		back();
		assertEquals(TransportCarPage.class, top().getClass());
		tap(top(), R.id.transport_btn_second);
		assertEquals(UsbTransportPage.class, top().getClass());
		final TextView status = (TextView) top().getViewer().getContentView().findViewById(R.id.transport_status);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status.getText().toString().startsWith("已连接");
			}
		});
		assertNotEquals("", TransportManager.InstanceHolder.INSTANCE.getFirstToken());
	}

	@Test
	public void dataListAndHelpPages() throws Exception {
		start();
		openLink();
		tap(top(), R.id.transport_btn_help);
		assertEquals(TransportMobileUserHelperPage.class, top().getClass());
		assertTrue(text(R.id.transport_status).length() > 0);
		back();
		write("joblist/c.dat", "list");
		tap(top(), R.id.transport_btn_first);
		assertEquals(TransportDataListPage.class, top().getClass());
		// nothing linked: the data can't be sent
		clickItem(top(), "joblist");
		assertEquals("没有已连接的车机", text(R.id.transport_status));
		// on a head unit 手机互联 opens the car's page
		back();
		back();
		mobile(false);
		click("手机互联");
		assertEquals(TransportCarPage.class, top().getClass());
		tap(top(), R.id.transport_btn_help);
		assertEquals(TransportCarUserHelperPage.class, top().getClass());
	}

	@Test
	@Config(shadows = HeadUnitUsb.class)
	public void aoaLink() throws Exception {
		start();
		// no head unit attached: nothing opens
		AoaHelper.connect(null);
		assertFalse(AoaHelper.isAoaOpen());

		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		UsbAccessory accessory = (UsbAccessory) hidden(UsbAccessory.class, "TOYOTA", "262AVN", "head unit", "1");
		shadowOf(usb).setAttachedUsbAccessory(accessory);
		shadowOf(usb).grantPermission(accessory);
		byte[] data = new byte[20100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i % 251);
		}
		Files.write(new File(PathProvider.getFileDir() + "aoa.dat").toPath(), data);
		// the phone's transfer page links the head unit; the phone first asks for the vehicle
		openLink();
		assertTrue(AoaHelper.isAoaOpen());
		DatagramSocket unit = HeadUnitUsb.units.get(0);
		JSONObject prepare = frame(unit);
		assertEquals("PREPARE", prepare.getString("request"));
		assertEquals("[\"vehicleBrand\",\"vehicleModel\"]", prepare.getJSONArray("params").toString());
		// the head unit names itself (no answer), then asks for files
		send(unit, "PREPARE", new JSONObject().put("vehicleBrand", "TOYOTA").put("vehicleModel", "262AVN"));
		JSONObject info = ask(unit, "INFO", new JSONObject().put("filename", "aoa.dat"));
		assertEquals("INFO", info.getString("response"));
		assertEquals(0, info.getInt("code"));
		assertEquals(20100, info.getJSONObject("result").getLong("fileSize"));
		info = ask(unit, "INFO", new JSONObject().put("filename", "nofile.dat"));
		assertEquals(5, info.getInt("code"));
		assertEquals(0, info.getJSONObject("result").getLong("fileSize"));
		// a name outside the file dir is refused with the error answer
		JSONObject refused = ask(unit, "INFO", new JSONObject().put("filename", "../x"));
		assertEquals(7, refused.getInt("code"));
		assertEquals("Invalid filename: ../x", refused.getString("message"));

		// COPY: the code-6 header, then the inclusive byte range in 8 KiB transfers
		JSONObject copy = ask(unit, "COPY", new JSONObject().put("filename", "aoa.dat").put("filenameLength", 7)
				.put("rangeSize", new org.json.JSONArray().put(100).put(20099)));
		assertEquals("COPY", copy.getString("response"));
		assertEquals(6, copy.getInt("code"));
		assertEquals(20000, copy.getJSONObject("result").getLong("valueSize"));
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		while (got.size() < 20000) {
			got.write(receive(unit));
		}
		assertArrayEquals(Arrays.copyOfRange(data, 100, 20100), got.toByteArray());

		// EXIT: code 1 and the phone closes the link; once it has stopped, a connect links anew
		assertEquals(1, ask(unit, "EXIT", null).getInt("code"));
		final boolean[] again = {false};
		final AoaHelper.ConnectCallback callback = new AoaHelper.ConnectCallback() {
			@Override
			public void onConnected() {
				again[0] = true;
			}
		};
		waitFor(() -> {
			AoaHelper.connect(callback);
			return again[0];
		});
		assertEquals(1, HeadUnitUsb.closed);
		// while that link is up a connect opens nothing more
		again[0] = false;
		AoaHelper.connect(callback);
		assertFalse(again[0]);
		assertEquals(2, HeadUnitUsb.units.size());
		unit = HeadUnitUsb.units.get(1);
		assertEquals("PREPARE", frame(unit).getString("request"));
		assertEquals(1, ask(unit, "EXIT", null).getInt("code"));
		waitFor(() -> HeadUnitUsb.closed == 2);
	}

	@Test
	@Config(shadows = HeadUnitUsb.class)
	public void aoaLinkClosesOnAnUnreadableFrame() throws Exception {
		start();
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		UsbAccessory accessory = (UsbAccessory) hidden(UsbAccessory.class, "TOYOTA", "262AVN", "head unit", "1");
		shadowOf(usb).setAttachedUsbAccessory(accessory);
		shadowOf(usb).grantPermission(accessory);
		openLink();
		DatagramSocket unit = HeadUnitUsb.units.get(0);
		assertEquals("PREPARE", frame(unit).getString("request"));
		// a frame announcing 10 bytes brings 3: the error answer, then the phone closes the link
		unit.send(new DatagramPacket(ProtocolUtil.encodeUInt32(10), 4));
		unit.send(new DatagramPacket(new byte[] {'{', '}', ' '}, 3));
		assertEquals(7, frame(unit).getInt("code"));
		waitFor(() -> HeadUnitUsb.closed == 1);
		// and a connect links anew
		final boolean[] again = {false};
		waitFor(() -> {
			AoaHelper.connect(() -> again[0] = true);
			return again[0];
		});
		unit = HeadUnitUsb.units.get(1);
		assertEquals("PREPARE", frame(unit).getString("request"));
		assertEquals(1, ask(unit, "EXIT", null).getInt("code"));
		waitFor(() -> HeadUnitUsb.closed == 2);
	}

	/**
	 * The head unit on the accessory link: openAccessory hands the app one end of a connected UDP pair on loopback
	 * (each write arrives as one read, as a USB bulk transfer does); the test plays the other end.
	 */
	@Implements(UsbManager.class)
	public static class HeadUnitUsb extends ShadowUsbManager {
		static final List<DatagramSocket> units = new ArrayList<>();
		/** the app's ends stay open until their readers have left (the JVM reclaims them) */
		static final List<DatagramSocket> phones = new ArrayList<>();
		static volatile int closed;

		@Implementation
		@Override
		protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
			try {
				final DatagramSocket phone = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				final DatagramSocket unit = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				phone.connect(unit.getLocalSocketAddress());
				unit.connect(phone.getLocalSocketAddress());
				unit.setSoTimeout(10000);
				phones.add(phone);
				units.add(unit);
				final FileDescriptor fd = descriptorOf(phone);
				return new ParcelFileDescriptor(super.openAccessory(accessory)) {
					@Override
					public FileDescriptor getFileDescriptor() {
						return fd;
					}

					@Override
					public void close() throws IOException {
						super.close();
						// the closed link ends the phone's pending reads (the reader reads twice a frame)
						unit.send(new DatagramPacket(new byte[0], 0));
						unit.send(new DatagramPacket(new byte[0], 0));
						closed++;
					}
				};
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * The descriptor number behind the socket (its ports in /proc/net, its inode in /proc/self/fd), marked
		 * closed so that the app's streams leave the socket to its owner.
		 */
		private static FileDescriptor descriptorOf(DatagramSocket s) throws Exception {
			String local = String.format(":%04X", s.getLocalPort());
			String remote = String.format(":%04X", s.getPort());
			String inode = null;
			for (String table : new String[] {"/proc/net/udp", "/proc/net/udp6"}) {
				for (String line : Files.readAllLines(Paths.get(table))) {
					String[] f = line.trim().split("\\s+");
					if (f[1].endsWith(local) && f[2].endsWith(remote)) {
						inode = "socket:[" + f[9] + "]";
					}
				}
			}
			try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
				for (Path p : fds) {
					try {
						if (Files.readSymbolicLink(p).toString().equals(inode)) {
							FileDescriptor fd = new FileDescriptor();
							Field n = FileDescriptor.class.getDeclaredField("fd");
							n.setAccessible(true);
							n.setInt(fd, Integer.parseInt(p.getFileName().toString()));
							Field c = FileDescriptor.class.getDeclaredField("closed");
							c.setAccessible(true);
							c.setBoolean(fd, true);
							return fd;
						}
					} catch (IOException gone) {
						// a descriptor closed meanwhile
					}
				}
			}
			throw new IOException("no descriptor for " + s);
		}
	}

	/** a frame as the head unit sends it: the 4-byte length and the json body, each a transfer of its own */
	private static void send(DatagramSocket unit, String request, JSONObject params) throws Exception {
		byte[] body = new JSONObject().put("request", request).put("params", params).toString().getBytes("UTF-8");
		unit.send(new DatagramPacket(ProtocolUtil.encodeUInt32(body.length), 4));
		unit.send(new DatagramPacket(body, body.length));
	}

	private static JSONObject ask(DatagramSocket unit, String request, JSONObject params) throws Exception {
		send(unit, request, params);
		return frame(unit);
	}

	/** the phone's next frame: its 4-byte length, then that many bytes of json */
	private static JSONObject frame(DatagramSocket unit) throws Exception {
		byte[] size = receive(unit);
		assertEquals(4, size.length);
		byte[] body = receive(unit);
		assertEquals(ProtocolUtil.readUInt32(size), body.length);
		return new JSONObject(new String(body, "UTF-8"));
	}

	private static byte[] receive(DatagramSocket unit) throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
		unit.receive(packet);
		return Arrays.copyOf(packet.getData(), packet.getLength());
	}

	/** a USB value object through its hidden constructor: the given strings first, then defaults */
	static Object hidden(Class<?> type, String... strings) throws Exception {
		java.lang.reflect.Constructor<?> best = null;
		for (java.lang.reflect.Constructor<?> c : type.getDeclaredConstructors()) {
			if (c.getParameterTypes().length > 0 && c.getParameterTypes()[0] == String.class
					&& (best == null || c.getParameterTypes().length > best.getParameterTypes().length)) {
				best = c;
			}
		}
		Class<?>[] types = best.getParameterTypes();
		Object[] args = new Object[types.length];
		int s = 0;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == String.class) {
				args[i] = s < strings.length ? strings[s++] : "standin";
			} else if (types[i] == int.class) {
				args[i] = 0;
			} else if (types[i] == boolean.class) {
				args[i] = false;
			} else if (types[i].isArray()) {
				args[i] = java.lang.reflect.Array.newInstance(types[i].getComponentType(), 0);
			} else if (types[i].isInterface()) { // the serial number reader
				args[i] = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {types[i]},
						(proxy, method, a) -> method.getReturnType() == String.class ? "standin" : null);
			}
		}
		best.setAccessible(true);
		return best.newInstance(args);
	}

	private String text(int id) {
		return ((TextView) top().getViewer().getContentView().findViewById(id)).getText().toString();
	}

	private void tap(BasePage page, int id) {
		page.getViewer().getContentView().findViewById(id).performClick();
		idle();
	}

	/** 我的 → 手机互联 (on a phone, the device kind set at first). */
	private void openLink() {
		tap(top(), R.id.tv_my);
		click("手机互联");
	}

	/**
	 * The car's link page while the phone's pages stay open: both sides run in this one program, and going back to
	 * 我的 would close the phone's server (dataListAndHelpPages opens the car's page from 我的 on a head unit).
	 */
	private static void openCar() {
		go(new TransportCarPage());
	}

	/** The device kind the program reads: a phone, or a car head unit. */
	private static void mobile(boolean mobile) {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putBoolean("mobile", mobile).commit();
	}

	private void back() {
		activity.onBackPressed();
		idle();
	}

	private void clickItem(BasePage page, String name) {
		ListView list = (ListView) page.getViewer().getContentView().findViewById(R.id.transport_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}

	private static byte[] write(String path, String content) throws Exception {
		File file = new File(PathProvider.getRootPath() + path);
		file.getParentFile().mkdirs();
		byte[] bytes = content.getBytes("UTF-8");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return bytes;
	}

	private static String report(String path, long size, boolean last) throws Exception {
		return new JSONObject().put("filePath", path).put("downloaded", size).put("total", size).put("last", last).toString();
	}

	/** a POST (p = the json) or, with p null, a GET as the car sends it; answers {status, body} */
	private static Object[] call(String path, String appToken, String mission, String p) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		if (appToken != null) {
			conn.setRequestProperty("app_token", appToken);
		}
		if (mission != null) {
			conn.setRequestProperty("mission_token", mission);
		}
		if (p != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(("p=" + URLEncoder.encode(p, "UTF-8")).getBytes("UTF-8"));
			}
		}
		int code = conn.getResponseCode();
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		String body = in == null ? "" : new String(read(in), "UTF-8");
		conn.disconnect();
		return new Object[] {code, body};
	}

	private static byte[] get(String path, String appToken, String mission) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		conn.setRequestProperty("app_token", appToken);
		conn.setRequestProperty("mission_token", mission);
		assertEquals(200, conn.getResponseCode());
		return read(conn.getInputStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** With every new local port handed out, a forward that waits for one gets the port another forward gives back. */
	@Test
	public void portPoolHandsAGivenBackPortToAWaitingForward() throws Exception {
		Class<?> type = Class.forName("com.ellaza.android.manager.transport.connection.adbusb.PortPool");
		java.lang.reflect.Method take = type.getDeclaredMethod("take");
		java.lang.reflect.Method release = type.getDeclaredMethod("release", int.class);
		java.lang.reflect.Method instance = type.getDeclaredMethod("getInstance");
		take.setAccessible(true);
		release.setAccessible(true);
		instance.setAccessible(true);
		final Object pool = instance.invoke(null);
		for (int port = 60000; port < 65536; port++) {
			assertEquals(port, take.invoke(pool));
		}
		final List<Object> got = new java.util.concurrent.CopyOnWriteArrayList<Object>();
		Thread waiting = new Thread(() -> {
			try {
				got.add(take.invoke(pool));
			} catch (Exception e) {
				got.add(e);
			}
		});
		waiting.setDaemon(true);
		waiting.start();
		Thread.sleep(200);
		Thread giving = new Thread(() -> {
			try {
				release.invoke(pool, 60007);
			} catch (Exception e) {
				got.add(e);
			}
		});
		giving.setDaemon(true);
		giving.start();
		waitFor(() -> !got.isEmpty());
		assertEquals(60007, got.get(0));
	}

	@Test
	public void adbCommandWithMuchErrorOutputStillEnds() throws Exception {
		// more on the error stream than a pipe holds, written before the output ends
		File script = new File(RuntimeEnvironment.getApplication().getCacheDir(), "err.sh");
		Files.write(script.toPath(), "head -c 100000 /dev/zero >&2\necho done\n".getBytes("UTF-8"));
		final List<Boolean> exit = new java.util.concurrent.CopyOnWriteArrayList<Boolean>();
		final SystemCommandUtil.SimpleListener listener = new SystemCommandUtil.SimpleListener() {
			@Override
			public void onEvent(SystemCommandUtil.SystemCommandEventInfo eventInfo) {
				super.onEvent(eventInfo);
				if (eventInfo.getEvent() == SystemCommandUtil.SystemCommandEvent.EXIT) {
					exit.add(eventInfo.isComplete());
				}
			}
		};
		SystemCommandUtil.getInstance().execute("sh " + script, listener);
		waitFor(() -> !exit.isEmpty());
		assertTrue(exit.get(0));
		assertEquals("done\n", listener.getIn());
		assertEquals(100000, listener.getErr().length());
	}
}
