/*
 * Parses a login response into a Data entity holding userId, token and nickname, and also copies
 * the token into the bean's own field for getToken. parseRespData downgrades the status to
 * RESPONSE_ERROR when userId or token is missing. Only after that check does it store the final
 * status in the entity through setEvent.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginRespBean extends AbsRespBean{
	private String token;
	private Data data = new Data();
	
	public String getToken(){
		return token;
	}
	
	@Override
	public Data getData(){
		return data;
	}
		
	@Override
	protected void parseRespData(JSONObject jsonObject) throws JSONException {
		
		data.userId = jsonObject.optString("userId");
		data.token = jsonObject.optString("token");
		token = data.token;
		data.nickname = jsonObject.optString("nickname");
		// optString returns an empty string rather than null for an absent key, so a missing
		// userId or token reaches this check as empty text.
		if(StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)){
			status = EnumResponseCode.RESPONSE_ERROR;
		}
		// This runs after the check so that the entity records RESPONSE_ERROR rather than the
		// status the response arrived with.
		data.setEvent(status);
	}	
	
	/** 数据实体
	 */
	public static class Data extends BaseEventInfo<EnumResponseCode>{
		private String userId;
		private String nickname;
		private String token;
		
		public String getUserId(){
			return userId;
		}
		
		public String getNickname(){
			return nickname;
		}
		
		public String getToken(){
			return token;
		}
	}
	@Override
	public String getUMengAnalysisName() {
		return "账号登录";
	}
}
