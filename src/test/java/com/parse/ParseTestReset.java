/*
 * Declared in the com.parse package so it can reach the SDK's package-level members.
 */
package com.parse;

/**
 * Robolectric builds a new Application for each test in one JVM, while Parse keeps its state in
 * statics: this clears it between tests.
 */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        // Parse.destroy() without the command cache's onDestroy, which fails when the network
        // state permission was not granted.
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
