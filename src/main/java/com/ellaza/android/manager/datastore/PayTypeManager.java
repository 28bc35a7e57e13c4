/*
 * Parses the server's pay-info JSON array into two static lists shared by all callers: payment
 * methods and price tables. parsePayTypes rebuilds both lists. It sends each entry named
 * price_table to parsePriceTables and turns every other entry into a PayType. The getters hand out
 * those same lists.
 */
package com.ellaza.android.manager.datastore;

import android.text.TextUtils;

import com.ellaza.android.bean.datastore.PayType;
import com.ellaza.android.bean.datastore.PriceTable;
import com.ellaza.android.bean.datastore.PriceTableType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付相关
 */
public class PayTypeManager {

	private PayTypeManager() {
	}
	
	/**
	 * 单例
	 * 
	 * @return PayTypeManager
	 */
	public static PayTypeManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	private static final class InstanceHolder {
		private static final PayTypeManager INSTANCE = new PayTypeManager();
	}

	/**
	 * The lists are static rather than per instance, so parse results are visible through the
	 * static getters whether or not getInstance was called.
	 */
	private static List<PriceTable> priceTables = new ArrayList<PriceTable>();
	private static List<PayType> payTypes = new ArrayList<PayType>();

	/**
	 * 订购数据，支付方式解析
	 * @param pay_info
	 */
	public static void parsePayTypes(String pay_info) {
		
		// Null or empty input returns early and leaves the earlier lists untouched.
		if (!TextUtils.isEmpty(pay_info)) {
			try {
				JSONArray array = new JSONArray(pay_info);
				// Both lists are cleared, so each call replaces the previous rows.
				payTypes.clear();
				priceTables.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);//获取json中的一个json项
					if (jsonObject == null) {
						continue;
					}
					
					String ename = "";
					if (jsonObject.has("ename")) {
						ename = jsonObject.getString("ename");
					}
					
					String cname = "";
					if (jsonObject.has("cname")) {
						cname = jsonObject.getString("cname");
					}
					
					if(Log.isLoggable(LogTag.DATA, 2)){
						Log.d(LogTag.DATA, " -->> , ename = " + ename + ", cname = " + cname);
					}
					
					// A price_table entry must carry a params string. Without one, getString
					// throws, the catch below ends parsing, and the lists keep only the rows added
					// so far.
					if (ename.equalsIgnoreCase("price_table")) {
						String strParams = jsonObject.getString("params");
						parsePriceTables(strParams);
						continue;
					}
					
					PayType pt = new PayType();
					pt.setEname(ename);
					
					// Optional keys are copied only when present, so missing ones keep PayType's
					// own defaults.
					if (jsonObject.has("cname")) {
						pt.setCname(cname);
					}
					
					if (jsonObject.has("notify_url")) {
						pt.setNotify_url(jsonObject.getString("notify_url"));
					}
					
					if (jsonObject.has("submit_url")) {
						pt.setSubmit_url(jsonObject.getString("submit_url"));
					}
					
					if (jsonObject.has("merId")) {
						pt.setMerId(jsonObject.getString("merId"));
					}
					
					if (jsonObject.has("goodsId")) {
						pt.setGoodsId(jsonObject.getString("goodsId"));
					}
					
					if (jsonObject.has("price")) {
						pt.setPrice(jsonObject.getString("price"));
					}
					
					if (jsonObject.has("code")) {
						pt.setCode(jsonObject.getString("code"));
					}
					
					if (jsonObject.has("to")) {
						pt.setTo(jsonObject.getString("to"));
					}
					
					if (ename.equalsIgnoreCase("yeepay_client")) {
											
					} else if (ename.equalsIgnoreCase("uupay_client")) {
											
					} else if (ename.equalsIgnoreCase("unpay_client")) {
						
					}
					
			
					payTypes.add(pt);
					
					if(Log.isLoggable(LogTag.DATA, 2)){
						String typename = pt.getCname();
						int size = payTypes.size();
						Log.d(LogTag.DATA, " -->> ,type.getCname()  = " + typename + ",payTypes.size()  = " + size);
					}
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static void parsePriceTables(String strParams){
		
		if(strParams == null) {
			return;
		}
		// The regex \\& matches a literal ampersand. params holds rows separated by ampersands,
		// and each row is five comma-separated key:value pairs.
		final String TOKEN = "\\&";
		final String SEPS = ",";
		PriceTable pricetable = null;
		PriceTableType priceType = null;
		
		String tokens[] = strParams.split(TOKEN);
		
		for(int ips = 0; ips < tokens.length; ips++) {
			
			String strValue = tokens[ips];
			String values[] = strValue.split(SEPS);
			// Rows without exactly five pairs are skipped. The pairs are read by position, not by
			// key: start, end, then the China Mobile, Unicom and Telecom prices. For example,
			// a:1,b:10,c:2,d:3,e:4 gives start 1, end 10 and prices 2, 3 and 4.
			if (values.length != 5) {
				continue;
			}
			String tmp[] = values[0].split(":");
			pricetable = new PriceTable();
			priceType = new PriceTableType();
			// A pair that does not split into exactly two parts leaves that field unset. A
			// non-numeric value throws NumberFormatException to the caller.
			if (tmp.length ==2) {
				pricetable.setStart(Integer.parseInt(tmp[1]));
			}

			tmp = values[1].split(":");
			if (tmp.length ==2) {
				pricetable.setEnd(Integer.parseInt(tmp[1]));
			}

			tmp = values[2].split(":");
			if (tmp.length ==2) {
				priceType.setChinamobile(Integer.parseInt(tmp[1]));
			}
			
			tmp = values[3].split(":");
			if (tmp.length ==2) {
				priceType.setUnicom(Integer.parseInt(tmp[1]));
			}
			
			tmp = values[4].split(":");
			if (tmp.length ==2) {
				priceType.setTelecom(Integer.parseInt(tmp[1]));
			}
			
			pricetable.setType(priceType);
			
			// Rows are appended without clearing, so a direct call adds to the rows already held.
			priceTables.add(pricetable.copy());
		}
	}
	
	public static List<PriceTable> getPriceTables() {
		return priceTables;
	}

	public static List<PayType> getPayTypes() {
		return payTypes;
	}
}
