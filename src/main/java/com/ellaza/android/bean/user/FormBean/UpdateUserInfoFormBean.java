package com.ellaza.android.bean.user.FormBean;

/**
 * 修改用户资料（昵称、生日、性别）表单，只发送设置过的项。
 */
public class UpdateUserInfoFormBean extends JsonFormBean {
    public UpdateUserInfoFormBean() {
        super("token");
    }

    public void setToken(String token) {
        put("token", token);
    }

    public void setNickname(String nickname) {
        put("nickname", nickname);
    }

    public void setBirthday(String birthday) {
        put("birthday", birthday);
    }

    public void setGender(int gender) {
        put("gender", gender);
    }

    public boolean hasNickname() {
        return get("nickname") != null;
    }
}
