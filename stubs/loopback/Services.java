// Stand-in for every remote service the app talks to (search, sign-in, licence, data, traffic, weather, send-to-car,
// group navigation, travel, web pages): one loopback server that is the JVM's HTTP(S) proxy. The app's URLs stay as
// written; plain http arrives with absolute URIs, https as CONNECT host:443 and is terminated here with a certificate
// made at start by keytool (target/loopback/). Nothing leaves the machine. Tests and the start command call start()
// before any HTTP client of the app is built (okhttp reads the trust store when a client is built) and stop() at the end.
package loopback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class Services {
	/** The hosts the certificate names (the https hosts of the app's code). */
	static final String[] TLS_HOSTS = {"search.example", "sso-service.example", "wdservice.navi.example",
			"cloud-service.example", "wecloudservice.auto-cloud.example", "w.navi.example", "ds.example",
			"ds.navi.example", "resources.example", "*.example", "*.navi.example", "*.auto-cloud.example"};
	static final String PASS = "loopback";
	private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
			"http.nonProxyHosts", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
			"javax.net.ssl.trustStoreType"};

	private static ServerSocket server;
	private static SSLContext tls;
	private static final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
	private static final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	/** One service: answers a request that the router gave it. */
	interface Handler {
		Resp handle(Req r) throws Exception;
	}

	private Services() {
	}

	/** Starts the server (once) and makes it the JVM's proxy and trust store. Returns its port. */
	public static synchronized int start() throws IOException {
		if (server != null) {
			return server.getLocalPort();
		}
		File ks = keystore();
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(ks);
			try {
				store.load(in, PASS.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, PASS.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (Exception e) {
			throw new IOException(e);
		}
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		String port = String.valueOf(server.getLocalPort());
		String[] values = {"127.0.0.1", port, "127.0.0.1", port, "localhost|127.*|[::1]", ks.getAbsolutePath(), PASS,
				"PKCS12"};
		for (int i = 0; i < PROPS.length; i++) {
			System.setProperty(PROPS[i], values[i]);
		}
		// the phone-car link stays on this machine (ForwardPorts: its default address, /24 sweeps and multicast)
		// and runs the adb stand-in (SystemCommandUtil), unless a run set them
		System.getProperties().putIfAbsent("transport.default_ip", "127.0.0.1");
		System.getProperties().putIfAbsent("transport.adb", System.getProperty("java.home") + "/bin/java -cp "
				+ System.getProperty("java.class.path") + " com.ellaza.android.manager.usb.AdbStandIn");
		SSLContext.setDefault(tls);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		final ServerSocket ss = server;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						open.add(s);
						Thread c = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}, "loopback-conn");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "loopback");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/**
	 * Stops the server and closes its connections. The proxy settings keep pointing at the closed port (so a call
	 * made after stop() is refused here and never leaves the machine) and the trust settings stay, so that clients
	 * built earlier still trust the same certificate after another start().
	 */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Socket s : new ArrayList<Socket>(open)) {
			close(s);
		}
		open.clear();
		server = null;
		handlers.clear();
		log.clear();
	}

	/** The port of the running server, or -1. */
	public static synchronized int port() {
		return server == null ? -1 : server.getLocalPort();
	}

	/** Makes (once) target/loopback/loopback.p12: a self-signed key and certificate for all TLS_HOSTS. */
	private static File keystore() throws IOException {
		File dir = new File("target/loopback");
		dir.mkdirs();
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
		for (String h : TLS_HOSTS) {
			san.append(",dns:").append(h);
		}
		File ks = new File(dir, "loopback-" + Integer.toHexString(san.toString().hashCode()) + ".p12");
		if (ks.isFile()) {
			return ks;
		}
		File tmp = new File(dir, "tmp-" + System.nanoTime() + ".p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "loopback", "-keyalg", "EC",
				"-groupname", "secp256r1", "-dname", "CN=loopback", "-ext", san.toString(), "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", PASS, "-keypass", PASS);
		pb.redirectErrorStream(true);
		try {
			Process p = pb.start();
			byte[] out = readAll(p.getInputStream());
			if (p.waitFor() != 0) {
				throw new IOException("keytool: " + new String(out, StandardCharsets.UTF_8));
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		// linked, not renamed: a test JVM that made its own at the same moment never replaces the one another JVM
		// already loaded (and names as its trust store)
		try {
			Files.createLink(ks.toPath(), tmp.toPath());
		} catch (FileAlreadyExistsException e) {
			// the other one's stands
		}
		tmp.delete();
		return ks;
	}

	/** Serves one client connection: plain requests, CONNECT (then TLS), and websocket upgrades. */
	private static void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String tunnelHost = null;
			while (true) {
				Req r = Req.read(in, tunnelHost);
				if (r == null) {
					break;
				}
				if ("CONNECT".equals(r.method)) {
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, r.host, r.port, true);
					ssl.setUseClientMode(false);
					ssl.startHandshake();
					open.add(ssl);
					s = ssl;
					in = new BufferedInputStream(ssl.getInputStream());
					out = ssl.getOutputStream();
					tunnelHost = r.host;
					continue;
				}
				if ("websocket".equalsIgnoreCase(r.header("upgrade"))) {
					try {
						Ws.serve(r, in, out);
					} catch (IOException e) {
						throw e;
					} catch (Exception e) {
						Resp.text(500, "error: " + e).write(out, false);
					}
					break;
				}
				Resp resp;
				try {
					resp = route(r);
				} catch (Exception e) {
					e.printStackTrace();
					resp = Resp.text(500, "error: " + e);
				}
				resp.write(out, "HEAD".equals(r.method));
				if ("close".equalsIgnoreCase(r.header("connection"))) {
					break;
				}
			}
		} catch (IOException ignored) {
			// the client went away
		} finally {
			close(s);
		}
	}

	/** The requests served since start(), oldest first, as "METHOD host/path?query". */
	public static List<String> requests() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/** Picks the service by host (and path where one host serves several). */
	static Resp route(Req r) throws Exception {
		String h = r.host, p = r.path;
		log.add(r.method + " " + h + p + (r.query.isEmpty() ? "" : "?" + r.query));
		Class<? extends Handler> c = null;
		if (h.equals("search.example")) {
			c = SearchService.class;
		} else if (p.contains("/ssoapi")) {
			c = SsoService.class;
		} else if (p.contains("/authority/") || p.contains("getPaymentType") || p.contains("getOrderById")) {
			c = LicenceService.class;
		} else if (h.equals("tmc.example") || h.equals("192.168.145.80") || p.contains("/tmc/broadcast/")) {
			c = TrafficService.class;
		} else if (h.equals("alp.example") || h.equals("alp.navi.example")) {
			c = DestinationService.class;
		} else if (p.contains("/weather/")) {
			c = WeatherService.class;
		} else if (p.contains("3in1-send2car")) {
			c = Send2CarService.class;
		} else if (p.contains("3n1-wxgroup")) {
			c = GroupNaviService.class;
		} else if (p.contains("/datastore/") || p.contains("/sdkota/")) {
			c = DataService.class;
		} else if (p.contains("/peccancy/") || p.contains("/limit/search/") || p.contains("/tmc/city")
				|| p.contains("/integralWeb/")) {
			c = TravelService.class;
		} else if (p.matches(".*\\.(png|jpg|jpeg)$")) {
			c = ImageService.class;
		} else if (h.endsWith(".example") && !h.startsWith("api.")) {
			c = WebService.class;
		}
		Handler hd = c == null ? null : get(c);
		if (hd == null) {
			return Resp.text(404, "no stand-in for " + h + p);
		}
		return hd.handle(r);
	}

	/** The websocket service for an Upgrade request, or null. */
	static Ws.Listener wsListener(Req r) throws Exception {
		return r.path.contains("3n1-wxgroupvoice/websocket") ? (GroupNaviService) get(GroupNaviService.class) : null;
	}

	/** The one instance of a service class, made when first asked for (its state lives until stop()). */
	static Handler get(Class<? extends Handler> c) throws Exception {
		Handler h = handlers.get(c.getName());
		if (h == null) {
			synchronized (handlers) {
				h = handlers.get(c.getName());
				if (h == null) {
					h = c.newInstance();
					handlers.put(c.getName(), h);
				}
			}
		}
		return h;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	@SafeVarargs
	static <T> List<T> list(T... a) {
		List<T> l = new ArrayList<T>();
		Collections.addAll(l, a);
		return l;
	}

	private static void close(Socket s) {
		open.remove(s);
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

}
