// Stand-in for Flurry's analytics agent, which no registry serves with these calls: each event and
// error goes to android.util.Log under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * These setters ignore their argument, while the real agent applies them to its own logging,
     * crash capture and Pulse.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void setLogLevel(int level) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setPulseEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
        // The context and API key are ignored, while the real init starts a Flurry session with
        // that key.
        Log.i(TAG, "init");
    }

    public static void logEvent(String eventId) {
        // The event is only logged locally, unlike the real agent, which sends it to Flurry.
        Log.i(TAG, eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        // The error is only logged, whereas the real agent reports it to Flurry.
        Log.e(TAG, errorId + ": " + message, exception);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.e(TAG, errorId + ": " + message + " (" + errorClass + ")");
    }
}
