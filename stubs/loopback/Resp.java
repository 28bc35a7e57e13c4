// Stand-in remote services (see Services): one HTTP answer of the loopback proxy.
package loopback;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Resp {
	static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
	final int status;
	final String type;
	final byte[] body;
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	Resp(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	static Resp json(Object o) {
		String s = o instanceof String ? (String) o : GSON.toJson(o);
		return new Resp(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Resp text(int status, String s) {
		return new Resp(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Resp html(String s) {
		return new Resp(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Resp bytes(byte[] b) {
		return new Resp(200, "application/octet-stream", b);
	}

	void write(OutputStream out, boolean head) throws IOException {
		StringBuilder h = new StringBuilder("HTTP/1.1 ").append(status).append(status < 400 ? " OK" : " Error")
				.append("\r\nContent-Type: ").append(type).append("\r\nContent-Length: ").append(body.length)
				.append("\r\n");
		for (Map.Entry<String, String> e : headers.entrySet()) {
			h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		out.write(h.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
		if (!head) {
			body(out);
		}
		out.flush();
	}

	void body(OutputStream out) throws IOException {
		out.write(body);
	}
}
