/*
 * Holds a process-wide debug switch that the other utilities read through isDebug.
 */
package cn.obsadex.internal.utils;

public class TestUtils {

    private static boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }
}
