/*
 * Sends each EventTracker event to Firebase Analytics. Each method packs its values into a Bundle
 * of string entries and logs it under a fixed event name, using the FirebaseAnalytics instance for
 * the application context. The event names and parameter keys are the same as the Flurry
 * tracker's, so both back ends get the same events.
 */
package app.analytics.firebase;

import android.os.Bundle;

import app.analytics.EventTracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldador.downloader.AppApplication;

import java.util.Map;

/**
 * Firebase analytics tracker
 */

public class FirebaseTracker implements EventTracker {

    @Override
    public void logPushStatus(boolean isPushEnable) {
        Bundle bundle = new Bundle();
        // The boolean is sent as the text ON or OFF, not as a true or false value.
        bundle.putString("push_status", isPushEnable ? "ON" : "OFF");
        FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent("change_push_status", bundle);
    }

    @Override
    public void logAdBlock(String hostname) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_block_hostname", hostname);
        FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent("ad_block", bundle);
    }

    @Override
    public void logPushReceived(String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("push_url", messageId);
        FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent("push_message_received_v2", bundle);
    }

    @Override
    public void logPushOpened(String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("push_url", messageId);
        FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent("open_received_push_message_v2", bundle);
    }

    @Override
    public void logEvent(String eventId, Map<String, String> params) {
        // A null or empty map logs the event with a null bundle, so no parameters are attached.
        // Otherwise every entry is copied into the bundle as a string.
        if (params != null &&params.size() !=0 ) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String,String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent(eventId, bundle);
        } else {
            FirebaseAnalytics.getInstance(AppApplication.getAppContext()).logEvent(eventId, null);
        }
    }
}
