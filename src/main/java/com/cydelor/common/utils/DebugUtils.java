/*
 * Gates debug-only checks on one compile-time constant, so flipping DEBUG switches isDebug and
 * Assert together.
 */
package com.cydelor.common.utils;

public class DebugUtils {
    /** Debug builds set this true; this build is a release one. */
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    /** Fails a debug build on a broken assumption; a release build goes on. */
    public static void Assert(boolean condition) {
        if (DEBUG && !condition) {
            throw new AssertionError();
        }
    }
}
