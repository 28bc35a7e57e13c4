// Stand-in for the licence, activation and purchase servers (ds.navi.example / ds.example / 192.168.85.38:8099:
// authority/getAuthority, authority/activeCodeService, authority/newCreateOrder, getOrderById, getPaymentType).
// The licence check stays in force: every call is refused, no key, order or payment is ever made.
package loopback;

import java.util.LinkedHashMap;
import java.util.Map;

class LicenceService implements Services.Handler {
	/** How many refusals were given, by call. */
	final Map<String, Integer> refused = new LinkedHashMap<String, Integer>();

	@Override
	public synchronized Resp handle(Req r) {
		String call = r.path.substring(r.path.lastIndexOf('/') + 1);
		Integer n = refused.get(call);
		refused.put(call, n == null ? 1 : n + 1);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", 403);
		m.put("code", 403);
		m.put("authorized", false);
		m.put("success", false);
		m.put("message", "未授权：" + call + " 被拒绝");
		Resp resp = Resp.json(m);
		return new Resp(403, resp.type, resp.body);
	}
}
