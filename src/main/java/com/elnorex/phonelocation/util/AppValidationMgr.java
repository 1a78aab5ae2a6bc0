package com.elnorex.phonelocation.util;

/**
 * 输入校验
 */
public class AppValidationMgr {

    /** 大陆手机号码：1 开头的 11 位数字 */
    public static boolean isPhone(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /** 含有字母和数字以外的字符 */
    public static boolean hasSpecialCharacter(String str) {
        return str != null && !str.matches("[A-Za-z0-9]*");
    }
}
