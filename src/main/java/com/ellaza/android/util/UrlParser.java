/*
 * Splits the query part of a navigation URL into fixed-order string arrays, with one public method
 * per URL variant. Each public method calls one small extractor per parameter. Every extractor
 * finds the first "key=" with indexOf, takes the text up to the next '&' or the end, and returns
 * it as-is with no percent-decoding. A missing or empty value becomes "", except ct, which becomes
 * null. urlParams must be non-null, since indexOf runs outside the try blocks.
 */
package com.ellaza.android.util;

public class UrlParser {
	/**
	 * 解析url协议的基本参数
	 * 
	 * @param urlParams
	 *            url协议的参数
	 * @return 依次为f,oa的两项,on,da的两项,dn,st
	 */
	public static String[] parseBasicInfo(String urlParams) {
		// parseOrigin and parseDestination give two "" parts when oa or da is absent or has fewer
		// than two comma parts.
		String func = parseFunc(urlParams);
		String[] sPalaces = parseOrigin(urlParams);
		String startPosition = parseOnParam(urlParams);
		String[] dPalaces = parseDestination(urlParams);
		String endPosition = parseDn(urlParams);
		String from = parseSt(urlParams);
		// Example: "f=nav&oa=116.3,39.9&on=A&da=116.4,40.0&dn=B&st=web" yields {"nav", "116.3",
		// "39.9", "A", "116.4", "40.0", "B", "web"}.
		return new String[] { func, sPalaces[0], sPalaces[1], startPosition,
				dPalaces[0], dPalaces[1], endPosition, from };
	}

	/**
	 * 解析url协议的参数，含ct参数
	 * 
	 * @param urlParams
	 *            url协议的参数
	 * @return 依次为f,ct,oa的两项,on,da的两项,dn,st
	 */
	public static String[] parseExtendedInfo(String urlParams) {
		String func = parseFunc(urlParams);
		// cLngLats is null when ct is missing or empty, so callers of this array must check slot 1
		// for null rather than "".
		String cLngLats = parseCt(urlParams);
		String[] sPalaces = parseOrigin(urlParams);
		String startPosition = parseOnParam(urlParams);
		String[] dPalaces = parseDestination(urlParams);
		String endPosition = parseDn(urlParams);
		String from = parseSt(urlParams);
		// The array has 9 slots here against 8 from parseBasicInfo, so every index after slot 0
		// shifts by one.
		return new String[] { func, cLngLats, sPalaces[0], sPalaces[1],
				startPosition, dPalaces[0], dPalaces[1], endPosition, from };
	}

	/**
	 * 解析url协议的参数，含ct、q、itl参数
	 * 
	 * @param urlParams
	 *            url协议的参数
	 * @return 依次为f,ct,oa的两项,on,da的两项,dn,q,itl
	 */
	public static String[] parseFullInfo(String urlParams) {
		String func = parseFunc(urlParams);
		String cLngLats = parseCt(urlParams);
		String[] sPalaces = parseOrigin(urlParams);
		String startPosition = parseOnParam(urlParams);
		String[] dPalaces = parseDestination(urlParams);
		String endPosition = parseDn(urlParams);
		// Unlike the other two variants there is no st slot here; q and itl take the last two of
		// the 10 slots.
		String key = parseQuery(urlParams);
		String traffic = parseItl(urlParams);
		return new String[] { func, cLngLats, sPalaces[0], sPalaces[1],
				startPosition, dPalaces[0], dPalaces[1], endPosition, key, traffic };
	}
	
	/**
	 * 关键字参数q
	 */
	public static String parseQuery(String urlParams) {
		// indexOf matches "q=" anywhere, including at the end of a longer name or inside an
		// earlier value, so "aq=1&q=2" returns "1".
		int index = urlParams.indexOf("q=");
		if (index == -1) {
			return "";
		} else {
			try {
				String keyParams = urlParams.substring(index
						+ "q=".length());
			
				int indexAnd = keyParams.indexOf("&");
				// Only the first '&' ends the value, so a value cannot itself contain an unescaped
				// '&'.
				if (indexAnd >= 0) {
					keyParams = keyParams.substring(0, indexAnd);
				}
				if (keyParams.length() > 0) {
					return keyParams;
				} else {
					return "";
				}
			} catch (Exception e) {
				return "";
			}
		}
	}
	
	/**
	 * itl参数
	 */
	private static String parseItl(String urlParams) {
		// Same steps as parseQuery, with the "itl=" key.
		int index = urlParams.indexOf("itl=");
		if (index == -1) {
			return "";
		} else {
			try {
				String ctParams = urlParams.substring(index
						+ "itl=".length());
				int endIndex = ctParams.indexOf("&");
				if (endIndex >= 0) {
					ctParams = ctParams.substring(0, endIndex);
				}
				if (ctParams.length() > 0) {
					return ctParams;
				} else {
					return "";
				}

			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * ct参数，缺失时返回null
	 */
	private static String parseCt(String urlParams) {
		// Returns null, not "", both when the key is missing and when its value is empty, as in
		// "ct=&f=1".
		int index = urlParams.indexOf("ct=");
		if (index == -1) {
			return null;
		} else {
			try {
				String ctParams = urlParams.substring(index
						+ "ct=".length());
				int endIndex = ctParams.indexOf("&");
				if (endIndex >= 0) {
					ctParams = ctParams.substring(0, endIndex);
				}
				if (ctParams.length() > 0) {
					return ctParams;
				} else {
					return null;
				}

			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * f参数
	 */
	private static String parseFunc(String urlParams) {
		// "f=" is a short key, so it also matches the tail of any longer key or value ending in f,
		// such as "ref=".
		int index = urlParams.indexOf("f=");
		if (index == -1) {
			return "";
		} else {
			try {
				String ctParams = urlParams.substring(index
						+ "f=".length());
				int endIndex = ctParams.indexOf("&");
				if (endIndex >= 0) {
					ctParams = ctParams.substring(0, endIndex);
				}
				if (ctParams.length() > 0) {
					return ctParams;
				} else {
					return "";
				}

			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Returns the first two comma parts of oa. Callers read both slots directly, so every path
	 * returns exactly two elements.
	 */
	private static String[] parseOrigin(String urlParams) {
		int index = urlParams.indexOf("oa=");
		if (index == -1) {
			return new String[] { "", "" };
		} else {
			try {
				String palacesParams = urlParams.substring(index
						+ "oa=".length());
				int endIndex = palacesParams.indexOf("&");
				if (endIndex >= 0) {
					palacesParams = palacesParams.substring(0, endIndex);

				}
				// "116.3, 39.9" becomes {"116.3", "39.9"} after trimming. Parts past the second
				// are ignored, and a single part gives {"", ""}.
				String[] palaces = palacesParams.split(",");
				if (palaces.length > 1) {
					return new String[] { palaces[0].trim(),
							palaces[1].trim() };
				} else {
					return new String[] { "", "" };
				}

			} catch (Exception e) {
				return new String[] { "", "" };
			}
		}
	}

	/**
	 * The value is not trimmed, unlike the oa and da parts, so surrounding spaces are kept.
	 */
	private static String parseOnParam(String urlParams) {
		int index = urlParams.indexOf("on=");
		if (index == -1) {
			return "";
		} else {
			try {
				String onParams = urlParams.substring(index
						+ "on=".length());
				int endIndex = onParams.indexOf("&");
				if (endIndex >= 0) {
					onParams = onParams.substring(0, endIndex);
				}
				if (onParams.length() > 0) {
					return onParams;
				} else {
					return "";
				}

			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * Same rules as parseOrigin applied to da: "da=116.4,40.0,5" gives {"116.4", "40.0"}.
	 */
	private static String[] parseDestination(String urlParams) {
		int index = urlParams.indexOf("da=");
		if (index == -1) {
			return new String[] { "", "" };
		} else {

			try {
				String dPalacesParams = urlParams.substring(index
						+ "da=".length());
				int endIndex = dPalacesParams.indexOf("&");
				if (endIndex >= 0) {
					dPalacesParams = dPalacesParams.substring(0, endIndex);

				}
				String[] dPalaces = dPalacesParams.split(",");
				if (dPalaces.length > 1) {
					return new String[] { dPalaces[0].trim(),
							dPalaces[1].trim() };
				} else {
					return new String[] { "", "" };
				}

			} catch (Exception e) {
				return new String[] { "", "" };
			}
		}
	}

	/**
	 * The dn value is kept untrimmed; "dn=&st=x" gives "".
	 */
	private static String parseDn(String urlParams) {
		int index = urlParams.indexOf("dn=");
		if (index == -1) {
			return "";
		} else {
			try {
				String endPositionParams = urlParams.substring(index
						+ "dn=".length());
				int endIndex = endPositionParams.indexOf("&");
				if (endIndex >= 0) {
					endPositionParams = endPositionParams.substring(0,
							endIndex);
				}
				if (endPositionParams.length() > 0) {
					return endPositionParams;
				} else {
					return "";
				}
			} catch (Exception e) {
				return "";
			}
		}
	}

	/**
	 * st is only read by parseBasicInfo and parseExtendedInfo.
	 */
	private static String parseSt(String urlParams) {
		int index = urlParams.indexOf("st=");
		if (index == -1) {
			return "";
		} else {
			try {
				String params = urlParams
						.substring(index + "st=".length());
				int endIndex = params.indexOf("&");
				if (endIndex >= 0) {
					params = params.substring(0, endIndex);

				}
				if (params.length() > 0) {
					return params;
				} else {
					return "";
				}
			} catch (Exception e) {
				return "";
			}
		}
	}
}
