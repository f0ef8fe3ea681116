/*
 * Soft assertions. A false condition is passed with its formatted message to Log.logAssertion and
 * execution continues, since nothing is thrown here.
 */
package com.bradero.crosspromotion.implementation.utils;

public class Debug {

    public static void assertion(boolean condition) {
        assertion(condition, "Assertion failed");
    }

    public static void assertion(boolean condition, String format, Object... args) {
        if (!condition) {
            Log.logAssertion(format, args);
        }
    }

    public static void assertNotNull(Object object, String name) {
        // For example, a null object named "adView" reports 'adView' is null.
        assertion(object != null, "'%s' is null", name);
    }
}
