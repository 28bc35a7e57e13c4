// Stand-in for the smart-destination server (alp.example / alp.navi.example ntd_destination/forecast/destination):
// predicts where a device is heading from its position (forecastLonLat, 1e-5 degrees or degrees), its guid and the
// hour: one of the places of pois.tsv in the same city, 1 to 30 km away. Answers
// {"code":200,"data":{"name":...,"GPS":"lon lat","prob":p}} as SmartDestinationTask reads it.
package loopback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DestinationService implements Services.Handler {
	@Override
	public Resp handle(Req r) throws Exception {
		double[] at = SearchService.point(r.param("forecastLonLat"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (at == null) {
			m.put("code", 400);
			return Resp.json(m);
		}
		SearchService search = (SearchService) Services.get(SearchService.class);
		List<String[]> candidates = new ArrayList<String[]>();
		List<Integer> dist = new ArrayList<Integer>();
		for (String[] p : search.pois) {
			int d = SearchService.metres(at, Double.parseDouble(p[8]), Double.parseDouble(p[9]));
			if (d >= 1000 && d <= 30000) {
				candidates.add(p);
				dist.add(d);
			}
		}
		if (candidates.isEmpty()) {
			m.put("code", 204);
			return Resp.json(m);
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int i = Math.abs((r.param("guid", "") + hour).hashCode()) % candidates.size();
		String[] p = candidates.get(i);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("name", p[2]);
		data.put("GPS", p[8] + " " + p[9]);
		// nearer places are the likelier
		data.put("prob", Math.round((0.95 - dist.get(i) / 100000.0) * 100) / 100.0);
		m.put("code", 200);
		m.put("data", data);
		return Resp.json(m);
	}
}
