/*
 * Null-tolerant text checks used for form input and for stored values: emptiness, a value-less
 * field, an email shape, and a mainland mobile number.
 */
package com.melrenia.wearheart.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断工具
 */
public class StringUtils {

    /**
     * Requires one @, a dot after it and a top-level part of at least two letters; surrounding
     * spaces are trimmed before matching.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // 中国大陆手机号: 11 位, 以 1 开头, 第二位 3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Null or "" (the text "null" is not empty). */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null, "" or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A value that carries no data: blank, the text "null", or a number equal to zero ("0",
     * "0.0").
     */
    public static boolean isEmptyValue(String s) {
        // isBlank short-circuits on null, so s is non-null when trim runs here.
        if (isBlank(s) || "null".equals(s.trim())) {
            return true;
        }
        try {
            // Any text that parses to zero counts, so "-0" and "0e3" are empty values too;
            // non-numeric text such as "abc" is not.
            return Double.parseDouble(s.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /**
     * Input is trimmed first, so surrounding spaces do not stop a match; null gives false.
     */
    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }
}
