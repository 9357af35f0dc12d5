package app.analytics;

import java.util.Map;

/**
 * Event tracker
 */
public interface EventTracker {
    /**
     * Implementations send params as given; a null or empty map means the event carries no
     * parameters.
     */
    void       logEvent(String eventId, Map<String,String> params);

    /**
     * logging push received event
     * @param messageId push message url
     */
    void       logPushReceived(String messageId);

    /**
     * logging push open event
     * @param messageId push message url
     */
    void       logPushOpened(String messageId);

    /**
     * logging ad block event
     * @param hostname hostname
     */
    void       logAdBlock(String hostname);

    /**
     * logging push status event
     * @param isPushEnable push enable or not
     */
    void       logPushStatus(boolean isPushEnable);
}
