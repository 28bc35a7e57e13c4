/*
 * Parses a user profile response into a Data entity, decoding most string fields through
 * DataCodec.decodeField and reading gender and nickEditable as plain ints. The entity's status is
 * set in two places. parseRespData sets it before any field is read, and parse sets it again after
 * super.parse whenever the status code is not 200.
 */
package com.ellaza.android.bean.user.ResponseBean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.util.codec.DataCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailRespBean extends AbsRespBean{

	private Data data = new Data();
	
	@Override
	public Data getData(){
		return data;
	}

	@Override
	public void parse(int requestCode, String respStr, byte[] bytes) {
		super.parse(requestCode, respStr, bytes);
		if(status.getCode() != 200){
			data.setEvent(status);
		}
	}
		
	@Override
	protected void parseRespData(JSONObject jsonObject) throws JSONException {
		// This is set before the emptiness check below, so if status later becomes RESPONSE_ERROR,
		// the entity keeps the earlier value unless parse re-applies it.
		data.setEvent(status);
		data.mobile = DataCodec.decodeField(jsonObject, "mobile");
		data.email = DataCodec.decodeField(jsonObject, "email");
		data.birthday = DataCodec.decodeField(jsonObject, "birthday");
		data.photo = DataCodec.decodeField(jsonObject, "photo");
		data.nickname = DataCodec.decodeField(jsonObject, "nickname");
		// -1 is the fallback when gender is absent or not a number; nickEditable has no explicit
		// fallback and reads 0 in that case.
		data.gender = jsonObject.optInt("gender", -1);
 		data.nickEditable = jsonObject.optInt("nickEditable");
		data.bindInfo = DataCodec.decodeField(jsonObject, "bindInfo");
 		data.weixinNickname = DataCodec.decodeField(jsonObject, "weixinNickname");
 		 		
		// The status is downgraded only when mobile, email and nickname are all empty; an email
		// alone, for example, keeps the original status.
		if(StringUtil.isNull(data.mobile) && StringUtil.isNull(data.email) && StringUtil.isNull(data.nickname)){
			status = EnumResponseCode.RESPONSE_ERROR;
		}
	}
	
	/** 数据实体
	 */
	public static class Data extends BaseEventInfo<EnumResponseCode>{
		private String mobile;
		private String email;
		private String photo;
		private String nickname;
		/** 是否可以修改昵称*/
		private int nickEditable;
		private int gender;
		private String birthday;
		private String bindInfo;
		private String weixinNickname;
		
		public String getMobile(){
			return mobile;
		}
		
		public String getEmail(){
			return email;
		}
		
		public String getPhoto(){
			return photo;
		}
		
		public String getNickname(){
			return nickname;
		}
		
		public int getNickEditable(){
			return nickEditable;
		}
		
		public int getGender(){
			return gender;
		}
		
		public String getBirthday(){
			return birthday;
		}
		
		public String getBindInfo(){
			return bindInfo;
		}
		
		public String getWeixinNickname(){
			return weixinNickname;
		}
			}

	@Override
	public boolean needUMengAnalysis() {
		return false;
	}

	@Override
	public String getUMengAnalysisName() {
		return "";
	}

}
