/*
 * Null-safe emptiness and null tests for character sequences and collections; each isNot method
 * just negates its partner, so null always counts as empty.
 */
package com.common.appframework.tools;

import java.util.Collection;

/**
 * 判空工具
 * <p/>
 * Null-safe checks: empty means null or length/size 0.
 */
public final class Check {

    private Check() {
    }

    public static boolean isEmpty(CharSequence str) {
        // Only length is checked, so a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
