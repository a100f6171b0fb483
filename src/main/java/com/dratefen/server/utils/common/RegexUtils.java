/*
 * Format checks for phone numbers and ID numbers.
 */
package com.dratefen.server.utils.common;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isPhone(String phone) {
        // Pattern.matches must cover the whole string, so spaces, a +86 prefix or a twelfth digit
        // all fail.
        return phone != null && Pattern.matches("1[3-9]\\d{9}", phone);
    }

    /**
     * 身份证号：15 位数字（一代），或 17 位数字加一位数字或 X（二代）
     */
    public static boolean isID(String id) {
        return id != null && Pattern.matches("\\d{15}|\\d{17}[\\dXx]", id);
    }
}
