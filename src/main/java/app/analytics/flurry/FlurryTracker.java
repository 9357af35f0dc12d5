/*
 * Sends each EventTracker event to Flurry through the static FlurryAgent.logEvent calls, using the
 * same event names and parameter keys as the Firebase tracker. Each fixed event builds a new
 * HashMap that holds one entry.
 */
package app.analytics.flurry;

import app.analytics.EventTracker;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry analytics tracker
 */
public class FlurryTracker implements EventTracker {
    @Override
    public void logPushStatus(boolean isPushEnable) {
        Map<String, String> params = new HashMap<>();
        // Push status is recorded as the string ON or OFF.
        params.put("push_status", isPushEnable ? "ON" : "OFF");
        FlurryAgent.logEvent("change_push_status", params);
    }

    @Override
    public void logAdBlock(String hostname) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_block_hostname", hostname);
        FlurryAgent.logEvent("ad_block", params);
    }

    @Override
    public void logPushReceived(String messageId) {
        final Map<String, String> params = new HashMap<>();
        params.put("push_url", messageId);
        FlurryAgent.logEvent("push_message_received_v2", params);
    }

    @Override
    public void logPushOpened(String messageId) {
        final Map<String, String> params = new HashMap<>();
        params.put("push_url", messageId);
        FlurryAgent.logEvent("open_received_push_message_v2", params);
    }

    @Override
    public void logEvent(String eventId, Map<String, String> params) {
        // A null or empty map falls back to the overload without parameters. Otherwise the
        // caller's map goes to Flurry as it is.
        if (params != null && params.size() != 0) {
            FlurryAgent.logEvent(eventId, params);
        } else {
            FlurryAgent.logEvent(eventId);
        }
    }
}
