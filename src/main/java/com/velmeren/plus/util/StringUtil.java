/*
 * Returns true when the given string is null or has no characters.
 */
package com.velmeren.plus.util;

class StringUtil {
    public static boolean isEmpt(String userPassword) {
        if (userPassword == null || "".equals(userPassword)) {
            return true;
        }
        return false;
    }
}
