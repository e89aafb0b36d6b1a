/*
 * Reports whether an array holds a string equal to the given one, answering false for a null array
 * or a null string.
 */
package com.zeus.core.impl.utils;

public class StringUtils {

    /**
     * Whether the array holds the string.
     */
    public static boolean contain(String[] array, String str) {
        if (array == null || str == null) {
            return false;
        }
        for (String item : array) {
            if (str.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
