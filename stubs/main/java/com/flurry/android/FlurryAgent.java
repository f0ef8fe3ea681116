// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent; Maven Central doesn't serve it):
// only the members StatisticsLoggerFlurry calls. It keeps whether a session runs and the events logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    private static final String LOG_TAG = "FlurryStandIn";
    private static final List<String> s_Events = new ArrayList<String>();
    private static String s_SessionKey = null;
    private static boolean s_LogEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        s_LogEnabled = enabled;
    }

    public static void onStartSession(Context context, String apiKey) {
        s_SessionKey = apiKey;
        log("session started with key " + apiKey);
    }

    public static void onEndSession(Context context) {
        s_SessionKey = null;
        log("session ended");
    }

    public static void logEvent(String eventId) {
        // Events stay in this list and are never sent, unlike Flurry, which uploads them.
        s_Events.add(eventId);
        log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        s_Events.add(eventId + " " + parameters);
        log("event " + eventId + " " + parameters);
    }

    /** The key of the running session, or null when none runs. */
    public static String getSessionKey() {
        return s_SessionKey;
    }

    /** The events logged so far, with their parameters. */
    public static List<String> getLoggedEvents() {
        return Collections.unmodifiableList(s_Events);
    }

    private static void log(String message) {
        if (s_LogEnabled) {
            Log.i(LOG_TAG, message);
        }
    }
}
