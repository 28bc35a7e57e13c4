// Stand-in remote services (see Services): one HTTP request as the loopback proxy received it.
package loopback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
	String method, host, path, query = "";
	int port;
	final Map<String, String> headers = new HashMap<String, String>();
	/** Query parameters and url-encoded or multipart form fields, decoded. */
	final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Multipart file parts by field name. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	byte[] body = new byte[0];

	String header(String name) {
		return headers.get(name.toLowerCase());
	}

	String param(String name) {
		return params.get(name);
	}

	String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	double dblParam(String name, double def) {
		try {
			return Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The body as JSON, or null when it is none. */
	JsonElement json() {
		try {
			return JsonParser.parseString(bodyText());
		} catch (Exception e) {
			return null;
		}
	}

	/** Reads the next request; null at the end of the stream. tunnelHost is the CONNECT host once in TLS. */
	static Req read(InputStream in, String tunnelHost) throws IOException {
		String line = line(in);
		while (line != null && line.isEmpty()) {
			line = line(in);
		}
		if (line == null) {
			return null;
		}
		String[] rl = line.split(" ");
		if (rl.length < 2) {
			throw new IOException("bad request line " + line);
		}
		Req r = new Req();
		r.method = rl[0].toUpperCase();
		for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
			int c = h.indexOf(':');
			if (c > 0) {
				r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
		}
		String target = rl[1];
		String hostPort;
		if ("CONNECT".equals(r.method)) {
			hostPort = target;
			target = "/";
		} else if (target.startsWith("http://") || target.startsWith("https://") || target.startsWith("ws://")) {
			String rest = target.substring(target.indexOf("//") + 2);
			int sl = rest.indexOf('/');
			hostPort = sl < 0 ? rest : rest.substring(0, sl);
			target = sl < 0 ? "/" : rest.substring(sl);
		} else {
			hostPort = tunnelHost != null ? tunnelHost : r.header("host");
			if (hostPort == null) {
				hostPort = "localhost";
			}
		}
		int pc = hostPort.lastIndexOf(':');
		if (pc > 0 && hostPort.indexOf(']') < pc) {
			r.host = hostPort.substring(0, pc).toLowerCase();
			r.port = Integer.parseInt(hostPort.substring(pc + 1));
		} else {
			r.host = hostPort.toLowerCase();
			r.port = tunnelHost != null ? 443 : 80;
		}
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			r.query = target.substring(q + 1);
			form(r.query, r.params);
		}
		if ("CONNECT".equals(r.method)) {
			return r;
		}
		String cl = r.header("content-length");
		if (cl != null) {
			int n = Integer.parseInt(cl.trim());
			byte[] b = new byte[n];
			for (int off = 0; off < n; ) {
				int k = in.read(b, off, n - off);
				if (k < 0) {
					throw new IOException("short body");
				}
				off += k;
			}
			r.body = b;
		} else if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (String size; (size = line(in)) != null; ) {
				int semi = size.indexOf(';');
				int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
				if (n == 0) {
					while ((size = line(in)) != null && !size.isEmpty()) {
					}
					break;
				}
				for (int i = 0; i < n; i++) {
					int c = in.read();
					if (c < 0) {
						throw new IOException("short chunk");
					}
					b.write(c);
				}
				line(in);
			}
			r.body = b.toByteArray();
		}
		String ct = r.header("content-type");
		if (r.body.length > 0 && r.body[0] == '{') {
			jsonFields(r.bodyText(), r.params);
		} else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
			form(r.bodyText(), r.params);
		} else if (ct != null && ct.startsWith("multipart/")) {
			r.multipart(ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
		}
		return r;
	}

	/** The plain fields of a JSON object, as text. */
	static void jsonFields(String json, Map<String, String> into) {
		try {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					into.put(e.getKey(), e.getValue().getAsString());
				}
			}
		} catch (Exception ignored) {
			// not JSON after all
		}
	}

	static void form(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int e = kv.indexOf('=');
			try {
				into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
						e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			} catch (Exception ex) {
				into.put(kv, "");
			}
		}
	}

	/** Splits a multipart body into text fields (params) and file parts (files). */
	private void multipart(String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0) {
				continue;
			}
			String head = part.substring(0, he);
			String data = part.substring(he + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!m.find()) {
				continue;
			}
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				files.put(m.group(1), bytes);
			} else {
				String v = new String(bytes, StandardCharsets.UTF_8);
				params.put(m.group(1), v);
				if (v.startsWith("{")) {
					jsonFields(v, params);
				}
			}
		}
	}

	/** One CRLF- (or LF-) ended header line in ISO-8859-1... as UTF-8 bytes; null at the end of the stream. */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		if (c < 0 && b.size() == 0) {
			return null;
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
