/*
 * Lists the kinds of verification code the OPAC issues, each constant pairing a key string with a
 * Chinese description.
 */
package com.bravetor.opac.enums;

public enum ValidateCodeEnum {
    /**
     * 后台管理员登录验证码
     */
    ADMINLOGINCODE("adminLoginCode", "opac后台管理员登录验证码"),
    /**
     * 读者登录验证码
     */
    LOGINVALIDATECODE("loginValidateCode", "opac读者登录验证码"),
    /**
     * 访问频繁验证码
     */
    VERIFIESCODE("verifiesCode","访问频繁验证码"),
    /**
     * 找回密码验证码
     */
    RETRIEVEPASSWORD("retrievePassword","找回密码验证码");
    /**
     * Set only by the constructor and read through getVal and getMsg.
     */
    private String val;
    private String msg;

    public String getVal() {
        return val;
    }

    public String getMsg() {
        return msg;
    }

    ValidateCodeEnum(String val, String msg) {
        this.val = val;
        this.msg = msg;
    }

}
