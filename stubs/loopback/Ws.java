// Stand-in remote services (see Services): the websocket side of the loopback proxy (RFC 6455 framing, text and
// binary messages, ping, close). The group-navigation voice service (GroupNaviService) talks through it.
package loopback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class Ws {
	/** What a websocket service does with its connections. */
	interface Listener {
		void onOpen(Ws ws);

		void onMessage(Ws ws, String text, byte[] binary);

		void onClose(Ws ws);
	}

	final Req request;
	private final OutputStream out;

	private Ws(Req request, OutputStream out) {
		this.request = request;
		this.out = out;
	}

	static void serve(Req r, InputStream in, OutputStream out) throws Exception {
		Listener l = Services.wsListener(r);
		if (l == null) {
			Resp.text(404, "no websocket here").write(out, false);
			return;
		}
		String accept;
		try {
			accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
					(r.header("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11")
							.getBytes(StandardCharsets.ISO_8859_1)));
		} catch (Exception e) {
			throw new IOException(e);
		}
		out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
				+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		Ws ws = new Ws(r, out);
		l.onOpen(ws);
		try {
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			int msgOp = 1;
			while (true) {
				int b0 = in.read(), b1 = in.read();
				if (b0 < 0 || b1 < 0) {
					break;
				}
				int op = b0 & 15;
				long len = b1 & 127;
				if (len == 126) {
					len = (in.read() << 8) | in.read();
				} else if (len == 127) {
					len = 0;
					for (int i = 0; i < 8; i++) {
						len = (len << 8) | in.read();
					}
				}
				byte[] mask = new byte[4];
				if ((b1 & 128) != 0) {
					readFully(in, mask);
				}
				byte[] data = new byte[(int) len];
				readFully(in, data);
				for (int i = 0; i < data.length; i++) {
					data[i] ^= mask[i & 3];
				}
				if (op == 8) {
					ws.frame(8, data);
					break;
				} else if (op == 9) {
					ws.frame(10, data);
				} else if (op == 0 || op == 1 || op == 2) {
					if (op != 0) {
						msgOp = op;
					}
					msg.write(data);
					if ((b0 & 128) != 0) {
						byte[] m = msg.toByteArray();
						msg.reset();
						l.onMessage(ws, msgOp == 1 ? new String(m, StandardCharsets.UTF_8) : null, msgOp == 2 ? m : null);
					}
				}
			}
		} finally {
			l.onClose(ws);
		}
	}

	void send(String text) {
		frame(1, text.getBytes(StandardCharsets.UTF_8));
	}

	void send(byte[] binary) {
		frame(2, binary);
	}

	/** Writes one unmasked server frame; a failed write means the peer is gone. */
	synchronized void frame(int op, byte[] data) {
		try {
			out.write(0x80 | op);
			if (data.length < 126) {
				out.write(data.length);
			} else if (data.length < 65536) {
				out.write(126);
				out.write(data.length >> 8);
				out.write(data.length & 255);
			} else {
				out.write(127);
				for (int i = 7; i >= 0; i--) {
					out.write(i >= 4 ? 0 : (data.length >>> (8 * i)) & 255);
				}
			}
			out.write(data);
			out.flush();
		} catch (IOException ignored) {
			// closed
		}
	}

	private static void readFully(InputStream in, byte[] b) throws IOException {
		for (int off = 0; off < b.length; ) {
			int n = in.read(b, off, b.length - off);
			if (n < 0) {
				throw new IOException("closed");
			}
			off += n;
		}
	}
}
