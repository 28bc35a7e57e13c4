// Stand-in for the data servers: the map-data store (data.example .../datastore/cn/006000000/, the Toyota and vendor
// stores on resources.example, and the list at the fixed address 192.168.85.38:8099 datastore/rest/services/
// getDataList), the voice-package store (data.example / datamobile.example .../datastore/tts_001/) and the sdkota
// dex downloads (any host, path .../sdkota/...). Lists are built from stubs/loopback/data/index.tsv and the files
// under stubs/loopback/data/; <store url>datastore.json (or getDataList) answers the list, <store url><id>/<file>
// the file itself (with Range), sent in small timed pieces so that a download shows progress.
package loopback;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DataService implements Services.Handler {
	static final File ROOT = new File("stubs/loopback/data");

	@Override
	public Resp handle(Req r) throws Exception {
		String p = r.path;
		if (p.contains("/sdkota/")) {
			return sdkota(r);
		}
		boolean voice = p.contains("/tts_001/");
		String store = voice ? "voice" : "map";
		int at = p.indexOf(voice ? "/tts_001/" : "/006000000/");
		String rest = at < 0 ? "" : p.substring(at + (voice ? 9 : 11));
		String base = "http://" + r.host + (r.port == 80 || r.port == 443 ? "" : ":" + r.port) + (at < 0 ? "" : p.substring(0, at + (voice ? 9 : 11)));
		if (r.port == 443) {
			base = "https" + base.substring(4);
		}
		if (p.endsWith("/getDataList")) {
			return Resp.json(list("map", "http://data.example/map/project/nc/v1/datastore/cn/006000000/", false));
		} else if (rest.isEmpty() || rest.equals("datastore.json")) {
			return Resp.json(list(store, base, p.contains("oem262avn")));
		}
		File f = new File(new File(ROOT, store), rest);
		if (rest.contains("..") || !f.isFile()) {
			return Resp.text(404, "no such file " + rest);
		}
		return file(r, Files.readAllBytes(f.toPath()));
	}

	static Map<String, Object> list(String store, String base, boolean bundle) throws Exception {
		List<Object> items = new ArrayList<Object>();
		long total = 0;
		for (String line : Files.readAllLines(new File(ROOT, "index.tsv").toPath(), StandardCharsets.UTF_8)) {
			String[] c = line.split("\t");
			if (line.startsWith("#") || !c[0].equals(store)) {
				continue;
			}
			List<Object> files = new ArrayList<Object>();
			long size = 0;
			File[] fs = new File(new File(ROOT, store), c[1]).listFiles();
			for (File f : fs == null ? new File[0] : fs) {
				byte[] b = Files.readAllBytes(f.toPath());
				Map<String, Object> fm = new LinkedHashMap<String, Object>();
				fm.put("filePath", c[1] + "/" + f.getName());
				fm.put("size", b.length);
				fm.put("md5", md5(b));
				fm.put("downloadUrl", base + c[1] + "/" + f.getName());
				files.add(fm);
				size += b.length;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", c[1]);
			item.put("name", c[2]);
			item.put("version", Integer.parseInt(c[3]));
			item.put("size", size);
			item.put("bundle", bundle);
			item.put("fileList", files);
			items.add(item);
			total += size;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 200);
		m.put("jsonFormatVersion", "1.0");
		m.put("engineVersion", "006000000");
		m.put("mainPath", base);
		m.put("totalSize", total);
		m.put("dataList", items);
		return m;
	}

	/** An update query ({code 0, version, url, fileName} for a model that has a newer file) or the file itself. */
	Resp sdkota(Req r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		File[] fs = new File(ROOT, "sdkota").listFiles();
		for (File f : fs == null ? new File[0] : fs) {
			if (f.getName().equals(name)) {
				return file(r, Files.readAllBytes(f.toPath()));
			}
			String model = f.getName().replaceAll("-v\\d+\\..*$", "");
			if (model.equals(r.param("model"))) {
				int version = Integer.parseInt(f.getName().replaceAll("^.*-v(\\d+)\\..*$", "$1"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("code", version > r.intParam("version", 0) ? 0 : 1);
				m.put("version", version);
				m.put("url", "http://" + r.host + r.path.substring(0, r.path.lastIndexOf('/') + 1) + f.getName());
				m.put("fileName", f.getName());
				return Resp.json(m);
			}
		}
		return Resp.json("{\"code\":404}");
	}

	/** The bytes from the Range start (206) or whole (200), written in small timed pieces. */
	static Resp file(Req r, final byte[] all) {
		String range = r.header("range");
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			from = Math.min(all.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
		}
		final int start = from;
		Resp resp = new Resp(from > 0 ? 206 : 200, "application/octet-stream", java.util.Arrays.copyOfRange(all, from, all.length)) {
			@Override
			void body(OutputStream out) throws java.io.IOException {
				for (int i = 0; i < body.length; i += 64) {
					out.write(body, i, Math.min(64, body.length - i));
					out.flush();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		if (start > 0) {
			resp.headers.put("Content-Range", "bytes " + start + "-" + (all.length - 1) + "/" + all.length);
		}
		resp.headers.put("Accept-Ranges", "bytes");
		return resp;
	}

	static String md5(byte[] b) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}
}
