/*
 * Maps the numeric result codes of account requests to constants, each carrying a code and a
 * user-facing Chinese message. Each constant stores its pair through the constructor, and
 * valueOf(int) does the reverse lookup with a switch, so a raw code from a reply becomes a
 * constant whose getMsg() can be shown. Any code outside the table collapses to RESPONSE_ERROR.
 * Adding a constant also means adding a matching case to valueOf(int); without it, that code can
 * never resolve to the new constant.
 */
package com.ellaza.android.bean.user.ResponseBean;

/**
 * 回应结果状态枚举类
 * 
 */
public enum EnumResponseCode {
    /**
     * Codes come in separate ranges: HTTP-style statuses (200 to 500), four-digit account codes
     * from 1001, 2004 and 2005, and five-digit codes from 20000 to 20006.
     */
    RESPONSE_OK(200, "请求成功"),
    RESPONSE_ERROR(20000, ""),
    RESPONSE_TIMEOUT(20001, "网络超时，请稍后再试"),
    RESPONSE_DISCONNECT(20002, "请检查网络连接"),
    RESPONSE_TOKEN_EXPIRED(20003, "当前登录信息已过期，需要重新登录"),

    /**
     * Each code must stay unique, because valueOf(int) has one case per number and a repeated
     * value would be a duplicate case label, which does not compile.
     */
    RESPONSE_NO_CONTENT(204, "无结果!"),
    RESPONSE_MOVED_TEMP(302, "请求跳转!"),
    RESPONSE_BAD_REQUEST(400, "输入的账号不存在"),
    RESPONSE_UNAUTHORIZED(401, "未授权!"),
    RESPONSE_FORBIDDEN(403, "拒绝访问!"),
    RESPONSE_INTERNAL_ERROR(500, "服务器内部错误!"),
    RESPONSE_PARAM_ERROR(1001, "参数有误!"),
    RESPONSE_LOGIN_FAILED(1002, "登录失败!"),
    RESPONSE_SMS_AUTH_ERROR(1003, "短信验证码错误!"),
    RESPONSE_REQUEST_THIRDPARTY_INFO_FAILED(1004, "获取第三方用户资料失败!"),
    RESPONSE_WRONG_PRDUCT_TYPE(1005, "product 错误!"),
    RESPONSE_PHONE_EXISTED(1006, "手机号已存在!"),
    RESPONSE_PHONE_NOT_FOUND(1007, "手机号不存在!"),
    RESPONSE_EMAIL_EXISTED(1008, "该邮箱已绑定其它账号"),
    RESPONSE_EMAIL_NOT_FOUND(1009, "邮箱不存在!"),
    RESPONSE_USER_NOT_FOUND(1010, "用户不存在!"),
    RESPONSE_ERROR_AUTH_CODE(1011, "验证码错误!"),
    RESPONSE_SEND_SMS_FAILED(1012, "短信发送失败， 请稍后重试!"),
    RESPONSE_SEND_EMAIL_FAILED(1013, "发送邮件失败!"),
    RESPONSE_OVERDUE_AUTH_CODE(1014, "验证码已过期!"),
    RESPONSE_USER_NO_LOGIN(1015, "用户未登录!"),
    RESPONSE_NO_CONDITION_FOR_UNBIND(1016, "请先绑定手机或邮箱用于登录，再进行解绑"),
    RESPONSE_NEED_CAPTCHA(1017, "多次登录失败， 需要输入验证码!"),
    RESPONSE_OVERDUE_TOKEN(1018, "token已过期!"),
    RESPONSE_UNVALID_TOKEN(1019, "token无效!"),
    RESPONSE_UNVALID_LINK(1020, "链接已失效!"),
    RESPONSE_WRONG_ACCOUNT_OR_PASSWORD(1021, "用户名或密码错误!"),
    RESPONSE_WRONG_PASSWORD(1022, "密码错误!"),
    RESPONSE_ACCOUNT_NOT_ACTIVATED(1023, "帐号未激活!"),
    RESPONSE_OVERDUE_ACCOUNT(1024, "帐号已过期!"),
    RESPONSE_FORBIDDEN_ACCOUNT(1025, "帐号已禁用!"),
    RESPONSE_LOCKED_ACCOUNT(1026, "帐号已锁定!"),
    RESPONSE_UNMATCHED_TOKEN(1027, "Token不匹配!"),
    RESPONSE_OVERMUCH_SMS(1028, "发送短信已超出限制!"),
    RESPONSE_OVERMUCH_EMAIL(1029, "发送邮件已超出限制!"),
    RESPONSE_SO_FREQUENT_SMS(1030, "发送短信过于频繁，稍后再试!"),
    RESPONSE_SO_FREQUENT_EMAIL(1031, "发送邮件过于频繁，稍后再试!"),
    RESPONSE_PHONE_BINDED(1032, "该手机已绑定其他账号"),
    RESPONSE_ACCOUNT_ACTIVATED(1033, "帐号已经激活!"),
    RESPONSE_VEHICLE_EXISTED(1034, "车已经存在!"),
    RESPONSE_WRONG_BINDDING_THIRDPARTY(1035, "第三方绑定失败!"),
    RESPONSE_ACCOUNT_BINDDING_EXISTED(1036, "该邮箱已绑定其它账号"),
    /**
     * Codes jump from 1036 to 1041 and from 1041 to 1044. No constant exists for 1037 to 1040,
     * 1042 or 1043, so valueOf(int) turns those into RESPONSE_ERROR.
     */
    RESULT_ACCOUNT_AT_OLD_SYSTEM(1041, "账号存在于旧账号系统中"),
    PHONE_SWIPE_QR_CODE_LOGINING(1044, "手机正在执行扫码登录"),
    QR_CODE_TIME_OUT(1045, "二维码已过期"),
    PHONE_NOT_EXECUTE_SWIPE_CODE(1046, "手机还未执行扫码登录"),
    RESULT_WEIXIN_LOGIN_ERROR(20004, "微信登录时出现错误"),
    RESULT_WEIXIN_LOGIN_CANCEL(20005, "已取消微信登录"),
    RESULT_WEIXIN_LOGIN_UNINSTALL(20006, "需要先安装微信才能使用微信登录"),

    /**
     * Declaration order does not follow the numbers: 206 is declared after 2004 and far from 204.
     * ordinal() and values() order therefore say nothing about code size, so compare with
     * getCode() instead.
     */
    RESULT_PUSH_ERROR(2004, "没有绑定的设备"),
    RESULT_BIND_ERROR(206, "账号没有绑定记录"),
    RESULT_USER_OFFLINE(2005, "用户没有登录");

    /** 服务端请求返回码 */
    private int code = 20000; // 默认服务端出错
    /** 服务端请求返回信息 */
    private String msg = "服务端返回了错误的信息";// 默认服务端出错

    /**
     * Every constant passes both values, so after construction code and msg always hold what the
     * declaration lists and never the field initialisers above.
     */
    private EnumResponseCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Reverse of getCode(): each constant has its own case, so valueOf(c.getCode()) returns c for
     * every constant c. Any other int, including negatives and gaps such as 1037, returns
     * RESPONSE_ERROR, whose getCode() is 20000, so the result's code can differ from the argument.
     * This int overload is separate from the language's valueOf(String), which matches constant
     * names and throws on unknown ones.
     */
    public static EnumResponseCode valueOf(int code) {
        // Preset to the fallback because the switch has no default branch, so an unmatched code
        // leaves this value untouched.
        EnumResponseCode returnVal = RESPONSE_ERROR;
        // Cases compare exact int values and each ends in break, so their order inside the switch
        // has no effect on the result.
        switch (code) {
            case 200:
                returnVal = RESPONSE_OK;
                break;
            case 204:
                returnVal = RESPONSE_NO_CONTENT;
                break;
            case 302:
                returnVal = RESPONSE_MOVED_TEMP;
                break;
            case 400:
                returnVal = RESPONSE_BAD_REQUEST;
                break;
            case 401:
                returnVal = RESPONSE_UNAUTHORIZED;
                break;
            case 403:
                returnVal = RESPONSE_FORBIDDEN;
                break;
            case 500:
                returnVal = RESPONSE_INTERNAL_ERROR;
                break;
            case 1001:
                returnVal = RESPONSE_PARAM_ERROR;
                break;
            case 1002:
                returnVal = RESPONSE_LOGIN_FAILED;
                break;
            case 1003:
                returnVal = RESPONSE_SMS_AUTH_ERROR;
                break;
            case 1004:
                returnVal = RESPONSE_REQUEST_THIRDPARTY_INFO_FAILED;
                break;
            case 1005:
                returnVal = RESPONSE_WRONG_PRDUCT_TYPE;
                break;
            case 1006:
                returnVal = RESPONSE_PHONE_EXISTED;
                break;
            case 1007:
                returnVal = RESPONSE_PHONE_NOT_FOUND;
                break;
            case 1008:
                returnVal = RESPONSE_EMAIL_EXISTED;
                break;
            case 1009:
                returnVal = RESPONSE_EMAIL_NOT_FOUND;
                break;
            case 1010:
                returnVal = RESPONSE_USER_NOT_FOUND;
                break;
            case 1011:
                returnVal = RESPONSE_ERROR_AUTH_CODE;
                break;
            case 1012:
                returnVal = RESPONSE_SEND_SMS_FAILED;
                break;
            case 1013:
                returnVal = RESPONSE_SEND_EMAIL_FAILED;
                break;
            case 1014:
                returnVal = RESPONSE_OVERDUE_AUTH_CODE;
                break;
            case 1015:
                returnVal = RESPONSE_USER_NO_LOGIN;
                break;
            case 1016:
                returnVal = RESPONSE_NO_CONDITION_FOR_UNBIND;
                break;
            case 1017:
                returnVal = RESPONSE_NEED_CAPTCHA;
                break;
            case 1018:
                returnVal = RESPONSE_OVERDUE_TOKEN;
                break;
            case 1019:
                returnVal = RESPONSE_UNVALID_TOKEN;
                break;
            case 1020:
                returnVal = RESPONSE_UNVALID_LINK;
                break;
            case 1021:
                returnVal = RESPONSE_WRONG_ACCOUNT_OR_PASSWORD;
                break;
            case 1022:
                returnVal = RESPONSE_WRONG_PASSWORD;
                break;
            case 1023:
                returnVal = RESPONSE_ACCOUNT_NOT_ACTIVATED;
                break;
            case 1024:
                returnVal = RESPONSE_OVERDUE_ACCOUNT;
                break;
            case 1025:
                returnVal = RESPONSE_FORBIDDEN_ACCOUNT;
                break;
            case 1026:
                returnVal = RESPONSE_LOCKED_ACCOUNT;
                break;
            case 1027:
                returnVal = RESPONSE_UNMATCHED_TOKEN;
                break;
            case 1028:
                returnVal = RESPONSE_OVERMUCH_SMS;
                break;
            case 1029:
                returnVal = RESPONSE_OVERMUCH_EMAIL;
                break;
            case 1030:
                returnVal = RESPONSE_SO_FREQUENT_SMS;
                break;
            case 1031:
                returnVal = RESPONSE_SO_FREQUENT_EMAIL;
                break;
            case 1032:
                returnVal = RESPONSE_PHONE_BINDED;
                break;
            case 1033:
                returnVal = RESPONSE_ACCOUNT_ACTIVATED;
                break;
            case 1034:
                returnVal = RESPONSE_VEHICLE_EXISTED;
                break;
            case 1035:
                returnVal = RESPONSE_WRONG_BINDDING_THIRDPARTY;
                break;
            case 1036:
                returnVal = RESPONSE_ACCOUNT_BINDDING_EXISTED;
                break;
            case 1041:
                returnVal = RESULT_ACCOUNT_AT_OLD_SYSTEM;
                break;
            case 1044:
                returnVal = PHONE_SWIPE_QR_CODE_LOGINING;
                break;
            case 1045:
                returnVal = QR_CODE_TIME_OUT;
                break;
            case 1046:
                returnVal = PHONE_NOT_EXECUTE_SWIPE_CODE;
                break;
            case 20004:
                returnVal = RESULT_WEIXIN_LOGIN_ERROR;
                break;
            case 20005:
                returnVal = RESULT_WEIXIN_LOGIN_CANCEL;
                break;
            case 20006:
                returnVal = RESULT_WEIXIN_LOGIN_UNINSTALL;
                break;
            case 2004:
                returnVal = RESULT_PUSH_ERROR;
                break;
            case 206:
                returnVal = RESULT_BIND_ERROR;
                break;
            case 2005:
                returnVal = RESULT_USER_OFFLINE;
                break;
            // Listed explicitly, though it yields the same constant as the fallback.
            case 20000:
                returnVal = RESPONSE_ERROR;
                break;
            case 20001:
                returnVal = RESPONSE_TIMEOUT;
                break;
            case 20002:
                returnVal = RESPONSE_DISCONNECT;
                break;
            case 20003:
                returnVal = RESPONSE_TOKEN_EXPIRED;
                break;
        }
        return returnVal;
    }

    /**
     * Returns the number given at declaration, for example 1021 for
     * RESPONSE_WRONG_ACCOUNT_OR_PASSWORD, and valueOf(1021) maps back to that same constant.
     */
    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
