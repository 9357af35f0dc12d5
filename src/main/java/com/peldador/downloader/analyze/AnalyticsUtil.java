package com.peldador.downloader.analyze;

import android.content.Context;
import android.util.Log;

import app.analytics.EventTracker;
import app.analytics.firebase.FirebaseTracker;
import app.analytics.flurry.FlurryTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's analytics entry point: every event goes to each tracker registered by init (Firebase
 * and Flurry). Events logged before init reach no tracker.
 */
public class AnalyticsUtil {
    /**
     * Set from the developer screen; while true, every event is also written to the log.
     */
    public static boolean FORCE_LOG_MODE = false;

    /**
     * Copy-on-write lets logging iterate while init adds trackers on another thread, without a
     * ConcurrentModificationException.
     */
    public static final List<EventTracker> trackers = new CopyOnWriteArrayList<>();

    /**
     * Registers the trackers once; later calls change nothing.
     */
    public static synchronized void init(Context context) {
        // Checked under the class lock, so two racing init calls still register each tracker once.
        if (trackers.isEmpty()) {
            trackers.add(new FirebaseTracker());
            trackers.add(new FlurryTracker());
        }
    }

    public static void logEvent(String eventId) {
        logEventMap(eventId, null);
    }

    /**
     * The value is sent under the event's own name as the key.
     */
    public static void logEvent(String eventId, String value) {
        logEvent(eventId, eventId, value);
    }

    public static void logEvent(String eventId, String key, String value) {
        Map<String, String> params = new HashMap<>();
        // A null key or value goes into the map as it is; HashMap accepts both.
        params.put(key, value);
        logEventMap(eventId, params);
    }

    /**
     * The map is handed to every tracker as it is; a null or empty map logs the event without
     * parameters.
     */
    public static void logEventMap(String eventId, Map<String, String> params) {
        if (FORCE_LOG_MODE) {
            // Params print as "null" when none were given.
            Log.i("AnalyticsUtil", eventId + " " + params);
        }
        for (EventTracker tracker : trackers) {
            tracker.logEvent(eventId, params);
        }
    }

    public static void visitWebsiteEvent(String host) {
        logEvent("visit_website", "website_host", host);
    }

    public static void closePushMessageEvent(boolean isPushEnable) {
        if (FORCE_LOG_MODE) {
            Log.i("AnalyticsUtil", "push status " + isPushEnable);
        }
        // Push status goes through each tracker's own call, not as a named event.
        for (EventTracker tracker : trackers) {
            tracker.logPushStatus(isPushEnable);
        }
    }
}
