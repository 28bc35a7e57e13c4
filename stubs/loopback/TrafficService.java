// Stand-in for the traffic announcement servers: tmc.example / itd.auto-cloud.example (tmc/broadcast/getFrontTmc,
// getRoadTmc: road conditions) and the fixed address 192.168.145.80:8087 (getFrontEvent by points, getTrackEvent by
// links: traffic events). Answers {"code":200,"data":{"count":n,"contents":[...]}} as FrontEventsBean and
// FrontRoadConditionBean read it, from stubs/loopback/traffic.tsv.
package loopback;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TrafficService implements Services.Handler {
	/** How close (metres) an event must be to one of the asked points. */
	static final int NEAR = 2000;
	final List<String[]> events = new ArrayList<String[]>(), roads = new ArrayList<String[]>();

	TrafficService() throws Exception {
		for (String line : Files.readAllLines(Paths.get("stubs/loopback/traffic.tsv"), StandardCharsets.UTF_8)) {
			String[] c = line.split("\t");
			if (c[0].equals("E")) {
				events.add(c);
			} else if (c[0].equals("R")) {
				roads.add(c);
			}
		}
	}

	@Override
	public Resp handle(Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (r.path.endsWith("/getFrontEvent")) {
			for (String[] e : events) {
				for (String pt : r.param("lonlat", "").split(";")) {
					double[] p = SearchService.point(pt);
					if (p != null && SearchService.metres(p, Double.parseDouble(e[3]), Double.parseDouble(e[4])) <= NEAR) {
						out.add(event(e));
						break;
					}
				}
			}
		} else if (r.path.endsWith("/getTrackEvent")) {
			List<String> links = Arrays.asList(r.param("links", "").split(","));
			for (String[] e : events) {
				for (String l : e[6].split(",")) {
					if (links.contains(l)) {
						out.add(event(e));
						break;
					}
				}
			}
		} else if (r.path.endsWith("/getRoadTmc") || r.path.endsWith("/getFrontTmc")) {
			String road = r.param("roadName"), city = SearchService.cityName(r.param("city"));
			List<String> links = Arrays.asList(r.param("lonlat", "").split("[,;]"));
			for (String[] c : roads) {
				boolean hit = road != null ? c[1].equals(road) && (city.isEmpty() || c[2].equals(city)) : !Collections.disjoint(links, Arrays.asList(c[3].split(",")));
				if (hit) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("tmcInfo", c[4]);
					m.put("links", c[3]);
					out.add(m);
				}
			}
		} else {
			return Resp.text(404, "unknown traffic call " + r.path);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", out.size());
		data.put("contents", out);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 200);
		m.put("data", data);
		return Resp.json(m);
	}

	static Map<String, Object> event(String[] e) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("eventId", e[1]);
		m.put("eventType", Integer.parseInt(e[2]));
		m.put("lonlat", e[3] + "," + e[4]);
		m.put("eventDescription", e[5]);
		m.put("links", e[6]);
		return m;
	}
}
