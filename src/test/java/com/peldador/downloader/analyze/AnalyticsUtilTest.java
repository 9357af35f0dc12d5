/*
 * Checks that one analytics event and a push switch-off reach both the Firebase and the Flurry
 * logs, read back through Robolectric's captured log by tag and exact message.
 */
package com.peldador.downloader.analyze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilTest {

    @Test
    public void eventAndPushStatusReachFirebaseAndFlurry() {
        AnalyticsUtil.init(RuntimeEnvironment.getApplication());

        AnalyticsUtil.logEvent("video_play_ad", "ad_request_error");
        // false is logged as push_status=OFF under the change_push_status event.
        AnalyticsUtil.closePushMessageEvent(false);

        assertTrue(logged("FirebaseAnalytics", "video_play_ad video_play_ad=ad_request_error"));
        assertTrue(logged("FlurryAgent", "video_play_ad {video_play_ad=ad_request_error}"));
        assertTrue(logged("FirebaseAnalytics", "change_push_status push_status=OFF"));
        assertTrue(logged("FlurryAgent", "change_push_status {push_status=OFF}"));
    }

    /**
     * True only when some line under the tag equals the text exactly, not just contains it.
     */
    private static boolean logged(String tag, String message) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        for (ShadowLog.LogItem item : items) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
