package com.ellaza.android.bean.user.FormBean;

/**
 * 上传头像表单（图片随表单一起以文件上传）。
 */
public class UploadUserIconFormBean extends JsonFormBean {
    public UploadUserIconFormBean() {
        super("token");
    }

    public void setToken(String token) {
        put("token", token);
    }
}
