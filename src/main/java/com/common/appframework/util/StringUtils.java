package com.common.appframework.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /** Chinese mobile number: 11 digits, "1" then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Whether the text is an 11-digit Chinese mobile number; false for null.
     */
    public static boolean isMobile(String mobile) {
        // "13800138000" matches. "12800138000" does not, because the second digit is 2, and
        // "+8613800138000" does not either.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
