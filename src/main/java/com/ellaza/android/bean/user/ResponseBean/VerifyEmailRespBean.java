/*
 * Parses an email verification response into a Data entity with userId, token and a
 * DataCodec-decoded nickname. Like the login bean, it downgrades the status to RESPONSE_ERROR when
 * userId or token is empty, then stores that final status in the entity.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.codec.DataCodec;

import org.json.JSONException;
import org.json.JSONObject;

/** 邮箱验证
 */
public class VerifyEmailRespBean extends AbsRespBean{

	private Data data = new Data();
	
	@Override
	public Data getData(){
		return data;
	}
		
	@Override
	protected void parseRespData(JSONObject jsonObject) throws JSONException {
		data.userId = jsonObject.optString("userId");
		data.token = jsonObject.optString("token");
		// Unlike userId and token, nickname goes through DataCodec.decodeField rather than raw
		// optString.
		data.nickname = DataCodec.decodeField(jsonObject, "nickname");
		if(StringUtil.isNull(data.userId) || StringUtil.isNull(data.token)){
			status = EnumResponseCode.RESPONSE_ERROR;
		}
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
		return "短信验证登录";
	}
}
