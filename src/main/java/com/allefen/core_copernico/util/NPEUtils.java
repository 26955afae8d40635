/*
 * Unboxes a nullable Long, giving the default when it is null.
 */
package com.allefen.core_copernico.util;

public class NPEUtils {
    public static long toLong(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }
}
