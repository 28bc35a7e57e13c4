/*
 * Parses the brand and series response. The whole JSON body is handed to Gson, which fills a Data
 * object whose list holds the CarBrandBean entries. Data also extends BaseEventInfo, so the parsed
 * result can travel as an event.
 */
package com.ellaza.android.bean.send2car;

import com.google.gson.Gson;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌车系
 */
public class CarBrandListRespBean extends AbsRespBean {

	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	@Override
	protected void parseRespData(JSONObject json) throws JSONException {
	}

	@Override
	public void parseWholeData(JSONObject json) {
		// Round-trips the JSONObject through its string form so Gson can bind it. getData returns
		// null until this method has run.
		data = new Gson().fromJson(json.toString(), CarBrandListRespBean.Data.class);
	}

	@Override
	public String getUMengAnalysisName() {
		return "";
	}

	/**
	 * 品牌车系返回数据
	 */
	public static class Data extends BaseEventInfo<EnumResponseCode> {
		private List<CarBrandBean> data;

		public List<CarBrandBean> getData() {
			return data;
		}

		public void setData(List<CarBrandBean> data) {
			this.data = data;
		}

	}

}
