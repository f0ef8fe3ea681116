/*
 * Formats like String.format, but returns the format unchanged when formatting throws, for example
 * on a bad conversion.
 */
package com.bradero.crosspromotion.implementation.utils;

public class StringUtils {

    public static String tryFormatString(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }
}
